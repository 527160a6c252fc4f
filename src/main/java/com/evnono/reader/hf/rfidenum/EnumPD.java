/*
 * Tag permission flags, each a single bit from 0x0001 to 0x0010, registered by value in a static
 * map when constructed.
 */
package com.evnono.reader.hf.rfidenum;

import java.util.HashMap;

public enum EnumPD {
    //可读
    Read(0x0001),

    //可写
    Write(0x0002),

    //隐私
    Privacy(0x0004),

    //销毁
    Destroy(0x0008),

    //EAS_AFI
    Eas_Afi(0x0010);


    private int intValue;
    private static HashMap<Integer, EnumPD> mappings;
    private static synchronized HashMap<Integer, EnumPD> getMappings() {
        if (mappings == null) {
            mappings = new HashMap<Integer, EnumPD>();
        }
        return mappings;
    }

    private EnumPD(int value) {
        intValue = value;
        getMappings().put(value, this);
    }

    public int getValue() {
        return intValue;
    }

    /**
     * Matches only one flag at a time: a combined mask such as 0x0003 returns null.
     */
    public static EnumPD forValue(int value) {
        return getMappings().get(value);
    }
}
