/*
 * Runs HfReader over a pty that ReaderStandIn links to its reader, covering the same jobs as
 * HfConnectorTest but on the serial path. Each test sets the static HfReader.fix_name to the
 * prefix linkPty returns and opens number 1, so open joins prefix and number into the device path.
 * The tests check the same RecordingListener events and static result models, with pause() before
 * each synchronous call.
 */
package com.evnono.reader.hf.myhf;

import static com.evnono.reader.hf.myhf.ReaderStandIn.MISSING;
import static com.evnono.reader.hf.myhf.ReaderStandIn.UID1;
import static com.evnono.reader.hf.myhf.ReaderStandIn.UID2;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evnono.reader.hf.model.GetTagInfoResult;
import com.evnono.reader.hf.model.ReadBlocksResult;
import com.evnono.reader.hf.model.SystemInfoResult;
import com.evnono.reader.hf.rfidenum.EnumBaudRate;
import com.evnono.reader.hf.rfidenum.EnumModuleState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;

/** HfReader's jobs on a pty that socat links to stubs/HfReaderDevice.java. */
@RunWith(RobolectricTestRunner.class)
public class HfReaderTest {
    private ReaderStandIn standIn;
    private final RecordingListener listener = new RecordingListener();
    private final HfReader reader = new HfReader();

    @Before
    public void open() throws Exception {
        standIn = new ReaderStandIn();
        // fix_name is static, so this value applies to every HfReader; the test that changes it
        // puts it back.
        HfReader.fix_name = standIn.linkPty(standIn.port);
        reader.setOnHfReaderListener(listener);
        assertTrue(reader.open(1));
    }

    @After
    public void close() {
        reader.close();
        standIn.stop();
    }

    /** Lets the reading thread finish the read it is in, so the synchronous calls get their replies. */
    private void pause() throws InterruptedException {
        reader.updateReadState(EnumModuleState.PAUSE);
        Thread.sleep(200);
    }

    @Test
    public void openSetPortAndClose() throws Exception {
        // setBaudRate and setParity return 0 on success, unlike the boolean command methods.
        assertEquals(0, reader.setBaudRate(115200));
        assertEquals(0, reader.setParity(8, 1, 0));
        pause();
        assertTrue(reader.getSystemInfo());
        assertTrue(reader.close());
        // Once the port is closed, a second close returns false.
        assertFalse(reader.close());
    }

    @Test
    public void systemInfo() throws Exception {
        pause();
        assertTrue(reader.getSystemInfo());
        assertEquals("261201", SystemInfoResult.createDate);
        assertEquals("2.3", SystemInfoResult.firmwareVer);
        assertEquals("systemInfo OK 261201 2.3", listener.await("systemInfo"));
    }

    @Test
    public void inventoryOnceAndContinuously() throws Exception {
        reader.inventory();
        assertEquals("inventory OK  2 0", listener.await("inventory OK"));
        assertEquals(Arrays.asList("inventory SingleTag " + UID1 + " 1 0", "inventory SingleTag " + UID2 + " 1 0"),
                listener.matching("inventory SingleTag"));

        reader.startInventory();
        listener.await("inventory OK", 4);
        reader.stopInventory();
        Thread.sleep(400);
        int rounds = listener.matching("inventory OK").size();
        Thread.sleep(400);
        assertEquals(rounds, listener.matching("inventory OK").size());
    }

    @Test
    public void writeReadAndLockBlocks() throws Exception {
        pause();
        assertTrue(reader.writeMultipleBlocks(UID1, 2, new ArrayList<>(Arrays.asList("11223344", "55667788"))));
        assertTrue(reader.readMultipleBlocks(UID1, 2, 2));
        assertEquals(Arrays.asList("11223344", "55667788"), ReadBlocksResult.dataList);
        assertTrue(reader.lockBlocks(UID1, 3, 1));
        assertFalse(reader.writeMultipleBlocks(UID1, 3, new ArrayList<>(Arrays.asList("00000000"))));
        listener.await("command WriteMultipleBlocks TagLocked");
        assertTrue(reader.getMulBlockSecurityStatus(UID1, 2, 3));
        assertEquals("[Unlocked, UserLocked, Unlocked]", ReadBlocksResult.secStatusList.toString());
    }

    @Test
    public void tagInfoWithAfiAndDsfid() throws Exception {
        pause();
        assertTrue(reader.writeAFI(UID1, 0x07));
        assertTrue(reader.writeDSFID(UID1, 0x9A));
        assertTrue(reader.getTagSystem(UID1));
        assertEquals(0x07, GetTagInfoResult.afi);
        assertEquals(0x9A, GetTagInfoResult.dsfid);
        // The event prints DSFID, AFI and memory size in decimal: 0x9A is 154 and 0x07 is 7.
        assertEquals("tagInfo OK " + UID1 + " 154 7 28", listener.await("tagInfo"));
        assertTrue(reader.lockAFI(UID1));
        assertTrue(reader.lockDSFID(UID1));
        assertFalse(reader.writeAFI(UID1, 1));
        assertFalse(reader.writeDSFID(UID1, 1));
    }

    @Test
    public void quietSelectAndReset() throws Exception {
        pause();
        // UID2 goes quiet here, where HfConnectorTest uses UID1; the round then counts only the
        // other tag.
        assertTrue(reader.stayQuiet(UID2));
        reader.updateReadState(EnumModuleState.WORK);
        reader.inventory();
        assertEquals("inventory OK  1 0", listener.await("inventory OK"));
        pause();
        assertTrue(reader.select(UID2));
        assertTrue(reader.resetToReady(UID2));
        reader.updateReadState(EnumModuleState.WORK);
        reader.inventory();
        // select and resetToReady return UID2 to inventory, and the second OK of the test counts
        // both tags.
        assertEquals("inventory OK  2 0", listener.await("inventory OK", 2));
    }

