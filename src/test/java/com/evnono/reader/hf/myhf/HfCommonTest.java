/*
 * Exercises HfCommon's static frame builders, conversions and frame splitters, plus Crc16New and
 * HfConnector's request wrapping. assertFrame is the shared check that each built frame has the
 * reader layout, so the builder tests only give the address, command and expected data.
 */
package com.evnono.reader.hf.myhf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.evnono.reader.hf.CommunicatorStruct;
import com.evnono.reader.hf.Crc16New;
import com.evnono.reader.hf.DoorCommunicatorStruct;
import com.evnono.reader.hf.ToUnsigned;
import com.evnono.reader.hf.rfidenum.EnumBaudRate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class HfCommonTest {
    private static final String UID = "E004010203040506";
    private static final byte[] PWD = {1, 2, 3, 4};

    /**
     * The layout checked is three header bytes, one length byte counting the whole frame, the
     * address, the command, the data, then two CRC bytes computed over everything before them. For
     * example, a request with one data byte is 3+1+1+1+1+2 = 9 bytes and carries 09 as its length.
     */
    private static void assertFrame(byte[] frame, int address, int cmd, String data) {
        assertEquals("DD11EF", HfCommon.toHexString2Format(Arrays.copyOfRange(frame, 0, 3), ""));
        assertEquals(frame.length, frame[3] & 0xFF);
        assertEquals(address, frame[4]);
        assertEquals(cmd, frame[5] & 0xFF);
        assertEquals(data, HfCommon.toHexString2Format(Arrays.copyOfRange(frame, 6, frame.length - 2), ""));
        assertArrayEquals(Crc16New.cal_crc16(frame, frame.length - 2), Arrays.copyOfRange(frame, frame.length - 2, frame.length));
    }

    @Test
    public void crcOfCheckString() {
        // Pins Crc16New to a fixed result for the nine ASCII digits, so any change to its
        // algorithm or byte order fails here before any frame goes wrong.
        assertArrayEquals(new byte[]{(byte) 0x91, 0x6F}, Crc16New.cal_crc16("123456789".getBytes(), 9));
    }

    @Test
    public void buildersPlaceUidAndArguments() {
        assertFrame(HfCommon.getSystemInfo(), 0, 0x00, "00");
        // The UID goes into frames as given, not reversed the way convertUID reverses it, after a
        // leading 01 byte. The start block and the count follow, here 03 and 02.
        assertFrame(HfCommon.readMultipleBlocks(UID, 3, 2), 0, 0x23, "01" + UID + "0302");
        assertFrame(HfCommon.writeMultipleBlocks(UID, 1, new ArrayList<>(Arrays.asList("11223344", "55667788"))),
                0, 0x24, "01" + UID + "010204" + "1122334455667788");
        // The password builders put the byte 10 and the four password bytes after the UID, then
        // their own argument.
        assertFrame(HfCommon.writeAFI4Pwd(UID, PWD, 0xC2), 0, 0x27, "01" + UID + "1001020304C2");
        assertFrame(HfCommon.pwdProtect(UID, PWD, 3), 0, 0xA6, "01" + UID + "100102030403");
        assertFrame(HfCommon.writePwd(UID, PWD, new byte[]{5, 6, 7, 8}), 0, 0xB4, "01" + UID + "100102030405060708");
        assertFrame(HfCommon.lockPwd(UID, PWD), 0, 0xB5, "01" + UID + "1001020304");
        assertFrame(HfCommon.inventoryMultipleBlocks(0, 4), 0, 0x50, "010004");
        assertFrame(HfCommon.SetBaudRate(EnumBaudRate.BaudRate115200), 0, 0xFA, "000111");
    }

    @Test
    public void commSendWrapsRequestWithReaderAddress() throws Exception {
        // Port 0 picks a free loopback port, and the accepted socket lets the test read the raw
        // bytes HfConnector sends.
        try (ServerSocket peer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            HfConnector connector = new HfConnector();
            connector.setOnHfReaderListener(new RecordingListener());
            connector.setReaderAddress((byte) 5);
            connector.open("127.0.0.1", peer.getLocalPort());
            try (Socket socket = peer.accept()) {
                // commSend is given only the command and data bytes. The connector adds the
                // header, the length, the address set above and the CRC, giving the 9-byte frame
                // read next.
                connector.commSend(new byte[]{(byte) 0xE5, 0x00});
                InputStream in = socket.getInputStream();
                assertFrame(in.readNBytes(9), 5, 0xE5, "00");
            }
            connector.close();
        }
    }

    @Test
    public void conversions() {
        // hex
        assertEquals("0A FF ", HfCommon.toHexString2Format(new byte[]{0x0A, (byte) 0xFF}, " "));
        assertArrayEquals(new byte[]{0x0A, (byte) 0xFF}, HfCommon.hexString2Bytes("0AFF"));
        // strings
        assertEquals("读写器", HfCommon.bytes2String(HfCommon.string2Bytes("读写器")));
        assertEquals("é", HfCommon.bytes2String(HfCommon.string2Bytes("é", "UTF-8"), "UTF-8"));
        assertEquals("\0\0", HfCommon.getZeros(2));
        // numbers
        assertEquals(258, HfCommon.convertInteger(new byte[]{1, 2}));
        // convertUShort reads two bytes big-endian into a short, so 80 00 comes out negative and
        // only ToUnsigned turns it into 32768.
        assertEquals(32767, HfCommon.convertUShort(new byte[]{0x7F, (byte) 0xFF}));
        assertEquals(32768, ToUnsigned.toUnsigned(HfCommon.convertUShort(new byte[]{(byte) 0x80, 0x00})));
        assertArrayEquals(new byte[]{0, 5}, HfCommon.convertBytes(5));
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xFF}, HfCommon.convertBytes2((short) -1));
        assertEquals(255, HfCommon.toUnsigned((byte) 0xFF));
        assertEquals(65535, ToUnsigned.toUnsigned((short) -1));
        // 1999 ms gives 1 because the date becomes whole seconds and the remainder is dropped.
        assertEquals(1, HfCommon.convertDateTimeToInt(new Date(1999)));
        // UID order and "h.l" nibbles
        assertEquals("0807060504030201", HfCommon.convertUID("0102030405060708"));
        // Each nibble is printed in decimal with a dot between them, so AB gives 10.11 rather than
        // A.B.
        assertEquals("1.2", HfCommon.convertHalfInt(0x12));
        assertEquals("10.11", HfCommon.convertHalfInt(0xAB));
        // bits
        assertEquals(1, HfCommon.getIntegerSomeBit(0b0100, 2));
        assertFalse(HfCommon.getBoolSomeBit(0b0100, 1));
        // The first argument is the bit index: setting bit 3 of 0 gives 8, and clearing bit 3 of
        // 15 gives 7.
        assertEquals(8, HfCommon.setIntegerSomeBit(3, 0, true));
        assertEquals(7, HfCommon.setIntegerSomeBit(3, 0xF, false));
    }

    @Test
    public void structsSplitReplyFrames() {
        // A 12-byte reply, with length 0C, whose four data bytes are split two ways below.
        byte[] frame = {(byte) 0xDD, 0x11, (byte) 0xEF, 0x0C, 0x01, (byte) 0xA2, 0x59, 0x00, 0x33, 0x44, 0x12, 0x34};
        CommunicatorStruct struct = HfCommon.getCommunicatorStruct(frame);
        assertEquals("DD11EF", struct.getHeader());
        assertEquals("0C", struct.getLength());
        assertEquals("01", struct.getAddress());
        assertEquals("A2", struct.getCmd());
        assertEquals("59003344", struct.getData());
        assertEquals("1234", struct.getCrcData());
        // The door view reads the first data byte as door state and the second as alarm state,
        // keeps the rest as data, and takes the address byte as the RF position.
        DoorCommunicatorStruct door = HfCommon.getDoorCommunicatorStruct(frame);
        assertEquals("59", door.getDoorState());
        assertEquals("00", door.getAlarmState());
        assertEquals("3344", door.getData());
        assertEquals("01", door.getRfPositon());
    }
}
