/*
 * Maps the three addressing modes to their integer codes and back, through a static map that each
 * constant fills while it is being constructed.
 */
package com.evnono.reader.hf.rfidenum;

import java.util.HashMap;

/**
 * 枚举 寻址模式
 */
public enum EnumAddressMode {
    //无地址模式
    NoneAddressed(0x00),

    //地址模式
    Addressed(0x01),

    //选中模式
    Selected(0x02);

    private int intValue;
    private static HashMap<Integer, EnumAddressMode> mappings;
    private static synchronized HashMap<Integer, EnumAddressMode> getMappings() {
        if (mappings == null) {
            mappings = new HashMap<Integer, EnumAddressMode>();
        }
        return mappings;
    }

    private EnumAddressMode(int value) {
        intValue = value;
        getMappings().put(value, this);
    }

    public int getValue() {
        return intValue;
    }

    /**
     * Looks the code up in that map, so forValue(0x01) gives Addressed, and an unlisted code such
     * as 3 gives null.
     */
    public static EnumAddressMode forValue(int value) {
        return getMappings().get(value);
    }
}
