/*
 * Records the HfReader listener callbacks that tests check, as one text line each, in a list that
 * the test thread can poll. Each recording callback adds a line that starts with a fixed word
 * (sent, error, systemInfo, inventory, command, single, read, tagInfo, security, inventoryBlocks).
 * await calls matching every 50 ms until enough lines with that prefix have arrived. The three
 * raw-data and response-list callbacks record nothing.
 */
package com.evnono.reader.hf.myhf;

import com.evnono.reader.hf.CommunicatorStruct;
import com.evnono.reader.hf.rfidenum.EnumReaderStatus;
import com.evnono.reader.hf.rfidenum.EnumResults;
import com.evnono.reader.hf.rfidenum.EnumRfidCommand;
import com.evnono.reader.hf.rfidenum.EnumSecStatus;
import com.evnono.reader.hf.rfidenum.EnumTagType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps the listener's callbacks as lines, such as "command SetEAS OK 0". */
class RecordingListener implements HfReader.OnHfReaderListener {
    /**
     * CopyOnWriteArrayList lets callbacks append from another thread while matching iterates over
     * a snapshot, without a ConcurrentModificationException.
     */
    final List<String> events = new CopyOnWriteArrayList<>();

    /** Waits up to 5 s for the count-th line that starts with prefix, and returns it. */
    String await(String prefix, int count) throws InterruptedException {
        // 100 polls with a 50 ms sleep give the 5 s limit. count is 1-based and follows arrival
        // order, so await("command", 2) returns the second command line; count must be at least 1.
        for (int i = 0; i < 100; i++) {
            List<String> found = matching(prefix);
            if (found.size() >= count) return found.get(count - 1);
            Thread.sleep(50);
        }
        // The failure message lists every recorded line, not only the matching ones, to show what
        // did arrive.
        throw new AssertionError("no " + prefix + " in " + events);
    }

    String await(String prefix) throws InterruptedException {
        return await(prefix, 1);
    }

    List<String> matching(String prefix) {
        List<String> found = new ArrayList<>();
        // This is a plain startsWith test, so the prefix "inventory" also matches "inventoryBlocks
        // ..." lines; a trailing space in the prefix keeps them apart.
        for (String event : events) if (event.startsWith(prefix)) found.add(event);
        return found;
    }

    public void onDataSendedHandler(Object tag, byte[] data) {
        events.add("sent " + HfCommon.toHexString2Format(data, ""));
    }

    /**
     * Raw received bytes are not recorded, so tests cannot await them.
     */
    public void onDataBaseReceivedHandler(Object tag, byte[] data) {
    }

    public void onDataReceivedHandler(Object tag, byte[] data) {
    }

    public void onDataErrorHandler(String error) {
        events.add("error " + error);
    }

    public void onResponseListHandler(Object tag, ArrayList<Byte> responseList) {
    }

    public void onSystemInfoHandler(Object tag, EnumResults result, String createDate, int channels, String normalPower,
            String hardwareVer, String firmwareVer, String sn, CommunicatorStruct structs) {
        // Only the result, creation date and firmware version are kept; channels, power, hardware
        // version and serial number are dropped.
        events.add("systemInfo " + result + " " + createDate + " " + firmwareVer);
    }

    public void onInventoryUIDHandler(Object tag, EnumResults result, EnumTagType tagType, int dsfid, String uid,
            int tagCount, EnumReaderStatus status, CommunicatorStruct structs) {
        // Tag type and reader status are not recorded, so tests can only compare result, UID, tag
        // count and DSFID.
        events.add("inventory " + result + " " + uid + " " + tagCount + " " + dsfid);
    }

    public void onCommandSetHandler(Object tag, EnumRfidCommand cmd, EnumResults result, int order,
            CommunicatorStruct structs) {
        events.add("command " + cmd + " " + result + " " + order);
    }

    public void onReadSingleBlocksHandler(Object tag, EnumResults result, EnumSecStatus secStatus, String data,
            CommunicatorStruct structs) {
        events.add("single " + result + " " + secStatus + " " + data);
    }

    public void onReadMultipleBlocksHandler(Object tag, EnumResults result, int blocks,
            ArrayList<EnumSecStatus> secStatusList, ArrayList<String> dataList, CommunicatorStruct structs) {
        // dataList is printed through ArrayList.toString, giving a line such as "read OK [a, b]"
        // with the block count and security states left out.
        events.add("read " + result + " " + dataList);
    }

    public void onGetTagInfoHanler(Object tag, EnumResults result, int dsfid, String uid, int afi, int memSize,
            String chipVer, CommunicatorStruct structs) {
        events.add("tagInfo " + result + " " + uid + " " + dsfid + " " + afi + " " + memSize);
    }

    public void onGetMulipleBlocksSecStatusHandler(Object tag, EnumResults result, int blocks,
            ArrayList<EnumSecStatus> secStatusList, CommunicatorStruct structs) {
        events.add("security " + result + " " + secStatusList);
    }

    public void onInventoryMultipleBlocksHandler(Object tag, EnumResults result, EnumTagType tagType, int dsfid,
            String uid, int blocks, ArrayList<EnumSecStatus> secStatusList, ArrayList<String> dataList,
            int tagCount, EnumReaderStatus status, CommunicatorStruct structs) {
        events.add("inventoryBlocks " + result + " " + uid + " " + dataList + " " + tagCount);
    }
}
