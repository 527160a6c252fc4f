package com.evnono.reader.hf.myhf;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts stubs/HfReaderDevice.java as the README does, and for the serial tests a socat pty
 * linked to its port.
 */
class ReaderStandIn {
    static final String UID1 = "E004010000000001";
    static final String UID2 = "E004010000000002";
    static final String MISSING = "E0040100000000FF";

    final Process device;
    final int port;
    final List<Process> socats = new ArrayList<>();

    ReaderStandIn() throws Exception {
        String java = System.getProperty("java.home") + "/bin/java";
        device = new ProcessBuilder(java, "stubs/HfReaderDevice.java", "0", UID1, UID2)
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        port = Integer.parseInt(new BufferedReader(new InputStreamReader(device.getInputStream())).readLine().trim());
    }

    /** Links DIR/ttyCOM1 to a TCP port on this machine; returns the prefix for HfReader.fix_name. */
    String linkPty(int tcpPort) throws Exception {
        File dir = Files.createTempDirectory("hfpty").toFile();
        File link = new File(dir, "ttyCOM1");
        socats.add(new ProcessBuilder("socat", "pty,rawer,link=" + link, "tcp:127.0.0.1:" + tcpPort)
                .redirectError(ProcessBuilder.Redirect.INHERIT).start());
        for (int i = 0; i < 100 && !link.exists(); i++) Thread.sleep(50);
        return dir + "/ttyCOM";
    }

    void stop() {
        for (Process socat : socats) socat.destroyForcibly();
        device.destroyForcibly();
    }
}
