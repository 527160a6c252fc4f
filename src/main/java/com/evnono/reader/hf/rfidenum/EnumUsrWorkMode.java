/*
 * Network port modes coded 0x00 to 0x03. Each constant saves itself in a static map under its code
 * during construction.
 */
package com.evnono.reader.hf.rfidenum;

import java.util.HashMap;

/**
 * 枚举 网口模式
 *
 * UDP,TCP_Client,UDP_Server,TCP_Server
 */
public enum EnumUsrWorkMode {
    //UDP
    Udp(0x00),

    //TCP客户端
    TCP_Client(0x01),

    //UDP服务器
    UDP_Server(0x02),

    //TCP服务器
    TCP_Server(0x03);


    private int intValue;

    private static HashMap<Integer, EnumUsrWorkMode> mappings;

    private static synchronized HashMap<Integer, EnumUsrWorkMode> getMappings() {
        if (mappings == null) {
            mappings = new HashMap<Integer, EnumUsrWorkMode>();
        }
        return mappings;
    }

    private EnumUsrWorkMode(int value) {
        intValue = value;
        getMappings().put(value, this);
    }

    public int getValue() {
        return intValue;
    }

    /**
     * Decodes a mode byte: forValue(0x02) gives UDP_Server, and codes outside 0x00 to 0x03 give
     * null.
     */
    public static EnumUsrWorkMode forValue(int value) {
        return getMappings().get(value);
    }
}
