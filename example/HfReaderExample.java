/*
 * The library's example: connects to an HF reader, prints the listener's callbacks, runs an
 * inventory while the reading thread works, then pauses it and runs system info, a block write and
 * read-back and tag info on the first tag found.
 *
 *   java -cp target/classes example/HfReaderExample.java tcp HOST PORT
 *   java -cp target/classes -Djava.library.path=target/native example/HfReaderExample.java serial PREFIX NUM
 */
import com.evnono.reader.hf.CommunicatorStruct;
import com.evnono.reader.hf.model.GetTagInfoResult;
import com.evnono.reader.hf.model.ReadBlocksResult;
import com.evnono.reader.hf.model.SystemInfoResult;
import com.evnono.reader.hf.myhf.HfCommon;
import com.evnono.reader.hf.myhf.HfConnector;
import com.evnono.reader.hf.myhf.HfReader;
import com.evnono.reader.hf.rfidenum.EnumModuleState;
import com.evnono.reader.hf.rfidenum.EnumReaderStatus;
import com.evnono.reader.hf.rfidenum.EnumResults;
import com.evnono.reader.hf.rfidenum.EnumRfidCommand;
import com.evnono.reader.hf.rfidenum.EnumSecStatus;
import com.evnono.reader.hf.rfidenum.EnumTagType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiPredicate;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * Drives one reader through a fixed sequence from main, with Printer as the listener. The backend
 * that opens decides only how the Reader record is filled. Each component is a method reference or
 * lambda on the opened object, so every step after setup is the same code for TCP and serial.
 */
public class HfReaderExample {

    /** The calls of the example, as HfConnector and HfReader both offer them. */
    record Reader(Consumer<EnumModuleState> state, Runnable inventory, BooleanSupplier systemInfo,
                  BiPredicate<String, ArrayList<String>> write, Predicate<String> read, Predicate<String> tagInfo,
                  Runnable close) {
    }

    /**
     * Printer adds to this list from the reading thread's inventory callbacks, and main reads it
     * after the pause. The copy-on-write list lets those two threads share it without locks. It
     * holds only the UIDs of SingleTag results, in the order they arrived.
     */
    static final List<String> uids = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws Exception {
        Printer printer = new Printer();
        Reader reader;
        // The backend is chosen only when there are exactly three arguments and the first is tcp
        // or serial; anything else falls through to the usage line.
        if (args.length == 3 && args[0].equals("tcp")) {
            HfConnector connector = new HfConnector();
            connector.setOnHfReaderListener(printer);
            // open returns false when the reader can't be reached, and the example stops there
            // because every later call needs the connection.
            if (!connector.open(args[1], Integer.parseInt(args[2]))) {
                System.out.println("can't connect to " + args[1] + ":" + args[2]);
                return;
            }
            // Write and read are both pinned to block 0, and read fetches one block, so the
            // read-back covers exactly the block just written.
            reader = new Reader(connector::updateReadState, connector::inventory, connector::getSystemInfo,
                    (uid, data) -> connector.writeMultipleBlocks(uid, 0, data), uid -> connector.readMultipleBlocks(uid, 0, 1),
                    connector::getTagSystem, connector::close);
        } else if (args.length == 3 && args[0].equals("serial")) {
            // fix_name is a static prefix that open joins with the number, as the failure message
            // below prints args[1] followed by args[2]. Because it is static, it must be set
            // before open, and it applies to every HfReader.
            HfReader.fix_name = args[1];
            HfReader serial = new HfReader();
            serial.setOnHfReaderListener(printer);
            if (!serial.open(Integer.parseInt(args[2]))) {
                System.out.println("can't open " + args[1] + args[2]);
                serial.close();
                return;
            }
            reader = new Reader(serial::updateReadState, serial::inventory, serial::getSystemInfo,
                    (uid, data) -> serial.writeMultipleBlocks(uid, 0, data), uid -> serial.readMultipleBlocks(uid, 0, 1),
                    serial::getTagSystem, serial::close);
        } else {
            System.out.println("usage: HfReaderExample tcp HOST PORT | serial PREFIX NUM");
            return;
        }

        // WORK lets the reading thread take the inventory replies and pass them to Printer, which
        // fills uids. The one-second sleep gives those replies time to arrive before main looks at
        // uids.
        reader.state().accept(EnumModuleState.WORK);
        reader.inventory().run();
        Thread.sleep(1000);
        // PAUSE, then 200 ms, so the reading thread finishes its current read and leaves the
        // replies of the synchronous calls below to those calls.
        reader.state().accept(EnumModuleState.PAUSE);
        Thread.sleep(200);
        // getSystemInfo answers true or false and puts the parsed fields in SystemInfoResult's
        // static fields, which is where firmwareVer is read from.
        System.out.println("system info: " + reader.systemInfo().getAsBoolean() + ", firmware " + SystemInfoResult.firmwareVer);
        // The tag steps run only when the inventory reported at least one tag, and they use the
        // first UID collected.
        if (!uids.isEmpty()) {
            String uid = uids.get(0);
            // The data is one block of eight hex digits. It is a mutable ArrayList because write
            // takes an ArrayList<String>.
            ArrayList<String> data = new ArrayList<>(List.of("12345678"));
            System.out.println("write block 0 of " + uid + ": " + reader.write().test(uid, data));
            // The read result lands in the static ReadBlocksResult.dataList, so after a successful
            // read it holds the one block read back.
            System.out.println("read block 0: " + reader.read().test(uid) + " " + ReadBlocksResult.dataList);
            // mem_size comes from the tag info reply and is printed as a count of blocks.
            System.out.println("tag info: " + reader.tagInfo().test(uid) + ", memory " + GetTagInfoResult.mem_size + " blocks");
        }
        // IDLE first, so the reading thread is out of its pause and leaves its loop when the port closes
        reader.state().accept(EnumModuleState.IDLE);
        // The 100 ms gives the reading thread time to act on IDLE before close runs.
        Thread.sleep(100);
        reader.close().run();
    }

