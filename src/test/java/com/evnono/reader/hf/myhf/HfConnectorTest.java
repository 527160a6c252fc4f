/*
 * Runs HfConnector against the reader that ReaderStandIn serves on a loopback port, with a fresh
 * one for each test, opened in open() and stopped in close(). RecordingListener turns callbacks
 * into text events, and tests wait on them with await(prefix), or await(prefix, n) for the n-th
 * match. Synchronous calls that return a result are made after pause(), while calls whose answers
 * arrive only through the listener, such as inventory or commSend, run with the reading thread
 * working. Result data is read from the static model classes, which all tests share.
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

/** HfConnector's jobs over TCP against stubs/HfReaderDevice.java. */
@RunWith(RobolectricTestRunner.class)
public class HfConnectorTest {
    private ReaderStandIn standIn;
    private final RecordingListener listener = new RecordingListener();
    private final HfConnector connector = new HfConnector();

    @Before
    public void open() throws Exception {
        standIn = new ReaderStandIn();
        connector.setOnHfReaderListener(listener);
        assertTrue(connector.open("127.0.0.1", standIn.port));
    }

    @After
    public void close() {
        connector.close();
        standIn.stop();
    }

    /**
     * PAUSE plus 50 ms hands the socket to the synchronous call that follows; the serial tests
     * wait 200 ms for the same purpose.
     */
    private void pause() throws InterruptedException {
        connector.updateReadState(EnumModuleState.PAUSE);
        Thread.sleep(50);
    }

    @Test
    public void connectCommSendAndClose() throws Exception {
        // a reply the parser can't take is reported, and the reading thread goes on
        connector.commSend(new byte[]{0x03, 0x00});
        listener.await("error");
        connector.commSend(new byte[]{(byte) 0xE5, 0x00});
        assertEquals("command Noise OK 18", listener.await("command"));
        pause();
        connector.close();
        // After close, a synchronous call returns false instead of throwing.
        assertFalse(connector.getSystemInfo());
    }

    @Test
    public void systemInfo() throws Exception {
        pause();
        assertTrue(connector.getSystemInfo());
        assertEquals("261201", SystemInfoResult.createDate);
        assertEquals(1, SystemInfoResult.channels);
        assertEquals("2.0", SystemInfoResult.normalPower);
        assertEquals("1.1", SystemInfoResult.hardwareVer);
        assertEquals("2.3", SystemInfoResult.firmwareVer);
        assertEquals("0001", SystemInfoResult.sn);
        assertEquals("systemInfo OK 261201 2.3", listener.await("systemInfo"));
    }

    @Test
    public void inventoryOnceAndContinuously() throws Exception {
        connector.inventory();
        // One round reports each tag as its own SingleTag event, then an OK summary with the
        // count, which is 2 for the two tags here.
        assertEquals("inventory OK  2 0", listener.await("inventory OK"));
        assertEquals(Arrays.asList("inventory SingleTag " + UID1 + " 1 0", "inventory SingleTag " + UID2 + " 1 0"),
                listener.matching("inventory SingleTag"));

        connector.startInventory();
        // Waits for the fourth OK overall: the one from the single round above plus three repeated
        // rounds.
        listener.await("inventory OK", 4);
        connector.stopInventory();
        // The first 300 ms lets a round already sent finish. The count must then stay fixed for
        // another 300 ms, which shows that stopInventory halted the repeats.
        Thread.sleep(300);
        int rounds = listener.matching("inventory OK").size();
        Thread.sleep(300);
        assertEquals(rounds, listener.matching("inventory OK").size());
    }

    @Test
    public void writeReadAndLockBlocks() throws Exception {
        pause();
        assertTrue(connector.writeMultipleBlocks(UID1, 2, new ArrayList<>(Arrays.asList("11223344", "55667788"))));
        assertTrue(connector.readMultipleBlocks(UID1, 2, 2));
        assertEquals(Arrays.asList("11223344", "55667788"), ReadBlocksResult.dataList);
        assertTrue(connector.lockBlocks(UID1, 3, 1));
        // Block 3 was just locked, so the write returns false and the TagLocked status arrives at
        // the listener.
        assertFalse(connector.writeMultipleBlocks(UID1, 3, new ArrayList<>(Arrays.asList("00000000"))));
        listener.await("command WriteMultipleBlocks TagLocked");
        // Start 2 with count 3 covers blocks 2 to 4, so only the middle one, block 3, shows
        // UserLocked.
        assertTrue(connector.getMulBlockSecurityStatus(UID1, 2, 3));
        assertEquals("[Unlocked, UserLocked, Unlocked]", ReadBlocksResult.secStatusList.toString());
    }

