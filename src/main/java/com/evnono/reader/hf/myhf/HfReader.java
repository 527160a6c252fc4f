/*
 * Drives a high-frequency RFID reader over a serial port using frames that start with DD 11 EF,
 * carry their total length at index 3, the reader address at 4 and the command at 5, and end in a
 * two-byte CRC. Commands go out through sendCmd or commSend. The boolean commands then block in
 * readBytes for one reply and parse it on the calling thread, while inventory, multi-block
 * inventory and antenna commands return at once. A Listener thread started by open reads the same
 * port, splits the stream into frames, checks the CRC in resolveProtocol and dispatches them to
 * the per-command resolvers. Resolvers report through OnHfReaderListener, which is called without
 * a null check, and several also fill static result holders that the blocking commands return.
 */
package com.evnono.reader.hf.myhf;

import android.util.Log;

import com.evnono.reader.hf.CommunicatorStruct;
import com.evnono.reader.hf.Crc16New;
import com.evnono.reader.hf.HfTagInfo;
import com.evnono.reader.hf.ToUnsigned;
import com.evnono.reader.hf.model.CommandSetResult;
import com.evnono.reader.hf.model.GetTagInfoResult;
import com.evnono.reader.hf.model.ReadBlocksResult;
import com.evnono.reader.hf.model.SystemInfoResult;
import com.evnono.reader.hf.rfidenum.EnumModuleState;
import com.evnono.reader.hf.rfidenum.EnumReaderStatus;
import com.evnono.reader.hf.rfidenum.EnumResults;
import com.evnono.reader.hf.rfidenum.EnumRfidCommand;
import com.evnono.reader.hf.rfidenum.EnumSecStatus;
import com.evnono.reader.hf.rfidenum.EnumTagType;
import com.evnono.serialportapi.SerialPortOpt;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class HfReader {

    /// 默认包头
    private final byte[] DEFAULT_HEAD = {(byte) 0xDD, 0x11, (byte) 0xEF};
    private static final int MAX_BUFFER = 100;
    /**
     * Bytes taken in by the listener thread that have not yet been consumed as a whole frame. Each
     * chunk is appended here, and a frame is removed only once as many bytes as its length byte
     * states are present.
     */
    private ArrayList<Byte> responseList = new ArrayList<Byte>();

    /**
     * While true, every inventory reply whose result is not SingleTag makes inventoryUIDResolve
     * send the next inventory command, so rounds repeat until stopInventory clears it.
     */
    public boolean _is_inventory = false;
    public boolean _is_inventory_block = false;
    /**
     * When true, the listener only forwards raw chunks to onDataBaseReceivedHandler and does no
     * framing or parsing; nothing shown here sets it.
     */
    private boolean auto_read = false;// 是否独立线程 read

    private Object _tag;
    /**
     * Written by commSend at index 4 of each frame it builds.
     */
    private byte reader_address;
    private String error;
    private SerialPortOpt reader_serial = new SerialPortOpt();

    /// 默认结束符
    private byte eof;
    /**
     * UID, DSFID and tag type of each SingleTag reply in the current inventory round; inventory()
     * empties it before each new round.
     */
    private List<HfTagInfo> hfTagInfos = new ArrayList<HfTagInfo>();

    public boolean is_is_inventory() {
        return _is_inventory;
    }

    public Object getTag() {
        return _tag;
    }

    public void setTag(Object value) {
        _tag = value;
    }

    public byte getReaderAddress() {
        return reader_address;
    }

    public void setReaderAddress(byte value) {
        reader_address = value;
    }

    public String getError() {
        return error;
    }

    public void setError(String value) {
        error = value;
    }

    /// 获取reader串口
    public SerialPortOpt getMySerial() {
        return reader_serial;
    }

    /**
     * 默认结束符
     */
    public final byte getEOF() {
        return this.eof;
    }

    public final void setEOF(byte value) {
        this.eof = value;
    }

    /**
     * 回调监听
     */
    private OnHfReaderListener hfReaderListener = null;

    public void setOnHfReaderListener(OnHfReaderListener _hfReaderListener) {
        hfReaderListener = _hfReaderListener;
    }

    private Listener listenerThread;
    /**
     * Written from the caller's thread through startThread, stopThread and updateReadState and
     * read on every loop pass of the listener, so it is volatile.
     */
    private volatile EnumModuleState moduleState = EnumModuleState.IDLE;

    /**
     * Creates at most one listener; WORK is set before start so the thread's first pass already
     * reads the port.
     */
    private void startThread() {
        if (listenerThread == null) {
            moduleState = EnumModuleState.WORK;
            listenerThread = new Listener();
            listenerThread.start();
        }
    }

    /**
     * IDLE is set first so the loop stops reading even before it sees the interrupt; the field is
     * then cleared so a later open can start a fresh thread.
     */
    private void stopThread() {
        moduleState = EnumModuleState.IDLE;
        if (listenerThread != null) {
            listenerThread.interrupt();
            listenerThread = null;
        }
    }

    /**
     * Length of the frame currently at the head of responseList, read from its index 3. It lives
     * outside the loop so a frame split across two chunks keeps its length until the rest arrives;
     * 0 means no length is known yet.
     */
    private int ilen = 0;
    private int ikip = 0;

    /**
     * Listener
     */
    private class Listener extends Thread {
        // 缓冲区数组
        byte[] buf = new byte[512];
        /**
         * Loops until interrupted: PAUSE sleeps 10 ms per pass, IDLE skips reading, and WORK reads
         * a chunk, reports it and, unless auto_read, extracts and parses every complete frame in
         * the buffer.
         */
        @Override
        public void run() {
            super.run();
            try {
                while (!this.isInterrupted()) {// 当线程没被中断
                    if (moduleState == EnumModuleState.PAUSE) {
                        Thread.sleep(10);
                        continue;
                    } else if (moduleState == EnumModuleState.IDLE)
                        continue;
                    // inputStream(有数据时) 返回数据大小，否则阻塞
                    int size = reader_serial.readBytes(buf);
                    // Only the first size bytes of buf belong to this read; a read of zero or less
                    // does nothing.
                    if (size > 0) {

                        byte[] buffer = HfCommon.readBytes(buf, 0, size);
                        // Every raw chunk is reported here before any framing, so this callback
                        // also sees partial frames and bytes between frames.
                        hfReaderListener.onDataBaseReceivedHandler(_tag, buffer);
                        if (!auto_read) {
                            for (byte b : buffer) responseList.add(b);
                            while (responseList.size() > 0) {
                                int iend = 0;
                                // With eof set to zero the marker is taken as the last buffered
                                // byte; with the default 0xEF it is the first 0xEF, which is the
                                // third header byte.
                                if (eof == 0) {
                                    iend = responseList.size() - 1;
                                } else {
                                    // indexOf gives -1 when no marker byte is buffered, which
                                    // falls into the else branch below just as a marker at index 0
                                    // or 1 does.
                                    iend = responseList.indexOf(eof);
                                }
                                if (iend >= 2) {
                                    // The two bytes before the marker are compared in reverse
                                    // order, so header[0] must be 0x11 and header[1] 0xDD; a match
                                    // means DD 11 EF ends at iend.
                                    byte[] header = {responseList.get(iend - 1), responseList.get(iend - 2)};
                                    if (header[0] == DEFAULT_HEAD[1] && header[1] == DEFAULT_HEAD[0]) {
                                        // The code below reads the length at index 3 and the
                                        // command at 5, which requires the header at index 0, so
                                        // when bytes precede it (iend above 2) they are passed to
                                        // removeRange first.
                                        if (iend > 2) {
                                            responseList = HfCommon.removeRange(responseList, iend - 3);
                                        }
                                    }
                                    // The length byte is read as unsigned, so a value like 0x8C
                                    // counts as 140 rather than a negative number; with fewer than
                                    // 4 bytes the previous ilen stays.
                                    if (responseList.size() >= 4) {
                                        ilen = ToUnsigned.toUnsingned2(responseList.get(3));
                                    }
                                } else {
                                    // Without a header ending at iend, removeRange is applied up
                                    // to iend before the length checks below.
                                    responseList = HfCommon.removeRange(responseList, iend);
                                }

                                // Both breaks leave the loop and wait for the next chunk: no known
                                // length, or fewer bytes buffered than the frame needs.
                                if (ilen == 0) {
                                    break;
                                } else if (responseList.size() < ilen) {
                                    break;
                                }
                                byte cmd = responseList.get(5);
                                // ilen - 1 is the last index of the frame; for a buffer holding DD
                                // 11 EF 0A and six more bytes, ilen is 10 and index 9 is passed to
                                // copyTo and removeRange.
                                byte[] response = HfCommon.copyTo(responseList, ilen - 1);
                                responseList = HfCommon.removeRange(responseList, ilen - 1);
                                // If what remains is shorter than the frame just consumed, the
                                // length is cleared so the next pass must find a new header before
                                // cutting another frame.
                                if (responseList.size() < ilen) {
                                    ilen = 0;
                                }
                                // A frame that fails to parse is reported and dropped, so the
                                // thread goes on reading.
                                try {
                                    resolveProtocol(response);
                                } catch (RuntimeException e) {
                                    hfReaderListener.onDataErrorHandler(e.toString());
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // Any exception outside the per-frame catch ends run, so the listener stops
                // reading until close and open start a new one.
                Log.i("HfReader Error", ex.getMessage());
            }
        }
    }

    /**
     * 读写器回调接口
     */
    public interface OnHfReaderListener {
        void onDataSendedHandler(Object tag, byte[] data);

        /**
         * Receives each raw chunk from the listener thread, while onDataReceivedHandler receives
         * whole frames from resolveProtocol or readBytes.
         */
        void onDataBaseReceivedHandler(Object tag, byte[] data);

        void onDataReceivedHandler(Object tag, byte[] data);

        void onDataErrorHandler(String error);

        void onResponseListHandler(Object tag, ArrayList<Byte> responseList);

        void onSystemInfoHandler(Object tag, EnumResults result, String createDate, int channels, String normalPower,
                String hardwareVer, String firmwareVer, String sn, CommunicatorStruct structs);

        void onInventoryUIDHandler(Object tag, EnumResults result, EnumTagType tagType, int dsfid, String uid,
                int tagCount, EnumReaderStatus status, CommunicatorStruct structs);

        void onCommandSetHandler(Object tag, EnumRfidCommand cmd, EnumResults result, int order,
                CommunicatorStruct structs);

        void onReadSingleBlocksHandler(Object tag, EnumResults result, EnumSecStatus secStatus, String data,
                CommunicatorStruct structs);

        void onReadMultipleBlocksHandler(Object tag, EnumResults result, int blocks,
                ArrayList<EnumSecStatus> secStatusList, ArrayList<String> dataList, CommunicatorStruct structs);

        void onGetTagInfoHanler(Object tag, EnumResults result, int dsfid, String uid, int afi, int memSize,
                String chipVer, CommunicatorStruct structs);

        void onGetMulipleBlocksSecStatusHandler(Object tag, EnumResults result, int blocks,
                ArrayList<EnumSecStatus> secStatusList, CommunicatorStruct structs);

        void onInventoryMultipleBlocksHandler(Object tag, EnumResults result, EnumTagType tagType, int dsfid,
                String uid, int blocks, ArrayList<EnumSecStatus> secStatusList, ArrayList<String> dataList,
                int tagCount, EnumReaderStatus status, CommunicatorStruct structs);
    }

    /**
     * 高频读取响应数据
     */
    private byte[] readBytes() {
        // The 200 ms pause gives the reader time to answer the command just sent before the first
        // read.
        try {
            Thread.sleep(200);
            byte[] buffer = new byte[4];
            int icount = reader_serial.readBytes(buffer);
            // Fewer than 4 bytes, or a first three bytes other than DD 11 EF, means no usable
            // reply, and null is returned.
            if (icount < 4) {
                return null;
            } else if (buffer[0] != DEFAULT_HEAD[0] || buffer[1] != DEFAULT_HEAD[1] || buffer[2] != DEFAULT_HEAD[2]) {
                return null;
            }
            // The length byte is masked to 0-255 and counts the whole frame, header included;
            // values under 4 cannot cover the header and are rejected.
            icount = buffer[3] & 0xFF;
            if (icount < 4) {
                return null;
            }
            int size = icount - 4;
            buffer = new byte[size];
            // A reply shorter than its length byte is no reply.
            if (reader_serial.readBytes(buffer) < size) {
                return null;
            }
            // For a length byte of 0x0C the second read asks for 8 bytes, and the 12-byte result
            // is the header plus those 8.
            byte[] revbytes = new byte[icount];
            revbytes[0] = DEFAULT_HEAD[0];
            revbytes[1] = DEFAULT_HEAD[1];
            revbytes[2] = DEFAULT_HEAD[2];
            revbytes[3] = (byte) icount;
            for (int i = 4; i < icount; i++) {
                revbytes[i] = buffer[i - 4];
            }
            hfReaderListener.onDataReceivedHandler(_tag, revbytes);
            return revbytes;

        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 高频协议解析
     */
    private void resolveProtocol(byte[] buffer) {
        // Called before the length and CRC checks, so the listener sees frames that are later
        // dropped.
        hfReaderListener.onDataReceivedHandler(_tag, buffer);
        // Eight bytes is the shortest frame passed on: six header, address and command bytes plus
        // two CRC bytes.
        if (buffer == null || buffer.length < 8) {
            return;
        }
        /* 验证校验码*/
        // The CRC covers every byte but the last two, compared in the order cal_crc16 returns
        // them. For a 10-byte frame, bytes 0-7 are checked against bytes 8 and 9. A mismatch drops
        // the frame with no callback.
        byte[] crc = Crc16New.cal_crc16(buffer, buffer.length - 2);
        if (crc[0] != buffer[buffer.length - 2] || crc[1] != buffer[buffer.length - 1]) {
            return;
        }
        // Byte 5 is the command code; replies fetched by readBytes reach the resolvers directly
        // without passing through this method.
        EnumRfidCommand cmd = EnumRfidCommand.forValue(ToUnsigned.toUnsingned2(buffer[5]));
        switch (cmd) {
            case GetSystemInfo:
                systemInfoResolve(buffer);
                break;
            case Inventory:
                inventoryUIDResolve(buffer);
                break;
            case ReadSingleBlocks:
                readSingleBlocksResolve(buffer);
                break;
            case ReadMultipleBlocks:
                readMultipleBlocksResolve(buffer);
                break;
            case GetTagSystem:
                getTagInfoResolve(buffer);
                break;
            case GetMulBlocksSecurity:
                getMulipleBlocksSecStatusResolve(buffer);
                break;
            case InventoryMultipleBlocks:
                inventoryMultipleBlocksResolve(buffer);
                break;
            // Any command without its own case, including the antenna and write commands, is
            // treated as a plain status reply.
            default:
                commandSetResolve(buffer);
                break;
        }
    }

    /// 获取系统信息处理
    private void systemInfoResolve(byte[] buffer) {
        // Reads fixed offsets up to index 17, so a shorter reply throws
        // ArrayIndexOutOfBoundsException, which the listener reports through onDataErrorHandler
        // and which getSystemInfo passes to its caller.
        CommunicatorStruct structs = HfCommon.getCommunicatorStruct(buffer);
        EnumResults result = EnumResults.OK;
        String createDate = HfCommon.toHexString2Format(new byte[]{buffer[9], buffer[10], buffer[11]}, "");
        // Channels is taken as a signed byte, so values from 0x80 up come out negative.
        int channels = buffer[12];
        String normal_power = HfCommon.convertHalfInt(buffer[13]);
        String hardware_ver = HfCommon.convertHalfInt(buffer[14]);
        String firmware_ver = HfCommon.convertHalfInt(buffer[15]);
        String sn = HfCommon.toHexString2Format(new byte[]{buffer[16], buffer[17]}, "");
        hfReaderListener.onSystemInfoHandler(_tag, result, createDate, channels, normal_power, hardware_ver, firmware_ver, sn, structs);
        // The result is always OK here, so getSystemInfo returns true for any reply long enough to
        // parse.
        SystemInfoResult.result = result == EnumResults.OK;
        SystemInfoResult.createDate = createDate;
        SystemInfoResult.channels = channels;
        SystemInfoResult.normalPower = normal_power;
        SystemInfoResult.hardwareVer = hardware_ver;
        SystemInfoResult.firmwareVer = firmware_ver;
        SystemInfoResult.sn = sn;
    }

    /// 基础盘存指令处理
    private void inventoryUIDResolve(byte[] buffer) {
        CommunicatorStruct structs = HfCommon.getCommunicatorStruct(buffer);
        EnumResults result = EnumResults.forValue(ToUnsigned.toUnsingned2(buffer[6]));
        // A SingleTag reply carries one tag: type at 7, DSFID at 8 and an 8-byte UID at 9-16.
        if (result == EnumResults.SingleTag) {
            EnumTagType tagType = EnumTagType.forValue(buffer[7]);
            int dsfid = ToUnsigned.toUnsingned2(buffer[8]);
            String uid = HfCommon.toHexString2Format(new byte[]{buffer[9], buffer[10], buffer[11], buffer[12], buffer[13], buffer[14], buffer[15], buffer[16]}, "");
            hfReaderListener.onInventoryUIDHandler(_tag, result, tagType, dsfid, uid, 1, EnumReaderStatus.Ok, structs);

            /// 并且保存一个缓存；
            HfTagInfo tagInfo = new HfTagInfo();
            tagInfo.setDsfid(dsfid);
            tagInfo.setTagType(tagType);
            tagInfo.setUid(uid);
            hfTagInfos.add(tagInfo);
        } else {
            // Any other result ends a round: bytes 7-8 hold the tag count big-endian, so 0x01 0x02
            // gives 258, and byte 9 holds the reader status.
            int tags_count = Integer.parseInt(HfCommon.toHexString2Format(new byte[]{buffer[7], buffer[8]}, ""), 16);
            EnumReaderStatus status = EnumReaderStatus.forValue(buffer[9]);
            hfReaderListener.onInventoryUIDHandler(_tag, result, EnumTagType.HF, 0, "", tags_count, status, structs);
            // Starting the next round from the end-of-round reply keeps inventory running on the
            // listener thread with no timer.
            if (_is_inventory) {
                inventory();
            }
        }
    }

    /// 命令集处理
    private void commandSetResolve(byte[] buffer) {
        CommunicatorStruct structs = HfCommon.getCommunicatorStruct(buffer);
        EnumRfidCommand cmd = EnumRfidCommand.forValue(ToUnsigned.toUnsingned2(buffer[5]));
        // Byte 6 is the status and byte 7, taken signed, is passed on as order.
        EnumResults result = EnumResults.forValue(ToUnsigned.toUnsingned2(buffer[6]));
        int order = buffer[7];
        hfReaderListener.onCommandSetHandler(_tag, cmd, result, order, structs);
        // Shared by all commands routed here, so the value reflects the last such reply parsed on
        // either thread.
        CommandSetResult.result = result == EnumResults.OK;
    }

    /// 读单个块返回处理
    private void readSingleBlocksResolve(byte[] buffer) {
        CommunicatorStruct structs = HfCommon.getCommunicatorStruct(buffer);
        // The status byte is compared with the enum's values cast to byte; Error and TagDataOver
        // report Unlocked and empty data, and any other value is read as a block.
        if (buffer[6] == (byte) EnumResults.Error.getValue()) {
            EnumResults result = EnumResults.Error;
            hfReaderListener.onReadSingleBlocksHandler(_tag, result, EnumSecStatus.Unlocked, "", structs);
        } else if (buffer[6] == (byte) EnumResults.TagDataOver.getValue()) {
            EnumResults result = EnumResults.TagDataOver;
            hfReaderListener.onReadSingleBlocksHandler(_tag, result, EnumSecStatus.Unlocked, "", structs);
        } else {
            EnumResults result = EnumResults.OK;
            // A single block is one security status byte at 7 followed by 4 data bytes at 8-11.
            EnumSecStatus secStatus = EnumSecStatus.forValue(buffer[7]);
            String data = HfCommon.toHexString2Format(new byte[]{buffer[8], buffer[9], buffer[10], buffer[11]}, "");
            hfReaderListener.onReadSingleBlocksHandler(_tag, result, secStatus, data, structs);
        }
    }

    /// 读多个块返回处理
    private void readMultipleBlocksResolve(byte[] buffer) {
        CommunicatorStruct structs = HfCommon.getCommunicatorStruct(buffer);
        EnumResults result = EnumResults.OK;
        ArrayList<EnumSecStatus> secStatusList = new ArrayList<EnumSecStatus>();
        ArrayList<String> dataList = new ArrayList<String>();
        if (buffer[6] == (byte) EnumResults.Error.getValue()) {
            result = EnumResults.Error;
            hfReaderListener.onReadMultipleBlocksHandler(_tag, result, 0, null, null, structs);
        } else {
            // Byte 6 is the block count, capped by how many 5-byte blocks fit after index 8. For a
            // 25-byte frame (3 blocks plus CRC) (25-8)/5 is 3; a count of 0x80 or more is negative
            // as a byte, so no block is read.
            int blocks = Math.min(buffer[6], (buffer.length - 8) / 5);
            int ii = 0;
            for (int i = 0; i < blocks; i++) {
                // ii steps by 5, so block i has its status at 8 + 5i and data at 9 + 5i to 12 +
                // 5i.
                EnumSecStatus secStatus = EnumSecStatus.forValue(buffer[8 + ii]);
                secStatusList.add(secStatus);
                String data = HfCommon.toHexString2Format(new byte[]{buffer[9 + ii], buffer[10 + ii], buffer[11 + ii], buffer[12 + ii]}, "");
                dataList.add(data);
                ii += 5; /// secStatus+data=5;
            }
            hfReaderListener.onReadMultipleBlocksHandler(_tag, result, blocks, secStatusList, dataList, structs);
            // The lists are stored only on success, so after an Error reply the static lists still
            // hold the previous read while the result flag turns false.
            ReadBlocksResult.secStatusList = secStatusList;
            ReadBlocksResult.dataList = dataList;
        }
        ReadBlocksResult.result = result == EnumResults.OK;
    }

    /// 获取芯片信息返回处理
    private void getTagInfoResolve(byte[] buffer) {
        // Needs at least 19 bytes: DSFID 6, UID 7-14, AFI 15, memory size big-endian at 16-17,
        // chip version at 18 as two hex digits. A shorter reply, such as NoTag, is a failure.
        if (buffer.length < 19) {
            // Returns before the listener is called, so a short reply produces no callback.
            GetTagInfoResult.result = false;
            return;
        }
        CommunicatorStruct structs = HfCommon.getCommunicatorStruct(buffer);
        EnumResults result = EnumResults.OK;
        int dsfid = ToUnsigned.toUnsingned2(buffer[6]);
        String uid = HfCommon.toHexString2Format(new byte[]{buffer[7], buffer[8], buffer[9], buffer[10], buffer[11], buffer[12], buffer[13], buffer[14]}, "");
        int afi = ToUnsigned.toUnsingned2(buffer[15]);
        // Bytes 16-17 form a big-endian size: 0x00 0x1B gives 27.
        int mem_size = Integer.parseInt(HfCommon.toHexString2Format(new byte[]{buffer[16], buffer[17]}, ""), 16);
        // The %02X format prints the byte as unsigned two-digit hex, so 0x8A gives "8A".
        String chip_ver = String.format("%02X", buffer[18]);
        hfReaderListener.onGetTagInfoHanler(_tag, result, dsfid, uid, afi, mem_size, chip_ver, structs);
        GetTagInfoResult.result = result == EnumResults.OK;
        GetTagInfoResult.uid = uid;
        GetTagInfoResult.dsfid = dsfid;
        GetTagInfoResult.afi = afi;
        GetTagInfoResult.mem_size = mem_size;
        GetTagInfoResult.chip_ver = chip_ver;
    }

    /// 读多个块安全状态返回处理
    private void getMulipleBlocksSecStatusResolve(byte[] buffer) {
        CommunicatorStruct structs = HfCommon.getCommunicatorStruct(buffer);
        ArrayList<EnumSecStatus> secStatusList = new ArrayList<EnumSecStatus>();
        EnumResults result;
        if (buffer[6] == (byte) EnumResults.Error.getValue()) {
            result = EnumResults.Error;
            hfReaderListener.onGetMulipleBlocksSecStatusHandler(_tag, result, 0, null, structs);
        } else {
            result = EnumResults.OK;
            // Byte 6 is the count and each following byte is one status; the cap is the number of
            // bytes after index 6. With a count of 4 in a 13-byte frame, min(4, 6) is 4 and bytes
            // 7-10 are read.
            int blocks = Math.min(buffer[6], buffer.length - 7);
            for (int i = 0; i < blocks; i++) {
                EnumSecStatus secStatus = EnumSecStatus.forValue(buffer[7 + i]);
                secStatusList.add(secStatus);
            }
            hfReaderListener.onGetMulipleBlocksSecStatusHandler(_tag, result, blocks, secStatusList, structs);
            // As in readMultipleBlocksResolve, only the result flag changes after an Error reply.
            ReadBlocksResult.secStatusList = secStatusList;
        }
        ReadBlocksResult.result = result == EnumResults.OK;
    }

    /// 连读多块返回处理
    private void inventoryMultipleBlocksResolve(byte[] buffer) {
        CommunicatorStruct structs = HfCommon.getCommunicatorStruct(buffer);
        EnumResults result = EnumResults.forValue(ToUnsigned.toUnsingned2(buffer[6]));
        ArrayList<EnumSecStatus> secStatusList = new ArrayList<EnumSecStatus>();
        ArrayList<String> dataList = new ArrayList<String>();
        // A SingleTag reply holds type, DSFID and UID as in a basic inventory, the block count at
        // 17, and 5-byte blocks from index 19; byte 18 is not read.
        if (result == EnumResults.SingleTag) {
            EnumTagType tagType = EnumTagType.forValue(buffer[7]);
            int dsfid = ToUnsigned.toUnsingned2(buffer[8]);
            String uid = HfCommon.toHexString2Format(new byte[]{buffer[9], buffer[10], buffer[11], buffer[12], buffer[13], buffer[14], buffer[15], buffer[16]}, "");
            // The count is capped by the 5-byte blocks that fit after index 19, the same way as in
            // readMultipleBlocksResolve.
            int blocks = Math.min(buffer[17], (buffer.length - 19) / 5);
            int ii = 0;
            for (int i = 0; i < blocks; i++) {
                EnumSecStatus secStatus = EnumSecStatus.forValue(buffer[19 + ii]);
                secStatusList.add(secStatus);
                String data = HfCommon.toHexString2Format(new byte[]{buffer[20 + ii], buffer[21 + ii], buffer[22 + ii], buffer[23 + ii]}, "");
                dataList.add(data);
                ii += 5; /// secStatus + data = 5;
            }
            hfReaderListener.onInventoryMultipleBlocksHandler(_tag, result, tagType, dsfid, uid, blocks, secStatusList, dataList, 1, EnumReaderStatus.Ok, structs);
        } else {
            // The end-of-round reply is read as in inventoryUIDResolve, but no new round is
            // started here.
            int tags_count = Integer.parseInt(HfCommon.toHexString2Format(new byte[]{buffer[7], buffer[8]}, ""), 16);
            EnumReaderStatus status = EnumReaderStatus.forValue(buffer[9]);
            hfReaderListener.onInventoryMultipleBlocksHandler(_tag, result, EnumTagType.HF, 0, "", 0, null, null, tags_count, status, structs);
        }
    }


    /// 发送命令
    private void sendCmd(byte[] sendbytes) {
        // The send is reported only after writeBytes returns.
        reader_serial.writeBytes(sendbytes);
        hfReaderListener.onDataSendedHandler(_tag, sendbytes);
    }


    /**
     * 构造参数
     */
    public HfReader() {
        // Default line settings are 115200 baud, 8 data bits, 1 stop bit and parity 0; they take
        // effect when open applies them.
        reader_serial.mSpeed = 115200;
        reader_serial.mDataBits = 8;
        reader_serial.mStopBits = 1;
        reader_serial.mParity = 0;
        // The default marker equals the third header byte, which is what the listener uses to find
        // frame starts.
        eof = (byte) 0xEF;
    }


    /**
     * Device path prefix; the number passed to open is appended, so 3 gives "/dev/ttyCOM3".
     */
    public static String fix_name = "/dev/ttyCOM";

    /**
     * 打开设备，参数自定义
     */
    public boolean open(int devNum) {
        reader_serial.mDevNum = devNum;
        // Only a port without a descriptor is opened; calling open on an open port returns false
        // and changes only mDevNum.
        if (reader_serial.mFd == null) {
            reader_serial.openDev(fix_name + reader_serial.mDevNum);
            // 波特率设置
            reader_serial.setSpeed(reader_serial.mFd, reader_serial.mSpeed);
            //检验位设置，
            reader_serial.setParity(reader_serial.mFd, reader_serial.mDataBits, reader_serial.mStopBits, reader_serial.mParity);

            mInputStream = reader_serial.getInputStream();
            mOutputStream = reader_serial.getOutputStream();

            // The listener is started before the descriptor is checked, and it reads the port
            // while in WORK.
            startThread();
            return reader_serial.mFd != null;
        }
        return false;    //失败
    }

    /**
     * 打开设备，使用状态参数并返回是否成功
     */
    public boolean open() {
        // Reopens the device number stored by the last open(int).
        return open(reader_serial.mDevNum);//重新打开之前的端口
    }

    /**
     * 设置波特率
     */
    public int setBaudRate(int baudRate) {
        // The new speed is kept in reader_serial even if applying it fails, so a later open uses
        // it.
        reader_serial.mSpeed = baudRate;
        return reader_serial.setSpeed(reader_serial.mFd, reader_serial.mSpeed);
    }

    /**
     * 设置校验位
     */
    public int setParity(int databits, int stopbits, int parity) {
        reader_serial.mDataBits = databits;
        reader_serial.mStopBits = stopbits;
        reader_serial.mParity = parity;
        return reader_serial.setParity(reader_serial.mFd, reader_serial.mDataBits, reader_serial.mStopBits, reader_serial.mParity);
    }

    /**
     * 关闭设备，并返回是否成功
     */
    public boolean close() {
        // The thread is stopped before the descriptor is closed; success is judged by whether
        // closeDev leaves mFd null.
        stopThread();
        if (reader_serial.mFd != null) {
            reader_serial.closeDev(reader_serial.mFd);
            return reader_serial.mFd == null;    //成功
        }
        return false;
    }

    /**
     * PAUSE keeps the listener thread from reading, which leaves the port to the blocking
     * commands' readBytes; WORK resumes reading.
     */
    public void updateReadState(EnumModuleState state) {
        this.moduleState = state;
    }


    /************************* 发送command命令 ***************************/
    /**
     * 自定义发送command
     */
    public void commSend(byte[] request) {
        // The frame is 7 bytes longer than the request: 3 header, length, address and 2 CRC. A
        // 2-byte request such as swOn makes a 9-byte frame DD 11 EF 09, address, command, 00 and
        // the CRC.
        int size = 7 + request.length;
        byte[] sendbytes = new byte[size];
        sendbytes[0] = DEFAULT_HEAD[0];
        sendbytes[1] = DEFAULT_HEAD[1];
        sendbytes[2] = DEFAULT_HEAD[2];
        // The length byte counts the whole frame, CRC included, so a request over 248 bytes wraps
        // as a byte.
        sendbytes[3] = (byte) sendbytes.length;
        sendbytes[4] = reader_address;
        for (int i = 0; i < request.length; i++) {
            sendbytes[5 + i] = request[i];
        }
        byte[] bytes = new byte[size - 2];
        for (int j = 0; j < (size - 2); j++) {
            bytes[j] = sendbytes[j];
        }
        // The CRC covers everything but its own two bytes and is written in the order cal_crc16
        // returns, the same order resolveProtocol checks.
        byte[] crc = Crc16New.cal_crc16(bytes, bytes.length);
        sendbytes[size - 2] = crc[0];
        sendbytes[size - 1] = crc[1];
        sendCmd(sendbytes);
    }

    /************************* 高频指令 ***************************/

    /**
     * 获取系统信息
     */
    public boolean getSystemInfo() {
        // The reply is read and parsed on the calling thread; while the listener is in WORK it can
        // take the same bytes, in which case readBytes may return null and this returns false.
        byte[] sendbytes = HfCommon.getSystemInfo();
        sendCmd(sendbytes);
        byte[] revBytes = readBytes();
        if (revBytes == null) {
            return false;
        }
        systemInfoResolve(revBytes);
        return SystemInfoResult.result;
    }

    /**
     * 基础盘存命令
     */
    public void inventory() {
        // The tag cache is emptied before each round, so it holds only tags reported since the
        // last inventory command.
        hfTagInfos.clear();
        byte[] sendbytes = HfCommon.inventory();
        sendCmd(sendbytes);
    }

    /**
     * 开始盘存
     */
    public void startInventory() {
        // Clearing the block flag and setting the inventory flag before sending makes the
        // end-of-round reply start the next round.
        _is_inventory = true;
        _is_inventory_block = false;
        inventory();
    }

    /**
     * 停止盘存
     */
    public void stopInventory() {
        // Sends nothing; the current round still finishes and reports, but no further round is
        // started.
        _is_inventory = false;
        _is_inventory_block = false;
    }

    /**
     * 暂停盘存
     */
    public boolean stayQuiet(String UID) {
        byte[] sendbytes = HfCommon.stayQuiet(UID);
        sendCmd(sendbytes);
        byte[] revBytes = readBytes();
        if (revBytes == null) {
            return false;
        }
        commandSetResolve(revBytes);
        return CommandSetResult.result;
    }

    /**
     * 锁定块
     */
    public boolean lockBlocks(String UID, int start, int blocks) {
        byte[] sendbytes = HfCommon.lockBlocks(UID, start, blocks);
        sendCmd(sendbytes);
        byte[] revBytes = readBytes();
        if (revBytes == null) {
            return false;
        }
        commandSetResolve(revBytes);
        return CommandSetResult.result;
    }

    /**
     * 读多块
     */
    public boolean readMultipleBlocks(String UID, int start, int blocks) {
        byte[] sendbytes = HfCommon.readMultipleBlocks(UID, start, blocks);
        sendCmd(sendbytes);
        byte[] revBytes = readBytes();
        if (revBytes == null) {
            return false;
        }
        readMultipleBlocksResolve(revBytes);
        return ReadBlocksResult.result;
    }

    /**
     * 写多块
     */
    public boolean writeMultipleBlocks(String UID, int block_id, ArrayList<String> block_dataList) {
        byte[] sendbytes = HfCommon.writeMultipleBlocks(UID, block_id, block_dataList);
        sendCmd(sendbytes);
        byte[] revBytes = readBytes();
        if (revBytes == null) {
            return false;
        }
        commandSetResolve(revBytes);
        return CommandSetResult.result;
    }

    /**
     * 选中块标签
     */
    public boolean select(String UID) {
        byte[] sendbytes = HfCommon.select(UID);
        sendCmd(sendbytes);
        byte[] revBytes = readBytes();
        if (revBytes == null) {
            return false;
        }
        commandSetResolve(revBytes);
        return CommandSetResult.result;
    }

    /**
     * 重置到就绪状态
     */
    public boolean resetToReady(String UID) {
        byte[] sendbytes = HfCommon.resetToReady(UID);
        sendCmd(sendbytes);
        byte[] revBytes = readBytes();
        if (revBytes == null) {
            return false;
        }
        commandSetResolve(revBytes);
        return CommandSetResult.result;
    }

    /**
     * 写入AFI
     */
    public boolean writeAFI(String UID, int AFI) {
        byte[] sendbytes = HfCommon.writeAFI(UID, AFI);
        sendCmd(sendbytes);
        byte[] revBytes = readBytes();
        if (revBytes == null) {
            return false;
        }
        commandSetResolve(revBytes);
        return CommandSetResult.result;
    }

    /**
     * 锁定AFI
     */
    public boolean lockAFI(String UID) {
        byte[] sendbytes = HfCommon.lockAFI(UID);
        sendCmd(sendbytes);
        byte[] revBytes = readBytes();
        if (revBytes == null) {
            return false;
        }
        commandSetResolve(revBytes);
        return CommandSetResult.result;
    }

    /**
     * 写入DSFlD
     */
    public boolean writeDSFID(String UID, int DSFID) {
        byte[] sendbytes = HfCommon.writeDSFID(UID, DSFID);
        sendCmd(sendbytes);
        byte[] revBytes = readBytes();
        if (revBytes == null) {
            return false;
        }
        commandSetResolve(revBytes);
        return CommandSetResult.result;
    }

    /**
     * 锁定DSFlD
     */
    public boolean lockDSFID(String UID) {
        byte[] sendbytes = HfCommon.lockDSFID(UID);
        sendCmd(sendbytes);
        byte[] revBytes = readBytes();
        if (revBytes == null) {
            return false;
        }
        commandSetResolve(revBytes);
        return CommandSetResult.result;
    }

    /**
     * 获取标签信息
     */
    public boolean getTagSystem(String UID) {
        byte[] sendbytes = HfCommon.getTagSystem(UID);
        sendCmd(sendbytes);
        byte[] revBytes = readBytes();
        if (revBytes == null) {
            return false;
        }
        // The result is always OK in getTagInfoResolve, so this returns true for any reply of 19
        // or more bytes.
        getTagInfoResolve(revBytes);
        return GetTagInfoResult.result;
    }

    /**
     * 获取多块安全状态
     */
    public boolean getMulBlockSecurityStatus(String UID, int start, int blocks) {
        // The request is the command, flag 0x01, the UID at 2-9, the start block at 10 and the
        // count at 11; a UID of fewer than eight bytes leaves zeros in the unused slots.
        byte[] sendbytes = new byte[12];
        sendbytes[0] = (byte) EnumRfidCommand.GetMulBlocksSecurity.getValue();
        sendbytes[1] = 0x01;
        byte[] uidbytes = HfCommon.hexString2Bytes(UID);
        for (int i = 0; i < uidbytes.length; i++) {
            sendbytes[2 + i] = uidbytes[i];
        }
        sendbytes[10] = (byte) start;
        sendbytes[11] = (byte) blocks;
        commSend(sendbytes);
        byte[] revBytes = readBytes();
        if (revBytes == null) {
            return false;
        }
        getMulipleBlocksSecStatusResolve(revBytes);
        return ReadBlocksResult.result;
    }

    /**
     * 连读多块
     */
    public void inventoryMultipleBlocks(int start, int blocks) {
        // Returns without waiting; replies arrive through the listener thread and
        // inventoryMultipleBlocksResolve, one per tag plus one closing the round.
        byte[] sendbytes = new byte[4];
        sendbytes[0] = (byte) EnumRfidCommand.InventoryMultipleBlocks.getValue();
        sendbytes[1] = 0x01;
        sendbytes[2] = (byte) start;
        sendbytes[3] = (byte) blocks;
        commSend(sendbytes);
    }

    /**
     * 盗窃检测设置指令
     */
    public boolean setEAS(String UID) {
        byte[] sendbytes = HfCommon.setEAS(UID);
        sendCmd(sendbytes);
        byte[] revBytes = readBytes();
        if (revBytes == null) {
            return false;
        }
        commandSetResolve(revBytes);
        return CommandSetResult.result;
    }

    /**
     * 复位EAS
     */
    public boolean resetEAS(String UID, int start) {
        byte[] sendbytes = HfCommon.resetEAS(UID);
        sendCmd(sendbytes);
        byte[] revBytes = readBytes();
        if (revBytes == null) {
            return false;
        }
        commandSetResolve(revBytes);
        return CommandSetResult.result;
    }

    /**
     * 锁定EAS
     */
    public boolean lockEAS(String UID, int start) {
        byte[] sendbytes = HfCommon.lockEAS(UID);
        sendCmd(sendbytes);
        byte[] revBytes = readBytes();
        if (revBytes == null) {
            return false;
        }
        commandSetResolve(revBytes);
        return CommandSetResult.result;
    }

    /**
     * 检测并报警
     */
    public boolean alarmEAS(String UID) {
        byte[] sendbytes = HfCommon.alarmEAS(UID);
        sendCmd(sendbytes);
        byte[] revBytes = readBytes();
        if (revBytes == null) {
            return false;
        }
        commandSetResolve(revBytes);
        return CommandSetResult.result;
    }

    /**
     * 打开天线
     */
    public void swOn() {
        // Returns without waiting; any reply is parsed by the listener thread and, having no case
        // of its own, goes to commandSetResolve.
        byte[] sendbytes = new byte[2];
        sendbytes[0] = (byte) EnumRfidCommand.SWOn.getValue();
        sendbytes[1] = 0x00;
        commSend(sendbytes);
    }

    /**
     * 关闭天线
     */
    public void swOff() {
        byte[] sendbytes = new byte[2];
        sendbytes[0] = (byte) EnumRfidCommand.SWOff.getValue();
        sendbytes[1] = 0x00;
        commSend(sendbytes);
    }


    /**
     * Set by open from reader_serial; this class itself reads and writes through reader_serial.
     */
    protected InputStream mInputStream;
    protected OutputStream mOutputStream;

}
