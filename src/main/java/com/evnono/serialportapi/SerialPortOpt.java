package com.evnono.serialportapi;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The serial port of HfReader: SerialPortJNI's natives on the descriptor it keeps in mFd.
 */
public class SerialPortOpt extends SerialPortJNI {

    /**
     * Opens the device and keeps its descriptor in mFd, which stays null when it can't be opened.
     */
    @Override
    public FileDescriptor openDev(String dev) {
        mFd = super.openDev(dev);
        return mFd;
    }

    @Override
    public int closeDev(FileDescriptor fd) {
        int ret = super.closeDev(fd);
        mFd = null;
        return ret;
    }

    /**
     * Reads what has come, up to buf.length bytes; returns the count, or -1 without a port.
     */
    public int readBytes(byte[] buf) {
        return readBytes(mFd, buf, buf.length);
    }

    public boolean writeBytes(byte[] buf) {
        return writeBytes(mFd, buf, buf.length);
    }

    public InputStream getInputStream() {
        return mFd == null ? null : new FileInputStream(mFd);
    }

    public OutputStream getOutputStream() {
        return mFd == null ? null : new FileOutputStream(mFd);
    }
}