    @Test
    public void tagInfoWithAfiAndDsfid() throws Exception {
        pause();
        assertTrue(connector.writeAFI(UID1, 0xC2));
        assertTrue(connector.writeDSFID(UID1, 0x81));
        assertTrue(connector.getTagSystem(UID1));
        assertEquals(UID1, GetTagInfoResult.uid);
        assertEquals(0xC2, GetTagInfoResult.afi);
        assertEquals(0x81, GetTagInfoResult.dsfid);
        // 28 is the tag's memory size as the reader reports it.
        assertEquals(28, GetTagInfoResult.mem_size);
        assertTrue(connector.lockAFI(UID1));
        assertTrue(connector.lockDSFID(UID1));
        // Once AFI and DSFID are locked, both writes are refused; only the DSFID refusal is
        // awaited as an event.
        assertFalse(connector.writeAFI(UID1, 1));
        assertFalse(connector.writeDSFID(UID1, 1));
        listener.await("command WriteDSFID TagLocked");
    }

    @Test
    public void quietSelectAndReset() throws Exception {
        pause();
        // A quiet tag stops answering inventory, so the next round counts 1. The state goes back
        // to WORK first so that the inventory reply reaches the listener.
        assertTrue(connector.stayQuiet(UID1));
        connector.updateReadState(EnumModuleState.WORK);
        connector.inventory();
        assertEquals("inventory OK  1 0", listener.await("inventory OK"));
        pause();
        assertTrue(connector.select(UID1));
        assertTrue(connector.resetToReady(UID1));
        connector.updateReadState(EnumModuleState.WORK);
        connector.inventory();
        // select then resetToReady bring UID1 back, and the second OK of the test counts both tags
        // again.
        assertEquals("inventory OK  2 0", listener.await("inventory OK", 2));
    }

    @Test
    public void easWithAlarm() throws Exception {
        pause();
        // alarmEAS is false until setEAS has run, true after it, and false again after resetEAS.
        assertFalse(connector.alarmEAS(UID1));
        assertTrue(connector.setEAS(UID1));
        assertTrue(connector.alarmEAS(UID1));
        assertTrue(connector.resetEAS(UID1, 0));
        assertFalse(connector.alarmEAS(UID1));
        assertTrue(connector.lockEAS(UID1, 0));
        // lockEAS freezes the EAS state, so setEAS is refused with TagLocked.
        assertFalse(connector.setEAS(UID1));
        listener.await("command SetEAS TagLocked");
    }

    @Test
    public void antennaOffAndOn() throws Exception {
        // There is no pause here because the outcomes of swOff, swOn and inventory are awaited as
        // listener events, which the reading thread delivers.
        connector.swOff();
        listener.await("command SWOff OK");
        connector.inventory();
        // With the antenna off, inventory finds no tag and reports NoTag with count 0.
        assertEquals("inventory NoTag  0 0", listener.await("inventory NoTag"));
        connector.swOn();
        listener.await("command SWOn OK");
        connector.inventory();
        assertEquals("inventory OK  2 0", listener.await("inventory OK"));
    }

    @Test
    public void readSingleBlocksWhileListenerReads() throws Exception {
        pause();
        assertTrue(connector.writeMultipleBlocks(UID1, 4, new ArrayList<>(Arrays.asList("11223344", "55667788"))));
        assertTrue(connector.lockBlocks(UID1, 5, 1));
        connector.updateReadState(EnumModuleState.WORK);
        // A raw read-single-block request: the command byte first, then a 01 byte, the UID and the
        // block number. With the thread in WORK, the reply goes to onReadSingleBlocksHandler.
        connector.commSend(HfCommon.hexString2Bytes("2001" + UID1 + "04"));
        assertEquals("single OK Unlocked 11223344", listener.await("single"));
        connector.commSend(HfCommon.hexString2Bytes("2001" + UID1 + "05"));
        assertEquals("single OK UserLocked 55667788", listener.await("single", 2));
        connector.commSend(HfCommon.hexString2Bytes("2001" + MISSING + "00"));
        // A tag not in the field gives Error with empty data, and the inventory after it shows the
        // thread keeps going.
        assertEquals("single Error Unlocked ", listener.await("single", 3));
        connector.inventory();
        assertEquals("inventory OK  2 0", listener.await("inventory OK"));
    }

