/*
 * Ties each serial baud-rate choice to the code used for it. Constants register their codes in a
 * static map as they are built, and forValue does the reverse lookup.
 */
package com.evnono.reader.hf.rfidenum;

import java.util.HashMap;

/**
 * 枚举 串口波特率
 */
public enum EnumBaudRate {
    //串口波特率
    BaudRate9600(150),
    BaudRate19200(25),
    BaudRate38400(56),
    BaudRate57600(87),
    BaudRate115200(17),

    BaudRateDefault(255);


    private int intValue;
    private static HashMap<Integer, EnumBaudRate> mappings;
    private static synchronized HashMap<Integer, EnumBaudRate> getMappings() {
        if (mappings == null) {
            mappings = new HashMap<Integer, EnumBaudRate>();
        }
        return mappings;
    }

    private EnumBaudRate(int value) {
        intValue = value;
        getMappings().put(value, this);
    }

    public int getValue() {
        return intValue;
    }

    /**
     * Keys are the codes, not the rates: forValue(150) gives BaudRate9600, while forValue(9600)
     * gives null.
     */
    public static EnumBaudRate forValue(int value) {
        return getMappings().get(value);
    }
}
