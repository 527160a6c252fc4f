/*
 * Lists the ways of reaching a device (serial, TCP, UDP, FTP or USB), each with an integer code.
 * Constructors record each code in a static map, and forValue reads it back.
 */
package com.evnono.reader.hf.rfidenum;

import java.util.HashMap;

/**
 * 通信方式
 */
public enum EnumCommunicateType {
    //空
    Null(0x00),

    //串口
    SerialPort(0x01),

    //TCP客户端
    TcpClient(0x02),

    //TCP服务器
    TcpServer(0x03),

    //UDP客户端
    UdpClient(0x04),

    //UDP服务器
    UdpServer(0x05),

    //FTP
    Ftp(0x06),

    //USB
    Usb(0x07);


    private int intValue;
    private static HashMap<Integer, EnumCommunicateType> mappings;
    /**
     * The map is built lazily because enum constants are constructed before the class's other
     * static fields are set up, so it must be created on the first constructor call.
     */
    private static synchronized HashMap<Integer, EnumCommunicateType> getMappings() {
        if (mappings == null) {
            mappings = new HashMap<Integer, EnumCommunicateType>();
        }
        return mappings;
    }

    private EnumCommunicateType(int value) {
        intValue = value;
        getMappings().put(value, this);
    }

    public int getValue() {
        return intValue;
    }

    public static EnumCommunicateType forValue(int value) {
        return getMappings().get(value);
    }
}
