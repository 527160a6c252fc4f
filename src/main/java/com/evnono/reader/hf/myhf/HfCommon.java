/*
 * Static helpers for an HF RFID reader protocol: converting between hex text, byte arrays and
 * GBK/GB2312 strings; splitting received frames into hex-string fields; and building outgoing
 * command frames. Most tag commands build a payload of a command code from EnumRfidCommand, a flag
 * byte and, for addressed commands, an 8-byte UID decoded from hex, then pass it to commSend.
 * commSend wraps the payload with the fixed three-byte head, a total-length byte, the reader
 * address and a two-byte CRC from Crc16New. Reader settings go through SendReaderCmd instead,
 * which builds its own fixed 11-byte frame. Shared static state is _reader_address, read by
 * commSend on every call, and byteList, which addRange appends to across calls.
 */
package com.evnono.reader.hf.myhf;

import com.evnono.reader.hf.CommunicatorStruct;
import com.evnono.reader.hf.Crc16New;
import com.evnono.reader.hf.DoorCommunicatorStruct;
import com.evnono.reader.hf.rfidenum.EnumBaudRate;
import com.evnono.reader.hf.rfidenum.EnumReaderADDL;
import com.evnono.reader.hf.rfidenum.EnumRfidCommand;
import com.evnono.reader.hf.rfidenum.EnumScanMode;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;

public class HfCommon {

    /**
     * Each byte becomes two uppercase hex digits followed by the separator, so the separator also
     * trails the last byte: {0x0A, 0xFF} with " " gives "0A FF ", and with "" gives "0AFF".
     */
    public static String toHexString2Format(byte[] bytes, String format)
    {
        String ret = "";
        for (byte mybyte : bytes)
        {
            ret += String.format("%02X", mybyte) + format;
        }
        return ret;
    }

    /**
     * 字符串转16进制byte数组
     * @param hex_value 16进制格式字符串
     * @return byte数组
     */
    public static byte[] hexString2Bytes(String hex_value){
        // Each pair of characters is parsed as one hex byte, and length/2 rounds down, so "ABC"
        // yields only {0xAB}. A non-hex pair makes Integer.parseInt throw NumberFormatException.
        // Pairs above 7F wrap through the byte cast: "FF" becomes -1.
        int ilen=hex_value.length()/2;
        byte[] myBytes = new byte[ilen];
        for(int i=0;i<ilen;i++){
            myBytes[i]=(byte)Integer.parseInt(hex_value.substring(i*2,i*2+2), 16);
        }
        return myBytes;
    }

