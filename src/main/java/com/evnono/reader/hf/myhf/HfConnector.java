/*
 * Talks to an HF RFID reader over a socket. It builds command frames from a three-byte header, a
 * length byte, the reader address, the command bytes and a CRC-16, writes them through
 * HfBaseSocket, and parses reply frames into values handed to an HfReader.OnHfReaderListener.
 * Replies take two routes. Most tag commands write a frame, block in readBytes for one reply and
 * call their resolver directly. Bytes pushed into onReceivedHandler are buffered, cut into frames,
 * CRC-checked in resolveProtocol and dispatched by command byte. Several resolvers also store
 * results in static fields of SystemInfoResult, CommandSetResult, ReadBlocksResult and
 * GetTagInfoResult, which the synchronous methods then return.
 */
package com.evnono.reader.hf.myhf;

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

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class HfConnector implements HfBaseSocket.OnBaseSocketListener {

    /**
     * Opaque value handed back unchanged as the first argument of every listener callback except
     * onDataErrorHandler, so a caller can tell which connector raised it.
     */
    private Object _tag;
    public Object getTag() {
        return _tag;
    }
    public void setTag(Object value) {
        _tag = value;
    }

    /**
     * Written into byte 4 of each frame commSend builds; frames made by the HfCommon helpers are
     * sent exactly as HfCommon returns them.
     */
    private byte reader_address;
    public byte getReaderAddress() {
        return reader_address;
    }
    public void setReaderAddress(byte value) {
        reader_address = value;
    }

    private String error;
    public String getError() {
        return error;
    }
    public void setError(String value) {
        error = value;
    }

    /**
     * Single socket wrapper used for every write and for both receive routes; open registers this
     * connector as its listener.
     */
    private HfBaseSocket reader = new HfBaseSocket();
    public HfBaseSocket getMyBaseSocket() {
        return reader;
    }

    /**
     * Terminator byte that onReceivedHandler searches for to locate a frame; 0x00 turns the search
     * off and treats the last buffered byte as the end.
     */
    private byte eof;
    public final byte getEOF() {
        return eof;
    }
    public final void setEOF(byte value) {
        eof = value;
    }

    /**
     * Called with no null check on every send, receive, parse and error, so it must be set before
     * open or any command.
     */
    private HfReader.OnHfReaderListener hfReaderListener = null;

    public void setOnHfReaderListener(HfReader.OnHfReaderListener _hfReaderListener) {
        hfReaderListener = _hfReaderListener;
    }

    public interface OnHfReaderListener {
        void onDataSendedHandler(Object tag, byte[] data);          //发送数据
        void onDataBaseReceivedHandler(Object tag, byte[] data);          //返回数据
        void onDataReceivedHandler(Object tag, byte[] data);          //返回数据
        void onDataErrorHandler(String error);          //错误接收
        void onResponseListHandler(Object tag, ArrayList<Byte> responseList);    // 列表数据

        void onSystemInfoHandler(Object tag, EnumResults result, String createDate, int channels, String normalPower, String hardwareVer, String firmwareVer, String sn, CommunicatorStruct structs);          //System Info Resword
        void onInventoryUIDHandler(Object tag,EnumResults result, EnumTagType tagType, int dsfid, String uid, int tagCount, EnumReaderStatus status, CommunicatorStruct structs);          //Inventory UID Resword
        void onCommandSetHandler(Object tag, EnumRfidCommand cmd, EnumResults result, int order, CommunicatorStruct structs);          //CommandSet Resword
        void onReadSingleBlocksHandler(Object tag, EnumResults result, EnumSecStatus secStatus, String data, CommunicatorStruct structs);          //ReadSingleBlocks Resword
        void onReadMultipleBlocksHandler(Object tag, EnumResults result, int blocks, ArrayList<EnumSecStatus> secStatusList, ArrayList<String> dataList, CommunicatorStruct structs);          //ReadMultipleBlocks Resword
        void onGetTagInfoHanler(Object tag, EnumResults result, int dsfid, String uid, int afi, int memSize, String chipVer, CommunicatorStruct structs);          //GetTagInfo
        void onGetMulipleBlocksSecStatusHandler(Object tag, EnumResults result, int blocks, ArrayList<EnumSecStatus> secStatus, CommunicatorStruct structs);          //GetMulipleBlocksSecStatus Resword
        void onInventoryMultipleBlocksHandler(Object tag, EnumResults result, EnumTagType tagType, int dsfid, String uid, int blocks, 
                            ArrayList<EnumSecStatus> secStatusList, 
                            ArrayList<String> dataList, 
                            int tagCount, EnumReaderStatus status, 
                            CommunicatorStruct structs);          //InventoryMultipleBlocks Resword
    }


    /**
     * Waits 200 ms, then takes header and length from the first read. The rest of the frame comes
     * from that read when it holds the whole frame, else a second read must supply the remaining
     * size - 4 bytes. For a length byte of 0x12 (18) that is 14 bytes, and anything beyond is
     * dropped. Only the header is checked here, not the CRC that resolveProtocol compares. Returns
     * null on any mismatch or interrupt.
     */
    private byte[] readBytes() {
        try {
            // The pause gives the reader time to answer the command just written, so each
            // synchronous command costs at least 200 ms.
            Thread.sleep(200);
            byte[] buffer = reader.readBytes();
            if (buffer == null) return null;
            int icount = buffer.length;
            if (icount < 4 || buffer[0] != DEFAULT_HEAD[0] || buffer[1] != DEFAULT_HEAD[1]
                    || buffer[2] != DEFAULT_HEAD[2])
                return null;
            // Masking makes the length unsigned, so a length byte of 0xC8 reads as 200 rather than
            // -56.
            int size = buffer[3] & 0xFF;
            if (size < 4) return null;
            if (icount >= size)
                buffer = HfCommon.readBytes(buffer, 4, size - 4);
            else
                buffer = reader.readBytes();
            if (buffer == null || buffer.length < size - 4) return null;
            // The frame is rebuilt from the checked header plus the body bytes, so it is exactly
            // size bytes whichever read supplied the body.
            byte[] revbytes = new byte[size];
            revbytes[0] = DEFAULT_HEAD[0];
            revbytes[1] = DEFAULT_HEAD[1];
            revbytes[2] = DEFAULT_HEAD[2];
            revbytes[3] = (byte) size;
            for (int i = 4; i < size; i++) {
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
     * Every frame reaches onDataReceivedHandler first, even one that later fails a test. Frames
     * under 6 bytes or with a wrong CRC are then dropped without further notice.
     */
    private void resolveProtocol(byte[] buffer) {
        hfReaderListener.onDataReceivedHandler(_tag, buffer);
        if (buffer.length < 6) return;
        // The CRC covers all bytes but the last two, and crc[0] must match the second-to-last
        // byte, the same order commSend writes them in.
        byte[] crc = Crc16New.cal_crc16(buffer, buffer.length - 2);
        if (crc[0] == buffer[buffer.length - 2] && crc[1] == buffer[buffer.length - 1]) {
            // Byte 5 holds the command code that picks the resolver.
            EnumRfidCommand cmd = EnumRfidCommand.forValue(ToUnsigned.toUnsingned2(buffer[5]));
            switch (cmd) {
                case GetSystemInfo:{
                    systemInfoResolve(buffer);
                    break;
                }
                case Inventory:{
                    inventoryUIDResolve(buffer);
                    break;
                }
                case ReadSingleBlocks:{
                    readSingleBlocksResolve(buffer);
                    break;
                }
                case ReadMultipleBlocks:{
                    readMultipleBlocksResolve(buffer);
                    break;
                }
                case GetTagSystem:{
                    getTagInfoResolve(buffer);
                    break;
                }
                case GetMulBlocksSecurity:{
                    getMulipleBlocksSecStatusResolve(buffer);
                    break;
                }
                case InventoryMultipleBlocks:{
                    inventoryMultipleBlocksResolve(buffer);
                    break;
                }
                // Every command code without its own case is parsed as a plain status reply, so a
                // command with a richer reply needs its own case here.
                default:
                    commandSetResolve(buffer);
                break;
            }
        }
    }

    /**
     * Layout: bytes 9-11 are the creation date as hex, 12 the channel count, 13-15 power and
     * versions through convertHalfInt, and 16-17 the serial as hex. The frame must be at least 18
     * bytes.
     */
    private void systemInfoResolve(byte[] buffer) {
        if (buffer.length < 18) {
            // On a short frame only the flag is cleared; the other SystemInfoResult fields keep
            // the values from an earlier reply.
            SystemInfoResult.result = false;
            return;
        }
        CommunicatorStruct structs = HfCommon.getCommunicatorStruct(buffer);
        EnumResults result = EnumResults.OK;
        String createDate = HfCommon.toHexString2Format(new byte[]{buffer[9], buffer[10], buffer[11]}, "");
        // Read as a signed byte, so a count of 0x80 or more comes out negative.
        int channels = buffer[12];
        String normalPower = HfCommon.convertHalfInt(buffer[13]);
        String hardwareVer = HfCommon.convertHalfInt(buffer[14]);
        String firmwareVer = HfCommon.convertHalfInt(buffer[15]);
        String sn = HfCommon.toHexString2Format(new byte[]{buffer[16], buffer[17]}, "");
        // The listener runs before the static fields are updated, so reading SystemInfoResult
        // inside the callback still shows the previous reply.
        hfReaderListener.onSystemInfoHandler(_tag,result, createDate, channels, normalPower, hardwareVer, firmwareVer, sn, structs);
        SystemInfoResult.result = result == EnumResults.OK;
        SystemInfoResult.createDate = createDate;
        SystemInfoResult.channels = channels;
        SystemInfoResult.normalPower = normalPower;
        SystemInfoResult.hardwareVer = hardwareVer;
        SystemInfoResult.firmwareVer = firmwareVer;
        SystemInfoResult.sn = sn;
    }

    /**
     * Byte 6 separates two frame kinds. SingleTag carries one tag's record; any other code marks
     * an end-of-round summary.
     */
    private void inventoryUIDResolve(byte[] buffer) {
        if (buffer.length < 10) return;
        CommunicatorStruct structs = HfCommon.getCommunicatorStruct(buffer);
        EnumResults result = EnumResults.forValue(ToUnsigned.toUnsingned2(buffer[6]));
        if (result == EnumResults.SingleTag) {
            // A tag record needs bytes 7-16: type, DSFID and an 8-byte UID.
            if (buffer.length < 17) return;
            EnumTagType tagType = EnumTagType.forValue(buffer[7]);
            int dsfid = ToUnsigned.toUnsingned2(buffer[8]);
            String uid = HfCommon.toHexString2Format(new byte[]{buffer[9], buffer[10], buffer[11], buffer[12], buffer[13], buffer[14], buffer[15], buffer[16]}, "");
            hfReaderListener.onInventoryUIDHandler(_tag,result, tagType, dsfid, uid, 1, EnumReaderStatus.Ok, structs);
            HfTagInfo tagInfo = new HfTagInfo();
            tagInfo.setDsfid(dsfid);
            tagInfo.setTagType(tagType);
            tagInfo.setUid(uid);
            // hfTagInfos collects the tags of the current round only, because inventory clears it
            // before each new round.
            hfTagInfos.add(tagInfo);
        } else {
            // Bytes 7-8 form a big-endian count read as a hex pair; for 0x01 0x02 the text 0102
            // parses to 258.
            int tagCount = Integer.parseInt(HfCommon.toHexString2Format(new byte[]{buffer[7], buffer[8]}, ""), 16);
            EnumReaderStatus status = EnumReaderStatus.forValue(buffer[9]);
            hfReaderListener.onInventoryUIDHandler(_tag,result, EnumTagType.HF, 0, "", tagCount, status, structs);
            // While continuous inventory is on, each summary frame starts the next round. The
            // chain runs until stopInventory clears the flag.
            if (_is_inventory)
                inventory();
        }
    }

    /**
     * Generic status reply: byte 5 is the command, byte 6 the result code and byte 7 the order
     * value, so at least 8 bytes are needed.
     */
    private void commandSetResolve(byte[] buffer) {
        if (buffer.length < 8) {
            CommandSetResult.result = false;
            return;
        }
        CommunicatorStruct structs = HfCommon.getCommunicatorStruct(buffer);
        EnumRfidCommand cmd = EnumRfidCommand.forValue(ToUnsigned.toUnsingned2(buffer[5]));
        EnumResults result = EnumResults.forValue(ToUnsigned.toUnsingned2(buffer[6]));
        int order = buffer[7];
        hfReaderListener.onCommandSetHandler(_tag, cmd, result, order, structs);
        // Only the flag is stored; cmd and order reach the listener alone.
        CommandSetResult.result = result == EnumResults.OK;
    }

    /**
     * Stores nothing static, so its outcome is seen only through onReadSingleBlocksHandler. The
     * Error and TagDataOver codes in byte 6 are tested before the length, so such replies need
     * only 7 bytes. Any other reply needs 12: a status byte at 7 and four data bytes at 8-11.
     */
    private void readSingleBlocksResolve(byte[] buffer) {
        if (buffer.length < 7) return;
        CommunicatorStruct structs = HfCommon.getCommunicatorStruct(buffer);
        if (buffer[6] == (byte) EnumResults.Error.getValue()) {
            EnumResults result = EnumResults.Error;
            hfReaderListener.onReadSingleBlocksHandler(_tag,result, EnumSecStatus.Unlocked, "", structs);
        } else if (buffer[6] == (byte) EnumResults.TagDataOver.getValue()) {
            EnumResults result = EnumResults.TagDataOver;
            hfReaderListener.onReadSingleBlocksHandler(_tag,result, EnumSecStatus.Unlocked, "", structs);
        } else if (buffer.length < 12) {
            EnumResults result = EnumResults.Error;
            hfReaderListener.onReadSingleBlocksHandler(_tag,result, EnumSecStatus.Unlocked, "", structs);
        } else {
            EnumResults result = EnumResults.OK;
            EnumSecStatus secStatus = EnumSecStatus.forValue(buffer[7]);
            String data = HfCommon.toHexString2Format(new byte[]{buffer[8], buffer[9], buffer[10], buffer[11]}, "");
            hfReaderListener.onReadSingleBlocksHandler(_tag,result, secStatus, data, structs);
        }
    }

    /**
     * Byte 6 is the block count. Byte 7 is skipped and each block is a 5-byte record from byte 8:
     * a status byte, then four data bytes. For 2 blocks the frame needs 8 + 10 = 18 bytes, with
     * status at 8, data at 9-12, then status at 13 and data at 14-17.
     */
    private void readMultipleBlocksResolve(byte[] buffer) {
        if (buffer.length < 7) {
            ReadBlocksResult.result = false;
            return;
        }
        CommunicatorStruct structs = HfCommon.getCommunicatorStruct(buffer);
        EnumResults result;
        ArrayList<EnumSecStatus> secStatusList = new ArrayList<>();
        ArrayList<String> dataList = new ArrayList<>();
        // The length test comes before any record is read, so a short frame ends as Error instead
        // of an out-of-range access. A count of 0 passes and yields OK with empty lists.
        if (buffer[6] == (byte) EnumResults.Error.getValue() || (buffer[6] > 0 && buffer.length < 8 + buffer[6] * 5)) {
            result = EnumResults.Error;
            // On error the lists go to the listener as null, and the ReadBlocksResult lists keep
            // their previous contents.
            hfReaderListener.onReadMultipleBlocksHandler(_tag, result, 0, null, null, structs);
        } else {
            result = EnumResults.OK;
            int blocks = buffer[6];
            // ii is the offset of the current 5-byte record from byte 8.
            int ii = 0;
            for (int i = 0; i < blocks; i++) {
                EnumSecStatus secStatus = EnumSecStatus.forValue(buffer[8 + ii]);
                secStatusList.add(secStatus);
                String data = HfCommon.toHexString2Format(new byte[]{buffer[9 + ii], buffer[10 + ii], buffer[11 + ii], buffer[12 + ii]}, "");
                dataList.add(data);
                ii += 5;
            }
            hfReaderListener.onReadMultipleBlocksHandler(_tag, result, blocks, secStatusList, dataList, structs);
            ReadBlocksResult.secStatusList = secStatusList;
            ReadBlocksResult.dataList = dataList;
        }
        ReadBlocksResult.result = result == EnumResults.OK;
    }

    /**
     * Needs 19 bytes: byte 6 is the DSFID, 7-14 the UID, 15 the AFI, 16-17 the memory size as a
     * big-endian hex pair and 18 the chip version. Once the length check passes, the result is OK;
     * no status byte is read.
     */
    private void getTagInfoResolve(byte[] buffer) {
        if (buffer.length < 19) {
            GetTagInfoResult.result = false;
            return;
        }
        CommunicatorStruct structs = HfCommon.getCommunicatorStruct(buffer);
        EnumResults result = EnumResults.OK;
        int dsfid = ToUnsigned.toUnsingned2(buffer[6]);
        String uid = HfCommon.toHexString2Format(new byte[]{buffer[7], buffer[8], buffer[9], buffer[10], buffer[11], buffer[12], buffer[13], buffer[14]}, "");
        int afi = ToUnsigned.toUnsingned2(buffer[15]);
        int mem_size = Integer.parseInt(HfCommon.toHexString2Format(new byte[]{buffer[16], buffer[17]}, ""), 16);
        // %X applied to a Byte prints its unsigned value, so 0xA5 gives A5 and not a negative
        // number.
        String chip_ver = String.format("%02X", buffer[18]);
        hfReaderListener.onGetTagInfoHanler(_tag,result, dsfid, uid, afi, mem_size, chip_ver, structs);
        GetTagInfoResult.result = result == EnumResults.OK;
        GetTagInfoResult.uid = uid;
        GetTagInfoResult.dsfid = dsfid;
        GetTagInfoResult.afi = afi;
        GetTagInfoResult.mem_size = mem_size;
        GetTagInfoResult.chip_ver = chip_ver;
    }

    /**
     * Byte 6 counts the blocks, and one status byte per block follows from byte 7, so 3 blocks
     * need 7 + 3 = 10 bytes. It writes the same ReadBlocksResult as readMultipleBlocksResolve: it
     * replaces secStatusList and leaves dataList from any earlier read.
     */
    private void getMulipleBlocksSecStatusResolve(byte[] buffer) {
        if (buffer.length < 7) {
            ReadBlocksResult.result = false;
            return;
        }
        CommunicatorStruct structs = HfCommon.getCommunicatorStruct(buffer);
        EnumResults result;
        ArrayList<EnumSecStatus> secStatusList = new ArrayList<>();
        if (buffer[6] == (byte) EnumResults.Error.getValue() || (buffer[6] > 0 && buffer.length < 7 + buffer[6])) {
            result = EnumResults.Error;
            hfReaderListener.onGetMulipleBlocksSecStatusHandler(_tag, result, 0, null, structs);
        } else {
            result = EnumResults.OK;
            int blocks = buffer[6];
            for (int i = 0; i < blocks; i++) {
                EnumSecStatus secStatus = EnumSecStatus.forValue(buffer[7 + i]);
                secStatusList.add(secStatus);
            }
            hfReaderListener.onGetMulipleBlocksSecStatusHandler(_tag, result, blocks, secStatusList, structs);
            ReadBlocksResult.secStatusList = secStatusList;
        }
        ReadBlocksResult.result = result == EnumResults.OK;
    }

    /**
     * Takes the same two frame kinds as inventoryUIDResolve, but a tag record also carries block
     * data. A summary frame here neither starts another round nor touches hfTagInfos.
     */
    private void inventoryMultipleBlocksResolve(byte[] buffer) {
        if (buffer.length < 10) return;
        CommunicatorStruct structs = HfCommon.getCommunicatorStruct(buffer);
        EnumResults result = EnumResults.forValue(ToUnsigned.toUnsingned2(buffer[6]));
        ArrayList<EnumSecStatus> secStatusList = new ArrayList<>();
        ArrayList<String> dataList = new ArrayList<>();
        if (result == EnumResults.SingleTag) {
            if (buffer.length < 18) return;
            EnumTagType tagType = EnumTagType.forValue(buffer[7]);
            int dsfid = ToUnsigned.toUnsingned2(buffer[8]);
            String uid = HfCommon.toHexString2Format(new byte[]{buffer[9], buffer[10], buffer[11], buffer[12], buffer[13], buffer[14], buffer[15], buffer[16]}, "");
            // Byte 17 is the block count. Byte 18 is skipped and the 5-byte records start at 19,
            // so 1 block needs 24 bytes, with status at 19 and data at 20-23.
            int blocks = buffer[17];
            // A short frame returns silently, with no listener call.
            if (blocks > 0 && buffer.length < 19 + blocks * 5) return;
            int i = 0;
            for (int j = 0; j < blocks; j++) {
                EnumSecStatus secStatus = EnumSecStatus.forValue(buffer[19 + i]);
                secStatusList.add(secStatus);
                String data = HfCommon.toHexString2Format(new byte[]{buffer[20 + i], buffer[21 + i], buffer[22 + i], buffer[23 + i]}, "");
                dataList.add(data);
                i += 5;
            }
            hfReaderListener.onInventoryMultipleBlocksHandler(_tag,
                    result, 
                    tagType,
                    dsfid,
                    uid,
                    blocks,
                    secStatusList,
                    dataList,
                    1, 
                    EnumReaderStatus.Ok, 
                    structs);
        } else {
            int tagCount = Integer.parseInt(HfCommon.toHexString2Format(new byte[]{buffer[7], buffer[8]}, ""), 16);
            EnumReaderStatus status = EnumReaderStatus.forValue(buffer[9]);
            hfReaderListener.onInventoryMultipleBlocksHandler(_tag,
                    result, 
                    EnumTagType.HF,
                    0,
                    "",
                    0,null, null,
                    tagCount, 
                    status, 
                    structs);
        }
    }

    public boolean is_is_inventory(){
        return _is_inventory;
    }
    /**
     * Read by inventoryUIDResolve to chain rounds; startInventory sets it and stopInventory clears
     * it.
     */
    public boolean _is_inventory = false;
    public boolean _is_inventory_block = false;

    // HfBaseSocket reports the written frame through onSendedHandler.
    private void sendCmd(byte[] sendbytes){
        reader.writeBytes(sendbytes);
    }

    /**
     * 0xEF is also the third header byte, so onReceivedHandler finds each frame by that byte.
     */
    public HfConnector() {
        eof = (byte) 0xEF;
    }

    /**
     * Returns false when the reader can't be reached.
     */
    public boolean open(String ip, int port) {
        // Registered before opening so that events from the new connection reach this connector.
        reader.setOnBaseSocketListener(this);
        return reader.open(ip, port);
    }

    public void updateReadState(EnumModuleState state) {
        reader.updateReadState(state);
    }

    public void close() {
        reader.close();
    }

    /**
     * The frame is 3 header bytes, a length byte, the reader address, the request and 2 CRC bytes,
     * hence 7 plus the request length. swOn's 2-byte request becomes a 9-byte frame with length
     * byte 9. The length must fit one byte, so requests can be at most 248 bytes.
     */
    public void commSend(byte[] request) {
        //request includes[cmd,cmd_len,data..]
        int size = 7 + request.length;
        byte[] sendbytes = new byte[size];
        sendbytes[0] = DEFAULT_HEAD[0];
        sendbytes[1] = DEFAULT_HEAD[1];
        sendbytes[2] = DEFAULT_HEAD[2];
        sendbytes[3] = (byte) sendbytes.length;
        //reader address
        sendbytes[4] = this.reader_address;
        for (int i = 0; i < request.length; i++) {
            sendbytes[5+i] = request[i];
        }
        byte[] bytes = new byte[size - 2];
        for (int j = 0; j < size - 2; j++) {
            bytes[j] = sendbytes[j];
        }
        // The CRC covers every byte before the two CRC bytes, header included, low byte first as
        // cal_crc16 returns them.
        byte[] crc = Crc16New.cal_crc16(bytes, bytes.length);
        sendbytes[size - 2] = crc[0];
        sendbytes[size - 1] = crc[1];
        sendCmd(sendbytes);
    }

    /**
     * Shared by the synchronous commands below: write a ready frame from HfCommon, wait in
     * readBytes for one reply, parse it with the resolver the caller picks and return the static
     * flag it set. The reply's command byte is not checked, so whatever frame arrives is parsed as
     * this command's answer. False also covers a missing or malformed reply.
     */
    public boolean getSystemInfo() {
        byte[] sendbytes = HfCommon.getSystemInfo();
        sendCmd(sendbytes);
        byte[] revBytes = readBytes();
        if (revBytes == null) return false;
        systemInfoResolve(revBytes);
        return SystemInfoResult.result;
    }
    private List<HfTagInfo> hfTagInfos = new ArrayList<>();

    /**
     * No reply is read here; the answer arrives through onReceivedHandler and inventoryUIDResolve.
     */
    public void inventory() {
        // Cleared first so hfTagInfos holds only the tags of this round.
        hfTagInfos.clear();
        byte[] sendbytes = HfCommon.inventory();
        sendCmd(sendbytes);
    }

    /**
     * Clears the block flag and starts the first round; inventoryUIDResolve starts each later
     * round when a summary frame arrives.
     */
    public void startInventory() {
        _is_inventory = true;
        _is_inventory_block = false;
        inventory();
    }

    /**
     * Stops only future rounds; a round already sent still delivers its frames.
     */
    public void stopInventory() {
        _is_inventory = false;
        _is_inventory_block = false;
    }

    public boolean stayQuiet(String uid) {
        byte[] sendbytes = HfCommon.stayQuiet(uid);
        sendCmd(sendbytes);
        byte[] revBytes = readBytes();
        if (revBytes == null) return false;
        commandSetResolve(revBytes);
        return CommandSetResult.result;
    }

    public boolean lockBlocks(String uid, int block_id, int blocks) {
        byte[] sendbytes = HfCommon.lockBlocks(uid,block_id,blocks);
        sendCmd(sendbytes);
        byte[] revBytes = readBytes();
        if (revBytes == null) return false;
        commandSetResolve(revBytes);
        return CommandSetResult.result;
    }

    /**
     * On success the blocks are in ReadBlocksResult.secStatusList and dataList, as well as in the
     * listener call.
     */
    public boolean readMultipleBlocks(String uid, int block_id, int blocks) {
        byte[] sendbytes = HfCommon.readMultipleBlocks(uid,block_id,blocks);
        sendCmd(sendbytes);
        byte[] revBytes = readBytes();
        if (revBytes == null) return false;
        readMultipleBlocksResolve(revBytes);
        return ReadBlocksResult.result;
    }

    public boolean writeMultipleBlocks(String uid, int block_id, ArrayList<String> block_dataList) {
        byte[] sendbytes = HfCommon.writeMultipleBlocks(uid,block_id, block_dataList);
        sendCmd(sendbytes);
        byte[] revBytes = readBytes();
        if (revBytes == null) return false;
        commandSetResolve(revBytes);
        return CommandSetResult.result;
    }

    public boolean select(String uid) {
        byte[] sendbytes = HfCommon.select(uid);
        sendCmd(sendbytes);
        byte[] revBytes = readBytes();
        if (revBytes == null) return false;
        commandSetResolve(revBytes);
        return CommandSetResult.result;
    }

    public boolean resetToReady(String uid) {
        byte[] sendbytes = HfCommon.resetToReady(uid);
        sendCmd(sendbytes);
        byte[] revBytes = readBytes();
        if (revBytes == null) return false;
        commandSetResolve(revBytes);
        return CommandSetResult.result;
    }

    public boolean writeAFI(String uid, int afi) {
        byte[] sendbytes = HfCommon.writeAFI(uid,afi);
        sendCmd(sendbytes);
        byte[] revBytes = readBytes();
        if (revBytes == null) return false;
        commandSetResolve(revBytes);
        return CommandSetResult.result;
    }

    public boolean lockAFI(String uid) {
        byte[] sendbytes = HfCommon.lockAFI(uid);
        sendCmd(sendbytes);
        byte[] revBytes = readBytes();
        if (revBytes == null) return false;
        commandSetResolve(revBytes);
        return CommandSetResult.result;
    }

    public boolean writeDSFID(String uid, int dsfid) {
        byte[] sendbytes = HfCommon.writeDSFID(uid,dsfid);
        sendCmd(sendbytes);
        byte[] revBytes = readBytes();
        if (revBytes == null) return false;
        commandSetResolve(revBytes);
        return CommandSetResult.result;
    }

    public boolean lockDSFID(String uid) {
        byte[] sendbytes = HfCommon.lockDSFID(uid);
        sendCmd(sendbytes);
        byte[] revBytes = readBytes();
        if (revBytes == null) return false;
        commandSetResolve(revBytes);
        return CommandSetResult.result;
    }

    /**
     * On success GetTagInfoResult holds the UID, DSFID, AFI, memory size and chip version.
     */
    public boolean getTagSystem(String uid) {
        byte[] sendbytes = HfCommon.getTagSystem(uid);
        sendCmd(sendbytes);
        byte[] revBytes = readBytes();
        if (revBytes == null) return false;
        getTagInfoResolve(revBytes);
        return GetTagInfoResult.result;
    }

    /**
     * Builds its own 12-byte request and lets commSend add the header, address and CRC, giving a
     * 19-byte frame. The UID must decode to at most 8 bytes or the copy runs past index 9; a
     * shorter UID leaves the rest zero. block_id and blocks keep only their low 8 bits.
     */
    public boolean getMulBlockSecurityStatus(String uid, int block_id, int blocks) {
        //cmd, len, uid, block_id, blocks
        byte[] sendbytes = new byte[12];
        sendbytes[0] = (byte) EnumRfidCommand.GetMulBlocksSecurity.getValue();
        sendbytes[1] = 1;
        byte[] uidbytes = HfCommon.hexString2Bytes(uid);
        for (int i = 0; i < uidbytes.length; ++i) {
            sendbytes[i + 2] = uidbytes[i];
        }
        sendbytes[10] = (byte) block_id;
        sendbytes[11] = (byte) blocks;
        commSend(sendbytes);
        byte[] revBytes = readBytes();
        if (revBytes == null) return false;
        getMulipleBlocksSecStatusResolve(revBytes);
        return ReadBlocksResult.result;
    }

    /**
     * No reply is read here; it reaches inventoryMultipleBlocksResolve through onReceivedHandler.
     * The frame is 11 bytes.
     */
    public void inventoryMultipleBlocks(int block_id, int blocks) {
        //cmd, len, block_id, blocks
        byte[] sendbytes = new byte[4];
        sendbytes[0] = (byte) EnumRfidCommand.InventoryMultipleBlocks.getValue();
        sendbytes[1] = 1;
        sendbytes[2] = (byte) block_id;
        sendbytes[3] = (byte) blocks;
        commSend(sendbytes);
    }

    public boolean setEAS(String uid) {
        byte[] sendbytes = HfCommon.setEAS(uid);
        sendCmd(sendbytes);
        byte[] revBytes = readBytes();
        if (revBytes == null) return false;
        commandSetResolve(revBytes);
        return CommandSetResult.result;
    }

    public boolean resetEAS(String uid, int order) {
        byte[] sendbytes = HfCommon.resetEAS(uid);
        sendCmd(sendbytes);
        byte[] revBytes = readBytes();
        if (revBytes == null) return false;
        commandSetResolve(revBytes);
        return CommandSetResult.result;
    }

    public boolean lockEAS(String uid, int order) {
        byte[] sendbytes = HfCommon.lockEAS(uid);
        sendCmd(sendbytes);
        byte[] revBytes = readBytes();
        if (revBytes == null) return false;
        commandSetResolve(revBytes);
        return CommandSetResult.result;
    }

    public boolean alarmEAS(String uid) {
        byte[] sendbytes = HfCommon.alarmEAS(uid);
        sendCmd(sendbytes);
        byte[] revBytes = readBytes();
        if (revBytes == null) return false;
        commandSetResolve(revBytes);
        return CommandSetResult.result;
    }

    /**
     * No reply is read here. Any answer goes through onReceivedHandler, and because
     * resolveProtocol has no case for it, it lands in commandSetResolve.
     */
    public void swOn() {
        //cmd, len
        byte[] sendbytes = new byte[2];
        sendbytes[0] = (byte) EnumRfidCommand.SWOn.getValue();
        sendbytes[1] = 0;
        commSend(sendbytes);
    }

    public void swOff() {
        //cmd, len
        byte[] sendbytes = new byte[2];
        sendbytes[0] = (byte) EnumRfidCommand.SWOff.getValue();
        sendbytes[1] = 0;
        commSend(sendbytes);
    }

    /**
     * Three-byte frame start that readBytes, commSend and onReceivedHandler all match against.
     */
    private final byte[] DEFAULT_HEAD = {(byte) 0xDD, 0x11, (byte) 0xEF};
    private static final int MAX_BUFFER = 100;
    /**
     * Length of the frame being assembled. It is kept across onReceivedHandler calls so a frame
     * split over several reads is finished once enough bytes arrive.
     */
    private int ilen;
    /**
     * Bytes received but not yet cut into frames; it grows across calls.
     */
    private ArrayList<Byte> responseList = new ArrayList<>();
    protected OutputStream mOutputStream;
    protected InputStream mInputStream;
    private boolean auto_read = false;

    @Override
    public void onSendedHandler(Socket socket, byte[] buffer) {
        hfReaderListener.onDataSendedHandler(_tag, buffer);
    }

    /**
     * Appends the new bytes and cuts out as many whole frames as the buffer holds; a partial frame
     * stays in responseList for the next call.
     */
    @Override
    public void onReceivedHandler(Socket socket, byte[] buffer) {
        hfReaderListener.onDataBaseReceivedHandler(_tag,buffer);
        for (byte b : buffer) responseList.add(b);
        int eofIndex;
        while (responseList.size() > 0) {
            if (eof == 0x00)
                eofIndex = responseList.size() - 1; // 0x00做结束符，表示没有结束符
            else eofIndex = responseList.indexOf(eof);
            // With DD 11 EF 09 ... buffered, eofIndex is 2, the two bytes before it match the
            // header and ilen becomes 9. If one stray byte precedes DD, eofIndex is 3 and
            // removeRange gets index 0, the position just before the header.
            if (eofIndex >= 2) {
                byte[] header = new byte[]{responseList.get(eofIndex - 1), responseList.get(eofIndex - 2)};
                if (header[0] == DEFAULT_HEAD[1] && header[1] == DEFAULT_HEAD[0]) {
                    if (eofIndex > 2)
                        responseList = HfCommon.removeRange(responseList, eofIndex - 3);
                }
                if (responseList.size() >= 4) {
                    ilen = ToUnsigned.toUnsingned2(responseList.get(3));
                }
            } else {
                responseList = HfCommon.removeRange(responseList, eofIndex);
            }
            // Stops when no usable length is known or the frame is not complete yet; the rest
            // waits for more data.
            if (ilen < 6 || responseList.size() < ilen)
                break;
            // ilen - 1 is the index of the frame's last byte, used both to copy the frame out and
            // to drop it from the buffer.
            byte[] response = HfCommon.copyTo(responseList, ilen - 1);
            responseList = HfCommon.removeRange(responseList, ilen - 1);
            // Resetting ilen when the remainder is shorter than another frame of this size makes
            // the next pass take its length from a fresh header.
            if (responseList.size() < ilen)
                ilen = 0;
            // A frame that fails to parse is reported and dropped, so the reading thread goes on.
            try {
                resolveProtocol(response);
            } catch (RuntimeException e) {
                hfReaderListener.onDataErrorHandler(e.toString());
            }
        }

    }

    /**
     * Only the error text is forwarded; the socket and the code are dropped.
     */
    @Override
    public void onErrorHandler(Socket socket, int icode, String error) {
        hfReaderListener.onDataErrorHandler(error);
    }
}
