package com.evnono.serialportapi;

import java.io.FileDescriptor;

public class SerialPortJNI {

    public FileDescriptor mFd;
    public int mSpeed;
    public int mDataBits;
    public int mStopBits;
    public int mParity;
    public int mDevNum; //设备COM口号



    static{
        // Runs once when the class loads, so the native methods below can link; if the library is
        // missing, loading this class fails with UnsatisfiedLinkError.
        System.loadLibrary("rt_serialport");
    }

    /**
     *  @param speed     波特率
     */
    public native int setSpeed(FileDescriptor fd, int speed);

    /**
     *  @param databits -- 数据位
     *  @param stopbits -- 停止位
     *  @param parity   -- 效验类型
     */
    public native int setParity(FileDescriptor fd,int databits, int stopbits, int parity);

    public native FileDescriptor openDev(String Dev);

    public native int closeDev(FileDescriptor fd);

    /**
     *  @param size       读取串口Buf字符数
     */
    public native int readBytes(FileDescriptor fd,byte[] buf, int size);

    /**
     *  @param size  数据长度
     */
    public native boolean writeBytes(FileDescriptor fd,byte[] buf, int size);


}
