/*
 * Scan modes by code, with Off at 0xFF rather than zero. Each constant adds itself to a static map
 * when it is built, and forValue reads that map.
 */
package com.evnono.reader.hf.rfidenum;

import java.util.HashMap;

/**
 * 扫描类型
 */
public enum EnumScanMode {
    //关
    Off(0xFF),

    //读索引
    ReadBlock(0x01),

    //读UID
    ReadUid(0x02),

    //读UID AFI
    ReadUid4Afi(0x03);


    private int intValue;
    private static HashMap<Integer, EnumScanMode> mappings;
    private static synchronized HashMap<Integer, EnumScanMode> getMappings() {
        if (mappings == null) {
            mappings = new HashMap<Integer, EnumScanMode>();
        }
        return mappings;
    }

    private EnumScanMode(int value) {
        intValue = value;
        getMappings().put(value, this);
    }

    public int getValue() {
        return intValue;
    }

    /**
     * forValue(0xFF) gives Off, while forValue(0x00) gives null, so zero does not decode to any
     * mode.
     */
    public static EnumScanMode forValue(int value) {
        return getMappings().get(value);
    }
}