    @Test
    public void easWithAlarm() throws Exception {
        pause();
        assertTrue(reader.setEAS(UID1));
        assertTrue(reader.alarmEAS(UID1));
        assertTrue(reader.resetEAS(UID1, 0));
        assertFalse(reader.alarmEAS(UID1));
        assertTrue(reader.lockEAS(UID1, 0));
        // After lockEAS, resetEAS is refused and the TagLocked status reaches the listener.
        assertFalse(reader.resetEAS(UID1, 0));
        listener.await("command ResetEAS TagLocked");
    }

    @Test
    public void antennaOffAndOnWhileListenerReads() throws Exception {
        // There is no pause because the switch commands and inventory report only through the
        // listener.
        reader.swOff();
        listener.await("command SWOff OK");
        reader.inventory();
        assertEquals("inventory NoTag  0 0", listener.await("inventory NoTag"));
        reader.swOn();
        listener.await("command SWOn OK");
        reader.inventory();
        assertEquals("inventory OK  2 0", listener.await("inventory OK"));
    }

    @Test
    public void readSingleBlocksWhileListenerReads() throws Exception {
        pause();
        assertTrue(reader.writeMultipleBlocks(UID1, 4, new ArrayList<>(Arrays.asList("11223344", "55667788"))));
        assertTrue(reader.lockBlocks(UID1, 5, 1));
        reader.updateReadState(EnumModuleState.WORK);
        // A raw request of the command byte, a 01 byte, the UID and the block number. With the
        // thread in WORK, the single-block reply goes to the listener.
        reader.commSend(HfCommon.hexString2Bytes("2001" + UID1 + "04"));
        assertEquals("single OK Unlocked 11223344", listener.await("single"));
        reader.commSend(HfCommon.hexString2Bytes("2001" + UID1 + "05"));
        assertEquals("single OK UserLocked 55667788", listener.await("single", 2));
        reader.commSend(HfCommon.hexString2Bytes("2001" + MISSING + "00"));
        // A tag not in the field gives Error with empty data, and the inventory that follows shows
        // the reader still answers.
        assertEquals("single Error Unlocked ", listener.await("single", 3));
        reader.inventory();
        assertEquals("inventory OK  2 0", listener.await("inventory OK"));
    }

    @Test
    public void inventoryWithBlocks() throws Exception {
        pause();
        assertTrue(reader.writeMultipleBlocks(UID1, 1, new ArrayList<>(Arrays.asList("0BADF00D"))));
        reader.updateReadState(EnumModuleState.WORK);
        reader.inventoryMultipleBlocks(1, 1);
        listener.await("inventoryBlocks OK");
        // Start 1 with count 1 returns only block 1, the one written above.
        assertTrue(listener.events.contains("inventoryBlocks SingleTag " + UID1 + " [0BADF00D] 1"));
    }

    @Test
    public void commSendAndReaderSettingFrame() throws Exception {
        // a reply the parser can't take is reported, and the reading thread goes on
        reader.commSend(new byte[]{0x03, 0x00});
        listener.await("error");
        reader.commSend(new byte[]{(byte) 0xE5, 0x00});
        assertEquals("command Noise OK 18", listener.await("command"));
        // A reader-setting frame written straight to the serial port. The reading thread parses
        // its reply and reports it as a ReaderCmd command event.
        assertTrue(reader.getMySerial().writeBytes(HfCommon.SetBaudRate(EnumBaudRate.BaudRate115200)));
        listener.await("command ReaderCmd OK");
    }

    @Test
    public void missingDeviceAndMissingTag() throws Exception {
        HfReader none = new HfReader();
        none.setOnHfReaderListener(listener);
        String prefix = HfReader.fix_name;
        // A device that doesn't exist makes open return false. The prefix is restored so that the
        // rest of this test and later tests open the linked pty.
        HfReader.fix_name = "/dev/no-such-port";
        assertFalse(none.open(1));
        none.close();
        HfReader.fix_name = prefix;

        pause();
        // With the linked reader, a missing tag fails both the read, with a read Error event, and
        // the tag info call.
        assertFalse(reader.readMultipleBlocks(MISSING, 0, 1));
        listener.await("read Error");
        assertFalse(reader.getTagSystem(MISSING));
    }

    @Test
    public void replyShorterThanItsLengthIsNoReply() throws Exception {
        try (ServerSocket peer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Links a second pty to a plain server socket, so the test controls every byte this
            // HfReader receives.
            HfReader.fix_name = standIn.linkPty(peer.getLocalPort());
            HfReader cut = new HfReader();
            cut.setOnHfReaderListener(listener);
            assertTrue(cut.open(1));
            try (Socket socket = peer.accept()) {
                // Paused so that the truncated bytes wait for the synchronous call rather than
                // going to the reading thread.
                cut.updateReadState(EnumModuleState.PAUSE);
                Thread.sleep(200);
                // 11 of the 20 bytes of a system info reply
                socket.getOutputStream().write(HfCommon.hexString2Bytes("DD11EF1400000000000000"));
                // The length byte promises 20 bytes and only 11 arrive, so getSystemInfo returns
                // false instead of parsing a partial frame.
                assertFalse(cut.getSystemInfo());
            }
            cut.close();
        }
    }
}