    /**
     * byte数组转字符串
     * @param bytes byte数组
     * @return 返回
     */
    public static String bytes2String(byte[] bytes){
        String sret="";
        try {
            // Decodes the whole array as GBK. If the charset name is rejected, the stack trace is
            // printed and the initial value of sret is returned.
            sret=new String(bytes,0,bytes.length,"gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sret;
    }

    /**
     * Same decoding as the GBK version, but with a caller-chosen charset name. An unsupported name
     * prints the stack trace and leaves sret at its initial value.
     */
    public static String bytes2String(byte[] bytes,String code_name){
        String sret="";
        try {
            sret=new String(bytes,0,bytes.length,code_name);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sret;

    }

    public static byte[] string2Bytes(String str){
        byte[] msgBuffer = null;
        try {//ISO8859-1  GB2312
            // Encodes as GB2312. Because every Exception is caught, both a rejected charset and a
            // null str end with null being returned, so callers must check for null.
            msgBuffer = str.getBytes("GB2312");
        }catch (Exception e1)
        {
            e1.printStackTrace();
        }
        return msgBuffer;
    }

    public static byte[] string2Bytes(String str,String code_name){
        byte[] msgBuffer = null;
        try {//ISO8859-1  GB2312
            // The charset comes from the caller. An unknown name, or a null str or code_name, is
            // caught here and the method returns null.
            msgBuffer = str.getBytes(code_name);
        }catch (Exception e1)
        {
            e1.printStackTrace();
        }
        return msgBuffer;
    }

    /**
     * Copies length bytes starting at index: readBytes(buf, 6, 2) returns {buf[6], buf[7]}. If
     * index+length runs past the end of respose, ArrayIndexOutOfBoundsException is thrown.
     */
    public static byte[] readBytes(byte[] respose,int index,int length)
    {
        byte[] revs = new byte[length];
        for(int i=0;i<length;i++)
        {
            revs[i]=respose[index+i];
        }
        return revs;
    }


    public static String getZeros(int icount){
        // Java zero-fills new arrays, so the GBK decode yields icount U+0000 characters. An icount
        // of 0 gives an empty result, and a negative icount throws NegativeArraySizeException.
        byte[] request = new byte[icount];
        for(int i=0;i<request.length;i++){
            request[i]=0x00;
        }
        return bytes2String(request);
    }

    public static int convertInteger(byte[] b){
        // Reads the array as a big-endian unsigned number through its hex text: {0x01, 0x02}
        // becomes "0102", which is 258. An empty array, more than four bytes, or a value above
        // 0x7FFFFFFF such as {0x80,0,0,0} makes parseInt throw.
        String hex = HfCommon.toHexString2Format(b,"");
        return Integer.parseInt(hex,16);
    }
    public static short convertUShort(byte[] b){
        // Big-endian, like convertInteger. Inputs longer than two bytes still parse, but the cast
        // keeps only the low 16 bits: {0x01,0x00,0x00} gives 0.
        String hex = HfCommon.toHexString2Format(b,"");
        // The 16 bits as a short: {0x80, 0x00} gives (short) 0x8000, which ToUnsigned.toUnsigned
        // reads as 32768.
        return (short) Integer.parseInt(hex,16);
    }
    public static byte[] convertBytes(int i){
        // "%04X" pads to at least four digits, so values 0..0xFFFF become two big-endian bytes:
        // 258 gives "0102", which gives {0x01,0x02}. 0x12345 gives "12345", and hexString2Bytes
        // keeps only {0x12,0x34}. A negative int formats as eight digits, so -1 gives four 0xFF
        // bytes.
        String hex = String.format("%04X",i);
        return hexString2Bytes(hex);
    }
    public static byte[] convertBytes2(short i){
        // Formatter prints a negative Short as its 16-bit unsigned value, so (short)-1 gives
        // "FFFF". The result is therefore always exactly two big-endian bytes.
        String hex = String.format("%04X",i);
        return hexString2Bytes(hex);
    }

    /**
     * One list shared by every caller. addRange never empties it, so bytes from successive calls
     * accumulate, and each call returns this same list object.
     */
    private static ArrayList<Byte> byteList = new ArrayList<>();
    public static ArrayList<Byte> addRange(byte[] b){
        for(byte bb:b)
        {
            byteList.add(bb);
        }
        return byteList;
    }

    public static byte[] copyTo(ArrayList<Byte> byteList,int idx){
        // idx is an inclusive end index: idx 3 copies the first four entries. If idx is at or past
        // the list size, IndexOutOfBoundsException is thrown, and a null element throws
        // NullPointerException when unboxed.
        byte[] outbytes = new byte[idx+1];
        for(int i=0; i<=idx; i++)
        {
            outbytes[i] = byteList.get(i);
        }
        return outbytes;
    }

    public static ArrayList<Byte> removeRange(ArrayList<Byte> _byteList,int idx)
    {
        // Removes idx+1 entries from the head of the argument, and returns the argument.
        for(int i=0; i<=idx; i++)
        {
            // remove(0) shifts the rest down each time, so the loop keeps taking the current head.
            // If idx reaches past the size, the list is emptied first and then remove throws
            // IndexOutOfBoundsException.
            _byteList.remove(0);
        }
        return _byteList;
    }

    public static void clearRange(ArrayList<Byte> _byteList)
    {
        _byteList.clear();
    }

    public static int getIntegerSomeBit(int _Resource, int _Mask)
    {
        // _Mask is a bit position, not a mask: (0b1010, 1) gives 1 and (0b1010, 2) gives 0. The &
        // 1 keeps the result at 0 or 1 even when _Resource is negative, and Java uses only the low
        // five bits of the shift count.
        return (_Resource >> _Mask) & 1;
    }

    public static boolean getBoolSomeBit(int _Resource, int _Mask)
    {
        int i = getIntegerSomeBit(_Resource,_Mask);
        return i != 0;
    }

    /**
     * The bit position comes first and the value second, the opposite of getIntegerSomeBit.
     * setIntegerSomeBit(2, 0b0001, true) gives 0b0101, and with false it gives 0b0001 with bit 2
     * cleared.
     */
    public static int setIntegerSomeBit(int _Mask,int value,boolean flag)
    {
        if (flag)
        {
            value |= (1 << _Mask);
        }
        else
        {
            value &= ~(1 << _Mask);
        }

        return value;
    }

    /////////////////////////刷卡器 传输的数据格式转化/////////////////////////////////////
    public static CommunicatorStruct getCommunicatorStruct(byte[] uRecBuffer)
    {
        // Expected layout: bytes 0-2 header, 3 length, 4 address, 5 command, 6 up to length-3
        // data, and the last two bytes CRC. Every field is stored as uppercase hex text with no
        // separators. A 10-byte frame yields two data bytes, indexes 6 and 7. Fewer than 8 bytes
        // throws. The length byte is not compared with the actual array size.
        CommunicatorStruct temp = new CommunicatorStruct();
        temp.setHeader(toHexString2Format(new byte[]{uRecBuffer[0], uRecBuffer[1], uRecBuffer[2]}, ""));
        temp.setLength(toHexString2Format(new byte[]{uRecBuffer[3]}, ""));
        temp.setAddress(toHexString2Format(new byte[]{uRecBuffer[4]}, ""));
        temp.setCmd(toHexString2Format(new byte[]{uRecBuffer[5]}, ""));
        byte[] mybytes = new byte[uRecBuffer.length - 8];
        for (int i = 0; i < mybytes.length; i++) {
            mybytes[i] = uRecBuffer[6 + i];
        }
        temp.setData(HfCommon.toHexString2Format(mybytes, ""));
        temp.setCrcData(HfCommon.toHexString2Format(new byte[]{uRecBuffer[uRecBuffer.length - 2],
                uRecBuffer[uRecBuffer.length - 1]}, ""));
        return temp;
    }

    public static DoorCommunicatorStruct getDoorCommunicatorStruct(byte[] uRecBuffer)
    {
        // Same scheme as getCommunicatorStruct, but byte 4 is the position, 6 the door state and 7
        // the alarm state, with data starting at 8. The fixed part is 10 bytes, so a 12-byte frame
        // yields data at indexes 8 and 9, and fewer than 10 bytes throws.
        DoorCommunicatorStruct _temp = new DoorCommunicatorStruct();
        _temp.setHeader(HfCommon.toHexString2Format(new byte[]{uRecBuffer[0],uRecBuffer[1],uRecBuffer[2]}, ""));
        _temp.setLength(HfCommon.toHexString2Format(new byte[]{uRecBuffer[3]}, ""));
        _temp.setRfPositon(HfCommon.toHexString2Format(new byte[]{uRecBuffer[4]}, ""));
        _temp.setCmd(HfCommon.toHexString2Format(new byte[]{uRecBuffer[5]}, ""));
        _temp.setDoorState(HfCommon.toHexString2Format(new byte[]{uRecBuffer[6]}, ""));
        _temp.setAlarmState(HfCommon.toHexString2Format(new byte[]{uRecBuffer[7]}, ""));
        byte[] mybytes = new byte[uRecBuffer.length - 10];
        for (int i = 0; i < mybytes.length; i++) {
            mybytes[i] = uRecBuffer[8 + i];
        }
        _temp.setData(HfCommon.toHexString2Format(mybytes, ""));
        _temp.setCrcData(HfCommon.toHexString2Format(new byte[]{uRecBuffer[uRecBuffer.length - 2],
                uRecBuffer[uRecBuffer.length - 1]}, ""));
        return _temp;
    }

    public static String convertUID(String uid)//颠倒UID排列
    {
        // Takes hex pairs from offset 14 down to 0, reversing the byte order of a 16-digit UID:
        // "0102030405060708" gives "0807060504030201". Characters after the sixteenth are ignored,
        // and a shorter string throws StringIndexOutOfBoundsException.
        String _uid="";
        for(int i=14;i>=0;i-=2)
        {
            _uid+=uid.substring(i, i+2);//将实际的标签号倒叙，与天线显示一致
        }
        return _uid;
    }

    ///////////////////////高低半字节转成 "高.低" 格式/////////////////////////////////////////
    public static String convertHalfInt(int i){
        // For 0..255, "%02X" gives two digits, and each nibble is printed in decimal around a dot:
        // 0x23 gives "2.3" and 0xA5 gives "10.5". Larger values keep only the first two digits, so
        // 0x123 gives "1.2". Negative values format as eight F digits and give "15.15".
        String my = String.format("%02X",i);
        String h = my.substring(0,1);
        String l = my.substring(1,2);
        return String.format("%1$s.%2$s",Integer.parseInt(h,16),Integer.parseInt(l,16));
    }
    ///////////////////////时间类型转成UNIX时间类型///////////////////////////////////////
    public static long convertDateTimeToInt(Date time){
        // Date.getTime is milliseconds since the Unix epoch, and the integer division truncates to
        // whole seconds: 1999 ms gives 1.
        return time.getTime()/1000;
    }
    /////////////////////////////////读写器属性设置//////////////////////////////////
    public static int toUnsigned(byte b) {
        // Masking with 0xFF undoes sign extension: (byte)0xF0, which is -16, gives 240.
        return b & 0xFF;
    }
    //默认的发送头
    private static byte[] DEFAULT_HEAD = new byte[]{(byte) 0xDD, 0x11, (byte) 0xEF};
    /**
     * Set directly by callers. commSend writes its low 8 bits into byte 4 of every frame it
     * builds, while SendReaderCmd always sends 0x00 there.
     */
    public static int _reader_address = 0x00;

    /**
     * Frame layout: three DEFAULT_HEAD bytes, a length byte, the address byte, the request bytes,
     * then two CRC bytes. The length byte counts the whole frame including head and CRC. A
     * two-byte request gives a 9-byte frame with length 0x09. Frames over 255 bytes wrap the
     * length byte modulo 256.
     */
    private static byte[] commSend(byte[] request)
    { //设置Buffer 的长度=请求长度+7
        int size = 7 + request.length;
        byte[] sendbytes = new byte[size];
        sendbytes[0] = DEFAULT_HEAD[0];
        sendbytes[1] = DEFAULT_HEAD[1];
        sendbytes[2] = DEFAULT_HEAD[2];
        //长度和读写器地址
        sendbytes[3] = (byte) sendbytes.length;
        sendbytes[4] = (byte) _reader_address;
        //填充请求
        for (int i = 0; i < request.length; i++) {
            sendbytes[5 + i] = request[i];
        }
        // The CRC input is everything from the head through the last request byte, so the two CRC
        // slots are excluded. crc[0] is placed before crc[1].
        byte[] bytes = new byte[size - 2];
        for (int j = 0; j < size - 2; j++) {
            bytes[j] = sendbytes[j];
        }
        //CRC 校验
        byte[] crc = Crc16New.cal_crc16(bytes, bytes.length);
        sendbytes[size - 2] = crc[0];
        sendbytes[size - 1] = crc[1];
        return sendbytes;
    }

    /**
     * 获取系统信息
     */
    public static byte[] getSystemInfo()
    {
        // Payload is the command code plus flag 0x00 with no UID, so the frame is 9 bytes.
        byte[] sendbytes = new byte[]{(byte) EnumRfidCommand.GetSystemInfo.getValue(), 0x00};
        return commSend(sendbytes);
    }
    /**
     * 单次查卡
     */
    public static byte[] inventory()
    {
        // Same two-byte, UID-less payload as getSystemInfo, giving a 9-byte frame.
        byte[] sendbytes = new byte[]{(byte) EnumRfidCommand.Inventory.getValue(), 0x00};
        return commSend(sendbytes);
    }

    /**
     * 关闭卡（静默状态）
     *
     * @param uid uid
     */
    public static byte[] stayQuiet(String uid)
    {
        // Layout shared by the UID-addressed commands: [0] command, [1] flag 0x01, [2..9] the UID
        // bytes. A 16-digit hex UID fills all eight; a shorter one leaves trailing zeros. Here a
        // UID longer than eight bytes runs past index 9 and throws. The frame is 17 bytes.
        byte[] sendbytes = new byte[]{(byte) EnumRfidCommand.StayQuiet.getValue(),0x01,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
        byte[] uidbytes = hexString2Bytes(uid);
        for (int i = 0; i < uidbytes.length; i++)
        {
            sendbytes[i + 2] = uidbytes[i];
        }
        return commSend(sendbytes);
    }

    /**
     * 锁定块
     *
     * @param uid      uid
     * @param block_id 0x00
     * @param blocks   0x20
     */
    public static byte[] lockBlocks(String uid, int block_id, int blocks)
    {
        // Byte 10 is the start block and byte 11 the block count, which replaces the 0x20 in the
        // template. Only the low 8 bits are sent, so block_id 256 becomes 0. The frame is 19
        // bytes.
        byte[] sendbytes = new byte[]{(byte) EnumRfidCommand.LockBlocks.getValue(),0x01,0, 0, 0, 0, 0, 0, 0, 0, 0, 0x20 };
        byte[] uidbytes = hexString2Bytes(uid);
        for (int i = 0; i < uidbytes.length; i++)
        {
            sendbytes[i + 2] = uidbytes[i];
        }
        sendbytes[10] = (byte) block_id;
        sendbytes[11] = (byte) blocks;
        return commSend(sendbytes);
    }

    /**
     * 读取多个块
     *
     * @param uid      uid
     * @param block_id 0
     * @param blocks   20
     */
    public static byte[] readMultipleBlocks(String uid, int block_id, int blocks)
    {
        // Same layout as lockBlocks: the UID at 2..9, the start block at 10, and the count at 11,
        // which overwrites the template's 0x20.
        byte[] sendbytes = new byte[]{(byte) EnumRfidCommand.ReadMultipleBlocks.getValue(), 0x01, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x20};
        byte[] uidbytes = hexString2Bytes(uid);
        for (int i = 0; i < uidbytes.length; i++)
        {
            sendbytes[i + 2] = uidbytes[i];
        }
        sendbytes[10] = (byte) block_id;
        sendbytes[11] = (byte) blocks;
        return commSend(sendbytes);
    }

    /**
     * 写入多个块
     *
     * @param uid            uid
     * @param block_id       开始数据块
     * @param block_dataList 每个元素为一个块的16进制数据（4字节），元素个数即块的数量
     */
    public static byte[] writeMultipleBlocks(String uid, int block_id, ArrayList<String> block_dataList)
    {
        // The count is cast to a byte at index 11, so more than 255 list entries wrap. An empty
        // list sends a count of 0 and no data, in a 13-byte payload.
        int blocks = block_dataList.size();//块数
        //每个块4个字节 命令+标志+uid+块号+块数+块大小 13个长度
        byte[] sendbytes = new byte[13 + 4 * blocks];
        sendbytes[0] = (byte) EnumRfidCommand.WriteMultipleBlocks.getValue();
        sendbytes[1] = 0x01;
        byte[] uidbytes = hexString2Bytes(uid);
        for (int i = 0; i < uidbytes.length; i++)
        {
            sendbytes[i + 2] = uidbytes[i];
        }
        sendbytes[10] = (byte) block_id;
        sendbytes[11] = (byte) blocks;
        // Each block is fixed at 4 bytes, so each list entry should be eight hex digits. Two
        // entries "11223344" and "55667788" fill indexes 13..20, giving a 21-byte payload and a
        // 28-byte frame. Longer data throws ArrayIndexOutOfBoundsException, and shorter data
        // leaves zero bytes.
        sendbytes[12] = 4;
        String temp = "";
        for (String data : block_dataList)
        {
            temp += data;
        }
        byte[] tempbytes = hexString2Bytes(temp);//将List转极数组 然后与前面拼接
        for(int i=0;i<tempbytes.length;i++)
        {
            sendbytes[i + 13] = tempbytes[i];
        }
        return commSend(sendbytes);
    }

    /**
     * 选择卡
     *
     * @param uid uid
     */
    public static byte[] select(String uid)
    {
        // Same 10-byte, UID-only payload as stayQuiet.
        byte[] sendbytes = new byte[]{(byte) EnumRfidCommand.Select.getValue(), 0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
        byte[] uidbytes = hexString2Bytes(uid);
        for (int i = 0; i < uidbytes.length; i++)
        {
            sendbytes[i + 2] = uidbytes[i];
        }
        return commSend(sendbytes);
    }

    /**
     * 唤醒卡
     *
     * @param uid uid
     */
    public static byte[] resetToReady(String uid)
    {
        // Same 10-byte, UID-only payload as stayQuiet, with the ResetToReady code.
        byte[] sendbytes = new byte[]{(byte) EnumRfidCommand.ResetToReady.getValue(), 0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
        byte[] uidbytes = hexString2Bytes(uid);
        for (int i = 0; i < uidbytes.length; i++)
        {
            sendbytes[i + 2] = uidbytes[i];
        }
        return commSend(sendbytes);
    }

    /**
     * 写入AFI 值
     *
     * @param uid uid
     * @param afi 0x02
     */
    public static byte[] writeAFI(String uid, int afi)
    {
        // Byte 10 carries the AFI, replacing the template's 0x02. Only the low 8 bits are sent.
        byte[] sendbytes = new byte[]{(byte) EnumRfidCommand.WriteAFI.getValue(), 0x01, 0, 0, 0, 0, 0, 0, 0, 0, 0x02 };
        byte[] uidbytes = hexString2Bytes(uid);
        for (int i = 0; i < uidbytes.length; i++)
        {
            sendbytes[i + 2] = uidbytes[i];
        }
        sendbytes[10] = (byte) afi;
        return commSend(sendbytes);
    }

    /**
     * 写入AFI 密码和值
     *
     * @param uid uid
     * @param pwd 密码
     * @param afi 值
     */
    public static byte[] writeAFI4Pwd(String uid, byte[] pwd, int afi)
    {
        // Uses the same WriteAFI code as writeAFI, but in a 16-byte payload: 0x10 at 10, four
        // password bytes at 11-14 and the AFI at 15. pwd needs at least four bytes or this throws,
        // and bytes beyond the fourth are ignored.
        byte[] sendbytes = new byte[]{(byte) EnumRfidCommand.WriteAFI.getValue(), 0x01, 0, 0, 0, 0, 0, 0, 0, 0, 0x10, 0x08, 0x08, 0x08, 0x08, 0x02 };
        byte[] uidbytes = hexString2Bytes(uid);
        for (int i = 0; i < uidbytes.length; i++)
        {
            sendbytes[i + 2] = uidbytes[i];
        }
        sendbytes[10] = 0x10;
        sendbytes[11] = pwd[0];
        sendbytes[12] = pwd[1];
        sendbytes[13] = pwd[2];
        sendbytes[14] = pwd[3];
        sendbytes[15] = (byte) afi;
        return commSend(sendbytes);
    }

    /**
     * 锁定AFI
     *
     * @param uid uid
     */
    public static byte[] lockAFI(String uid)
    {
        // UID-only 10-byte payload with the LockAFI code.
        byte[] sendbytes = new byte[]{(byte) EnumRfidCommand.LockAFI.getValue(), 0x01, 0, 0, 0, 0, 0, 0, 0, 0 };
        byte[] uidbytes = hexString2Bytes(uid);
        for (int i = 0; i < uidbytes.length; i++)
        {
            sendbytes[i + 2] = uidbytes[i];
        }
        return commSend(sendbytes);
    }

    /**
     * 写入DSFID
     *
     * @param uid   uid
     * @param dsfid 0x03
     */
    public static byte[] writeDSFID(String uid, int dsfid)
    {
        // Byte 10 carries the DSFID, replacing the template's 0x03.
        byte[] sendbytes = new byte[]{(byte) EnumRfidCommand.WriteDSFID.getValue(), 0x01, 0, 0, 0, 0, 0, 0, 0, 0, 0x03 };
        byte[] uidbytes = hexString2Bytes(uid);
        for (int i = 0; i < uidbytes.length; i++)
        {
            sendbytes[i + 2] = uidbytes[i];
        }
        sendbytes[10] = (byte) dsfid;
        return commSend(sendbytes);
    }

    /**
     * 锁定DSFID
     *
     * @param uid uid
     */
    public static byte[] lockDSFID(String uid)
    {
        // UID-only 10-byte payload with the LockDSFID code.
        byte[] sendbytes = new byte[]{(byte) EnumRfidCommand.LockDSFID.getValue(), 0x01, 0, 0, 0, 0, 0, 0, 0, 0 };
        byte[] uidbytes = hexString2Bytes(uid);
        for (int i = 0; i < uidbytes.length; i++)
        {
            sendbytes[i + 2] = uidbytes[i];
        }
        return commSend(sendbytes);
    }

    /**
     * 获取标签信息
     *
     * @param uid uid
     */
    public static byte[] getTagSystem(String uid)
    {
        // UID-only 10-byte payload with the GetTagSystem code.
        byte[] sendbytes = new byte[]{(byte) EnumRfidCommand.GetTagSystem.getValue(), 0x01, 0, 0, 0, 0, 0, 0, 0, 0 };
        byte[] uidbytes = hexString2Bytes(uid);
        for (int i = 0; i < uidbytes.length; i++)
        {
            sendbytes[i + 2] = uidbytes[i];
        }
        return commSend(sendbytes);
    }

    /**
     * 获取多个块安全状态
     *
     * @param uid      uid
     * @param block_id 0
     * @param blocks   20
     */
    public static byte[] getMulBlockSecurityStatus(String uid, int block_id, int blocks)
    {
        // The start block and count go in bytes 10 and 11, as in readMultipleBlocks. The
        // template's 0x02 is overwritten by blocks.
        byte[] sendbytes = new byte[]{(byte) EnumRfidCommand.GetMulBlocksSecurity.getValue(), 0x01, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x02 };
        byte[] uidbytes = hexString2Bytes(uid);
        for (int i = 0; i < uidbytes.length; i++)
        {
            sendbytes[i + 2] = uidbytes[i];
        }
        sendbytes[10] = (byte) block_id;
        sendbytes[11] = (byte) blocks;
        return commSend(sendbytes);
    }

    /**
     * 读取全部卡标签块数据
     *
     * @param block_id 开始块号
     * @param blocks   块数量 发送0x00-全部块
     */
    public static byte[] inventoryMultipleBlocks(int block_id, int blocks)
    {
        // No UID: the payload is the command, flag 0x01, the start block and the count, giving an
        // 11-byte frame. Both values keep only their low 8 bits.
        byte[] sendbytes = new byte[]{(byte) EnumRfidCommand.InventoryMultipleBlocks.getValue(), 0x01, 0, 0 };
        sendbytes[2] = (byte) block_id;
        sendbytes[3] = (byte) blocks;
        return commSend(sendbytes);
    }

    /**
     * 设置标签安防位
     *
     * @param uid uid
     */
    public static byte[] setEAS(String uid)
    {
        // UID-only 10-byte payload with the SetEAS code.
        byte[] sendbytes = new byte[]{(byte) EnumRfidCommand.SetEAS.getValue(), 0x01, 0, 0, 0, 0, 0, 0, 0, 0 };
        byte[] uidbytes = hexString2Bytes(uid);
        for (int i = 0; i < uidbytes.length; i++)
        {
            sendbytes[i + 2] = uidbytes[i];
        }
        return commSend(sendbytes);
    }

    /**
     * 复位标签安防位
     *
     * @param uid uid
     */
    public static byte[] resetEAS(String uid)
    {
        // UID-only 10-byte payload with the ResetEAS code.
        byte[] sendbytes = new byte[]{(byte) EnumRfidCommand.ResetEAS.getValue(), 0x01, 0, 0, 0, 0, 0, 0, 0, 0 };
        byte[] uidbytes = hexString2Bytes(uid);
        for (int i = 0; i < uidbytes.length; i++)
        {
            sendbytes[i + 2] = uidbytes[i];
        }
        return commSend(sendbytes);
    }

    /**
     * 设置标签永久安防位
     *
     * @param uid uid
     */
    public static byte[] lockEAS(String uid)
    {
        // UID-only 10-byte payload with the LockEAS code.
        byte[] sendbytes = new byte[]{(byte) EnumRfidCommand.LockEAS.getValue(), 0x01, 0, 0, 0, 0, 0, 0, 0, 0 };
        byte[] uidbytes = hexString2Bytes(uid);
        for (int i = 0; i < uidbytes.length; i++)
        {
            sendbytes[i + 2] = uidbytes[i];
        }
        return commSend(sendbytes);
    }

    /**
     * 设置标签安防位带密码
     *
     * @param uid uid
     * @param pwd 密码 4个字节数组
     */
    public static byte[] setEAS4Pwd(String uid, byte[] pwd)
    {
        // Same SetEAS code as setEAS, extended to 15 bytes with 0x10 at index 10 and the password
        // at 11-14. This gives a 22-byte frame. pwd needs at least four bytes.
        byte[] sendbytes = new byte[]{(byte) EnumRfidCommand.SetEAS.getValue(), 0x01, 0, 0, 0, 0, 0, 0, 0, 0, 0x10, 0x08, 0x08, 0x08, 0x08 };
        byte[] uidbytes = hexString2Bytes(uid);
        for (int i = 0; i < uidbytes.length; i++)
        {
            sendbytes[i + 2] = uidbytes[i];
        }
        sendbytes[10] = 0x10;
        sendbytes[11] = pwd[0];
        sendbytes[12] = pwd[1];
        sendbytes[13] = pwd[2];
        sendbytes[14] = pwd[3];
        return commSend(sendbytes);
    }

    /**
     * 复位标签安防位带密码
     *
     * @param uid uid
     * @param pwd 密码 4个字节数组
     */
    public static byte[] resetEAS4Pwd(String uid, byte[] pwd)
    {
        // Password variant of resetEAS, with the same 15-byte layout as setEAS4Pwd.
        byte[] sendbytes = new byte[]{(byte) EnumRfidCommand.ResetEAS.getValue(), 0x01, 0, 0, 0, 0, 0, 0, 0, 0, 0x10, 0x08, 0x08, 0x08, 0x08 };
        byte[] uidbytes = hexString2Bytes(uid);
        for (int i = 0; i < uidbytes.length; i++)
        {
            sendbytes[i + 2] = uidbytes[i];
        }
        sendbytes[10] = 0x10;
        sendbytes[11] = pwd[0];
        sendbytes[12] = pwd[1];
        sendbytes[13] = pwd[2];
        sendbytes[14] = pwd[3];
        return commSend(sendbytes);
    }

    /**
     * 设置标签永久安防位带密码
     *
     * @param uid uid
     * @param pwd 密码 4个字节数组
     */
    public static byte[] lockEAS4Pwd(String uid, byte[] pwd)
    {
        // Password variant of lockEAS, with the same 15-byte layout as setEAS4Pwd.
        byte[] sendbytes = new byte[]{(byte) EnumRfidCommand.LockEAS.getValue(), 0x01, 0, 0, 0, 0, 0, 0, 0, 0, 0x10, 0x08, 0x08, 0x08, 0x08 };
        byte[] uidbytes = hexString2Bytes(uid);
        for (int i = 0; i < uidbytes.length; i++)
        {
            sendbytes[i + 2] = uidbytes[i];
        }

        sendbytes[10] = 0x10;
        sendbytes[11] = pwd[0];
        sendbytes[12] = pwd[1];
        sendbytes[13] = pwd[2];
        sendbytes[14] = pwd[3];
        return commSend(sendbytes);
    }

    /**
     * 发送报警包
     *
     * @param uid uid
     */
    public static byte[] alarmEAS(String uid)
    {
        // UID-only 10-byte payload with the AlarmEAS code.
        byte[] sendbytes = new byte[]{(byte) EnumRfidCommand.AlarmEAS.getValue(), 0x01, 0, 0, 0, 0, 0, 0, 0, 0 };
        byte[] uidbytes = hexString2Bytes(uid);
        for (int i = 0; i < uidbytes.length; i++)
        {
            sendbytes[i + 2] = uidbytes[i];
        }
        return commSend(sendbytes);
    }

    /**
     * 开启连续读卡
     */
    public static byte[] swOn()
    {
        // UID-less two-byte payload, giving a 9-byte frame.
        byte[] sendbytes = new byte[]{(byte) EnumRfidCommand.SWOn.getValue(), 0x00 };
        return commSend(sendbytes);
    }

    /**
     * 关闭连续读卡
     */
    public static byte[] swOff()
    {
        // UID-less two-byte payload, giving a 9-byte frame.
        byte[] sendbytes = new byte[]{(byte) EnumRfidCommand.SWOff.getValue(), 0x00 };
        return commSend(sendbytes);
    }


    /**
     * 安全状态下保护标签
     *
     * @param uid uid
     * @param pwd 密码4字节
     * @param pdm 保护方式 0x01-安全状态下，无密码写 0x03-安全状态下，有密码写 0x05-安全状态下，无密码读 0x07-安全状态下，有密码读
     */
    public static byte[] pwdProtect(String uid, byte[] pwd, int pdm)
    {
        // 16-byte payload: 0x10 at 10, the password at 11-14 and pdm at 15. The template's 0x08
        // and 0x0 values are all overwritten. pdm keeps only its low 8 bits.
        byte[] sendbytes = new byte[]{(byte) EnumRfidCommand.PwdProtect.getValue(), 0x01, 0, 0, 0, 0, 0, 0, 0, 0, 0x10, 0x08, 0x08, 0x08, 0x08, 0x0 };
        byte[] uidbytes = hexString2Bytes(uid);
        for (int i = 0; i < uidbytes.length; i++)
        {
            sendbytes[i + 2] = uidbytes[i];
        }
        sendbytes[10] = 0x10;
        sendbytes[11] = pwd[0];
        sendbytes[12] = pwd[1];
        sendbytes[13] = pwd[2];
        sendbytes[14] = pwd[3];
        sendbytes[15] = (byte) pdm;
        return commSend(sendbytes);
    }

    /**
     * 写入密码
     *
     * @param uid     uid
     * @param old_pwd 4字节
     * @param new_pwd 4字节
     */
    public static byte[] writePwd(String uid, byte[] old_pwd, byte[] new_pwd)
    {
        // 19-byte payload with the old password at 11-14 and the new one at 15-18. The template's
        // 0x11 and 0x22 values are all replaced, and the frame is 26 bytes. Both arrays need at
        // least four bytes.
        byte[] sendbytes = new byte[]{(byte) EnumRfidCommand.WritePwd.getValue(), 0x01, 0, 0, 0, 0, 0, 0, 0, 0, 0x10, 0x11, 0x11, 0x11, 0x11, 0x22, 0x22, 0x22, 0x22 };
        byte[] uidbytes = hexString2Bytes(uid);
        for (int i = 0; i < uidbytes.length; i++)
        {
            sendbytes[i + 2] = uidbytes[i];
        }
        sendbytes[10] = 0x10;

        sendbytes[11] = old_pwd[0];
        sendbytes[12] = old_pwd[1];
        sendbytes[13] = old_pwd[2];
        sendbytes[14] = old_pwd[3];

        sendbytes[15] = new_pwd[0];
        sendbytes[16] = new_pwd[1];
        sendbytes[17] = new_pwd[2];
        sendbytes[18] = new_pwd[3];
        return commSend(sendbytes);
    }

    /**
     * 锁定密码
     *
     * @param uid uid
     * @param pwd 密码4字节
     */
    public static byte[] lockPwd(String uid, byte[] pwd)
    {
        // Same 15-byte password layout as setEAS4Pwd, with the LockPwd code.
        byte[] sendbytes = new byte[]{(byte) EnumRfidCommand.LockPwd.getValue(), 0x01, 0, 0, 0, 0, 0, 0, 0, 0, 0x10, 0x08, 0x08, 0x08, 0x08 };
        byte[] uidbytes = hexString2Bytes(uid);
        for (int i = 0; i < uidbytes.length; i++)
        {
            sendbytes[i + 2] = uidbytes[i];
        }
        sendbytes[10] = 0x10;
        sendbytes[11] = pwd[0];
        sendbytes[12] = pwd[1];
        sendbytes[13] = pwd[2];
        sendbytes[14] = pwd[3];
        return commSend(sendbytes);
    }


    public static byte[] SendReaderCmd(EnumReaderADDL addl,int mode)
    {
        // Fixed 11-byte frame built without commSend. The address byte is always 0x00, whatever
        // _reader_address holds. The last two bytes are the CRC of the nine before them.
        byte[] sendbytes = new byte[11];
        sendbytes[0] = DEFAULT_HEAD[0];
        sendbytes[1] = DEFAULT_HEAD[1];
        sendbytes[2] = DEFAULT_HEAD[2];
        sendbytes[3] =(byte) sendbytes.length;
        sendbytes[4] = 0x00;
        sendbytes[5] = (byte)EnumRfidCommand.ReaderCmd.getValue();
        sendbytes[6] = 0x00;
        // Byte 7 selects the setting and byte 8 carries its value. The int cast keeps only the low
        // 8 bits, so a mode of 0x1FF is sent as 0xFF.
        sendbytes[7] =(byte)addl.getValue();
        sendbytes[8] = (byte)mode;
        byte[] crc = Crc16New.cal_crc16(sendbytes, 9);
        sendbytes[9] = crc[0];
        sendbytes[10] = crc[1];
        return sendbytes;
    }

    /**
     * 波特率
     *  num 4=115200 3=57600 2=38400 1=19200 0=9600
     *  多余这5个数你写他，则返回默认值
     */
    public static byte[] SetBaudRate(EnumBaudRate baudRate){
        // The enum's value goes straight into byte 8 of the settings frame.
        return SendReaderCmd(EnumReaderADDL.SetBaudRate,baudRate.getValue());
    }

    /**
     * 设置RFID模块地址
     */
    public static byte[] SetSlaveId(int id){
        // Only sends the id in a frame. It does not change _reader_address, so later commSend
        // frames keep using whatever value that field holds.
        return SendReaderCmd(EnumReaderADDL.SlaveId,id);
    }

    /**
     * 设置扫描模式
     *
     * @param mode 含有11、00、01、05、07
     */
    public static byte[] SetScanMode(EnumScanMode mode){
        return SendReaderCmd(EnumReaderADDL.ScanMode,mode.getValue());
    }

    /**
     * 设置RFID模块读取块地址
     */
    public static byte[] SetBlockId(int block_id){
        return SendReaderCmd(EnumReaderADDL.ScanBlockId,block_id);
    }

    /**
     * 设置RFID模块读取块数量
     */
    public static byte[] SetBlockNums(int nums){
        return SendReaderCmd(EnumReaderADDL.ScanBlockNums,nums);
    }

    /**
     * 设置RFID模块是否启用AFI扫描方式
     *  0=启用 1*0xFF除能
     */
    public static byte[] SetScanAfi(int afi){
        return SendReaderCmd(EnumReaderADDL.ScanAfiMode,afi);
    }

    /**
     * 设置蜂鸣器地址级联
     */
    public static byte[] SetBuzzCascade(int value){
        return SendReaderCmd(EnumReaderADDL.BuzzCascade,value);
    }

    /**
     * 设置继电器地址级联
     */
    public static byte[] SetRelayCascade(int value){
        return SendReaderCmd(EnumReaderADDL.RelayCascade,value);
    }

    /**
     * 设置重复读卡策略
     */
    public static byte[] SetScanTimes(int times){
        return SendReaderCmd(EnumReaderADDL.ScanTimes,times);
    }

    /**
     * 设置RFID读标签字段是否只读方式(否则用密码上锁方式)
     */
    public static byte[] SetScanReadOnly(boolean value){
        // true is sent as 0xFF and false as 0x00.
        return SendReaderCmd(EnumReaderADDL.ScanReadOnly, value?0xFF : 0x00);
    }

    /**
     * 设置上位机得到的数据方式(是否为ASCII)
     */
    public static byte[] SetScanAsciiMode(boolean value){
        // Unlike SetScanReadOnly, true is sent as 0x01 and false as 0xFF.
        return SendReaderCmd(EnumReaderADDL.ScanAsciiMode,value?0x01 : 0xFF);
    }

    /**
     * Enter or Tab
     *            0=Tab or 1开  1=Enter or 1开
     */
    public static byte[] SetScanEnterMode(int value){
        return SendReaderCmd(EnumReaderADDL.ScanEnterMode,value);
    }

    /**
     * 获取背景噪音 范围（00-FF）
     */
    public static byte[] GetNoiseLevel(){
        // Built through commSend rather than SendReaderCmd, so this request carries
        // _reader_address in byte 4.
        byte[] sendbytes = new byte[]{(byte) EnumRfidCommand.Noise.getValue(), 0x00 };
        return commSend(sendbytes);
    }

}