    /**
     * Called from the reading thread rather than from main. Apart from printing, only
     * onInventoryUIDHandler touches shared state, through uids.
     */
    static class Printer implements HfReader.OnHfReaderListener {
        public void onDataSendedHandler(Object tag, byte[] data) {
            // toHexString2Format puts the separator after every byte, including the last, so each
            // line ends with a space, as in 0A FF followed by a space.
            System.out.println("sent " + HfCommon.toHexString2Format(data, " "));
        }

        public void onDataBaseReceivedHandler(Object tag, byte[] data) {
            System.out.println("received " + HfCommon.toHexString2Format(data, " "));
        }

        public void onDataReceivedHandler(Object tag, byte[] data) {
            System.out.println("frame " + HfCommon.toHexString2Format(data, " "));
        }

        public void onDataErrorHandler(String error) {
            System.out.println("error " + error);
        }

        public void onResponseListHandler(Object tag, ArrayList<Byte> responseList) {
            System.out.println("response list " + responseList);
        }

        public void onSystemInfoHandler(Object tag, EnumResults result, String createDate, int channels, String normalPower,
                String hardwareVer, String firmwareVer, String sn, CommunicatorStruct structs) {
            System.out.println("system info " + result + ": date " + createDate + ", channels " + channels + ", power "
                    + normalPower + ", hardware " + hardwareVer + ", firmware " + firmwareVer + ", serial " + sn);
        }

        public void onInventoryUIDHandler(Object tag, EnumResults result, EnumTagType tagType, int dsfid, String uid,
                int tagCount, EnumReaderStatus status, CommunicatorStruct structs) {
            // An empty uid marks the summary of a round, which is printed with its tag count; a
            // non-empty uid is a single tag's UID.
            System.out.println("inventory " + result + (uid.isEmpty() ? ": " + tagCount + " tags" : ": " + uid));
            // Only SingleTag results name one tag, so only those UIDs are kept for the write and
            // read steps.
            if (result == EnumResults.SingleTag) uids.add(uid);
        }

        public void onCommandSetHandler(Object tag, EnumRfidCommand cmd, EnumResults result, int order,
                CommunicatorStruct structs) {
            System.out.println("command " + cmd + ": " + result);
        }

        public void onReadSingleBlocksHandler(Object tag, EnumResults result, EnumSecStatus secStatus, String data,
                CommunicatorStruct structs) {
            System.out.println("block " + result + ": " + data);
        }

        public void onReadMultipleBlocksHandler(Object tag, EnumResults result, int blocks,
                ArrayList<EnumSecStatus> secStatusList, ArrayList<String> dataList, CommunicatorStruct structs) {
            System.out.println("blocks " + result + ": " + dataList + " " + secStatusList);
        }

        public void onGetTagInfoHanler(Object tag, EnumResults result, int dsfid, String uid, int afi, int memSize,
                String chipVer, CommunicatorStruct structs) {
            System.out.println("tag info " + result + ": " + uid + ", DSFID " + dsfid + ", AFI " + afi + ", memory " + memSize);
        }

        public void onGetMulipleBlocksSecStatusHandler(Object tag, EnumResults result, int blocks,
                ArrayList<EnumSecStatus> secStatusList, CommunicatorStruct structs) {
            System.out.println("block security " + result + ": " + secStatusList);
        }

        public void onInventoryMultipleBlocksHandler(Object tag, EnumResults result, EnumTagType tagType, int dsfid,
                String uid, int blocks, ArrayList<EnumSecStatus> secStatusList, ArrayList<String> dataList,
                int tagCount, EnumReaderStatus status, CommunicatorStruct structs) {
            System.out.println("inventory with blocks " + result + ": " + uid + " " + dataList);
        }
    }
}
