/*
 * A plain stand-in for the HF reader device (not its firmware), for runs and tests where no reader
 * is at hand. It speaks the reader's frames (DD 11 EF | LEN | ADDR | CMD | data | CRC lo, hi) on
 * every TCP connection to 127.0.0.1, all of them one reader with one set of tags.
 *
 *   java stubs/HfReaderDevice.java PORT UID...
 *
 * PORT 0 takes a free port; the port it listens on is printed first. Each UID (16 hex digits) is a
 * tag in the field with 28 blocks of 4 bytes. Requests' CRCs are not checked; replies carry theirs.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HfReaderDevice {

    static final int BLOCKS = 28;
    static final int OK = 0x59, NO_TAG = 0x94, ERROR = 0x95, NOT_SUPPORTED = 0x90, LOCKED = 0x97, PWD_ERROR = 0x99;

    static class Tag {
        byte[] uid;
        byte[] data = new byte[BLOCKS * 4];
        byte[] security = new byte[BLOCKS];
        byte[] pwd = new byte[4];
        int dsfid, afi, pdm;
        boolean dsfidLocked, afiLocked, eas, easLocked, pwdLocked, quiet, selected;
    }

    static final List<Tag> tags = new ArrayList<>();
    static final Map<Integer, Integer> settings = new HashMap<>();
    static boolean antennaOn = true;

    public static void main(String[] args) throws IOException {
        for (int i = 1; i < args.length; i++) {
            Tag tag = new Tag();
            tag.uid = new byte[8];
            for (int j = 0; j < 8; j++)
                tag.uid[j] = (byte) Integer.parseInt(args[i].substring(j * 2, j * 2 + 2), 16);
            tags.add(tag);
        }
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
        System.out.println(server.getLocalPort());
        System.out.flush();
        while (true) {
            Socket socket = server.accept();
            new Thread(() -> serve(socket)).start();
        }
    }

    /** Gathers the bytes of one connection into whole frames, however TCP splits or joins them. */
    static void serve(Socket socket) {
        try (socket) {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            byte[] pending = new byte[0];
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                pending = Arrays.copyOf(pending, pending.length + n);
                System.arraycopy(buf, 0, pending, pending.length - n, n);
                int pos = 0;
                while (pending.length - pos >= 4) {
                    if ((pending[pos] & 0xFF) != 0xDD || pending[pos + 1] != 0x11 || (pending[pos + 2] & 0xFF) != 0xEF
                            || (pending[pos + 3] & 0xFF) < 7) {
                        pos++;
                        continue;
                    }
                    int len = pending[pos + 3] & 0xFF;
                    if (pending.length - pos < len) break;
                    byte[] reply;
                    synchronized (tags) {
                        reply = answer(Arrays.copyOfRange(pending, pos, pos + len));
                    }
                    out.write(reply);
                    out.flush();
                    pos += len;
                }
                pending = Arrays.copyOfRange(pending, pos, pending.length);
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    static byte[] answer(byte[] f) throws IOException {
        int addr = f[4], cmd = f[5] & 0xFF, dataLen = f.length - 8;
        switch (cmd) {
            case 0x00: // date 26-12-01, 1 channel, power 2.0, hardware 1.1, firmware 2.3, serial 0001
                return frame(addr, cmd, 0, 0, 0, 0x26, 0x12, 0x01, 1, 0x20, 0x11, 0x23, 0x00, 0x01);
            case 0x01:
            case 0x50:
                return inventory(f, addr, cmd);
            case 0xC1:
            case 0xC2:
                antennaOn = cmd == 0xC1;
                return frame(addr, cmd, OK, 0);
            case 0xE5:
                return frame(addr, cmd, OK, 0x12);
            case 0xFA:
                settings.put(f[7] & 0xFF, f[8] & 0xFF);
                return frame(addr, cmd, OK, 0);
            default:
        }
        Tag tag = find(f);
        if (tag == null)
            return frame(addr, cmd, cmd == 0x20 || cmd == 0x23 || cmd == 0x2C ? ERROR : NO_TAG, 0);
        // a password frame carries 10 PWD(4) after the UID
        boolean withPwd = (cmd == 0x27 || cmd >= 0xA2) && dataLen >= 14 && f[15] == 0x10;
        if (withPwd && !Arrays.equals(tag.pwd, Arrays.copyOfRange(f, 16, 20)))
            return frame(addr, cmd, PWD_ERROR, 0);
        int start = f.length >= 19 ? f[15] & 0xFF : 0, count = f.length >= 19 ? f[16] & 0xFF : 0;
        boolean inRange = count > 0 && start + count <= BLOCKS;
        int result = OK;
        switch (cmd) {
            case 0x02:
                tag.quiet = true;
                tag.selected = false;
                break;
            case 0x25:
                tag.selected = true;
                tag.quiet = false;
                break;
            case 0x26:
                tag.selected = false;
                tag.quiet = false;
                break;
            case 0x20: {
                if (f.length < 18 || (f[15] & 0xFF) >= BLOCKS) return frame(addr, cmd, ERROR, 0);
                ByteArrayOutputStream d = new ByteArrayOutputStream();
                d.write(0);
                blocks(d, tag, f[15] & 0xFF, 1);
                return frame(addr, cmd, d.toByteArray());
            }
            case 0x22:
                if (!inRange) return frame(addr, cmd, ERROR, 0);
                for (int i = start; i < start + count; i++)
                    if (tag.security[i] == 0) tag.security[i] = 1;
                break;
            case 0x23: {
                if (!inRange) return frame(addr, cmd, ERROR, 0);
                ByteArrayOutputStream d = new ByteArrayOutputStream();
                d.write(count);
                d.write(0);
                blocks(d, tag, start, count);
                return frame(addr, cmd, d.toByteArray());
            }
            case 0x24:
                if (!inRange || dataLen < 12 + 4 * count) return frame(addr, cmd, ERROR, 0);
                for (int i = start; i < start + count; i++)
                    if (tag.security[i] != 0) return frame(addr, cmd, LOCKED, 0);
                System.arraycopy(f, 18, tag.data, start * 4, count * 4);
                break;
            case 0x2C: {
                if (!inRange) return frame(addr, cmd, ERROR, 0);
                ByteArrayOutputStream d = new ByteArrayOutputStream();
                d.write(count);
                d.write(tag.security, start, count);
                return frame(addr, cmd, d.toByteArray());
            }
            case 0x2B: {
                ByteArrayOutputStream d = new ByteArrayOutputStream();
                d.write(tag.dsfid);
                d.write(tag.uid);
                d.write(tag.afi);
                d.write(0);
                d.write(BLOCKS);
                d.write(0x01);
                return frame(addr, cmd, d.toByteArray());
            }
            case 0x27:
                if (tag.afiLocked) result = LOCKED;
                else tag.afi = f[withPwd ? 20 : 15] & 0xFF;
                break;
            case 0x28:
                tag.afiLocked = true;
                break;
            case 0x29:
                if (tag.dsfidLocked) result = LOCKED;
                else tag.dsfid = f[15] & 0xFF;
                break;
            case 0x2A:
                tag.dsfidLocked = true;
                break;
            case 0xA2:
            case 0xA3:
                if (tag.easLocked) result = LOCKED;
                else tag.eas = cmd == 0xA2;
                break;
            case 0xA4:
                tag.easLocked = true;
                break;
            case 0xA5:
                if (!tag.eas) result = NO_TAG;
                break;
            case 0xA6:
                tag.pdm = f[20] & 0xFF;
                break;
            case 0xB4:
                if (tag.pwdLocked) result = LOCKED;
                else tag.pwd = Arrays.copyOfRange(f, 20, 24);
                break;
            case 0xB5:
                tag.pwdLocked = true;
                break;
            default:
                result = NOT_SUPPORTED;
        }
        return frame(addr, cmd, result, 0);
    }

    /** One frame a tag in the field (with its blocks for 0x50), then the summary. */
    static byte[] inventory(byte[] f, int addr, int cmd) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int found = 0;
        for (Tag tag : tags) {
            if (!antennaOn || tag.quiet) continue;
            ByteArrayOutputStream d = new ByteArrayOutputStream();
            d.write(0x01);
            d.write(0x01);
            d.write(tag.dsfid);
            d.write(tag.uid);
            if (cmd == 0x50) {
                int start = Math.min(f[7] & 0xFF, BLOCKS), count = f[8] & 0xFF;
                count = Math.min(count == 0 ? BLOCKS : count, BLOCKS - start);
                d.write(count);
                d.write(0);
                blocks(d, tag, start, count);
            }
            out.write(frame(addr, cmd, d.toByteArray()));
            found++;
        }
        out.write(frame(addr, cmd, found > 0 ? OK : NO_TAG, found >> 8, found, 0));
        return out.toByteArray();
    }

    static void blocks(ByteArrayOutputStream d, Tag tag, int start, int count) {
        for (int i = start; i < start + count; i++) {
            d.write(tag.security[i]);
            d.write(tag.data, i * 4, 4);
        }
    }

    static Tag find(byte[] f) {
        if (!antennaOn || f.length < 17) return null;
        for (Tag tag : tags)
            if (Arrays.equals(tag.uid, Arrays.copyOfRange(f, 7, 15))) return tag;
        return null;
    }

    static byte[] frame(int addr, int cmd, int... data) {
        byte[] bytes = new byte[data.length];
        for (int i = 0; i < data.length; i++) bytes[i] = (byte) data[i];
        return frame(addr, cmd, bytes);
    }

    static byte[] frame(int addr, int cmd, byte[] data) {
        int len = data.length + 8;
        byte[] f = new byte[len];
        f[0] = (byte) 0xDD;
        f[1] = 0x11;
        f[2] = (byte) 0xEF;
        f[3] = (byte) len;
        f[4] = (byte) addr;
        f[5] = (byte) cmd;
        System.arraycopy(data, 0, f, 6, data.length);
        // CRC-16 over all bytes before it: start 0xFFFF, reflected polynomial 0x8408, low byte first
        int crc = 0xFFFF;
        for (int i = 0; i < len - 2; i++) {
            crc ^= f[i] & 0xFF;
            for (int j = 0; j < 8; j++) crc = (crc & 1) != 0 ? (crc >> 1) ^ 0x8408 : crc >> 1;
        }
        f[len - 2] = (byte) crc;
        f[len - 1] = (byte) (crc >> 8);
        return f;
    }
}