    @Test
    public void inventoryWithBlocks() throws Exception {
        pause();
        assertTrue(connector.writeMultipleBlocks(UID2, 0, new ArrayList<>(Arrays.asList("CAFEBABE"))));
        connector.updateReadState(EnumModuleState.WORK);
        connector.inventoryMultipleBlocks(0, 2);
        listener.await("inventoryBlocks OK");
        // Block 1 of UID2 was not written in this test and comes back as zeros.
        assertTrue(listener.events.contains("inventoryBlocks SingleTag " + UID2 + " [CAFEBABE, 00000000] 1"));
    }

    @Test
    public void rawFrameAndReplyThroughTheSocket() throws Exception {
        pause();
        // Bypasses the connector's framing and parsing: the raw system info request goes out, and
        // readBytes2 returns the raw reply.
        connector.getMyBaseSocket().writeBytes(HfCommon.getSystemInfo());
        byte[] reply = new byte[64];
        // 20 bytes arrive, which matches the length byte 14 in the reply's fourth position.
        assertEquals(20, connector.getMyBaseSocket().readBytes2(reply));
        assertEquals("DD11EF140000", HfCommon.toHexString2Format(Arrays.copyOf(reply, 6), ""));
        // The synchronous call still works afterwards, so the raw read left nothing behind in the
        // stream.
        assertTrue(connector.getSystemInfo());
    }

    @Test
    public void twoConnectorsKeepTheirOwnFrames() throws Exception {
        // A 10-byte frame, written to the second connector in two halves of 5 bytes.
        byte[] swOnReply = HfCommon.hexString2Bytes("DD11EF0A00C15900BDBE");
        try (ServerSocket peer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            RecordingListener other = new RecordingListener();
            HfConnector second = new HfConnector();
            second.setOnHfReaderListener(other);
            assertTrue(second.open("127.0.0.1", peer.getLocalPort()));
            try (Socket socket = peer.accept()) {
                socket.getOutputStream().write(swOnReply, 0, 5);
                // The second connector now holds half a frame, and the first connector's inventory
                // must still parse cleanly while it waits.
                Thread.sleep(200);
                connector.inventory();
                assertEquals("inventory OK  2 0", listener.await("inventory OK"));
                socket.getOutputStream().write(swOnReply, 5, 5);
                // The rest of the frame arrives, and the second connector joins it with the first
                // half into one SWOn reply.
                other.await("command SWOn OK");
            }
            second.close();
        }
        // There are exactly two SingleTag events, so no bytes from the second connection reached
        // the first listener.
        assertEquals(2, listener.matching("inventory SingleTag").size());
    }

    @Test
    public void wrongPasswordFrame() throws Exception {
        // Sent raw without a pause: the reader rejects the password, and the status comes through
        // the listener.
        connector.getMyBaseSocket().writeBytes(HfCommon.setEAS4Pwd(UID1, new byte[]{1, 2, 3, 4}));
        listener.await("command SetEAS PwdError");
    }

    @Test
    public void tagNotInFieldReturnsFalse() throws Exception {
        pause();
        assertFalse(connector.stayQuiet(MISSING));
        assertFalse(connector.readMultipleBlocks(MISSING, 0, 1));
        listener.await("read Error");
    }

    @Test
    public void noReaderListeningLeavesCommandsFalse() throws Exception {
        int port;
        // Binding port 0 and closing the socket at once yields a port with nothing listening, so
        // open has nothing to connect to.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        HfConnector none = new HfConnector();
        none.setOnHfReaderListener(listener);
        assertFalse(none.open("127.0.0.1", port));
        // Calls on a connector whose open failed return false, and close can still be called.
        assertFalse(none.getSystemInfo());
        assertFalse(none.setEAS(UID1));
        none.close();
    }
}
