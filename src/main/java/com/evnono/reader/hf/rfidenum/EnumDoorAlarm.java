/*
 * Lists the alarm kinds a door unit can report, keyed by byte codes that are not in numeric order.
 * forValue returns null for any code outside these four, such as 0x01.
 */
package com.evnono.reader.hf.rfidenum;

import java.util.HashMap;

public enum EnumDoorAlarm {
    //空
    Null(0x00),

    //EAS报警
    EAS(0x59),

    //AFI报警
    AFI(0x58),

    //标签错误
    Error(0x95);


    private int intValue;
    private static HashMap<Integer, EnumDoorAlarm> mappings;

    /**
     * The map is created on the first constructor call, because the constants are built before any
     * other static state.
     */
    private static synchronized HashMap<Integer, EnumDoorAlarm> getMappings() {
        if (mappings == null) {
            mappings = new HashMap<Integer, EnumDoorAlarm>();
        }
        return mappings;
    }

    private EnumDoorAlarm(int value) {
        intValue = value;
        getMappings().put(value, this);
    }

    public int getValue() {
        return intValue;
    }

    public static EnumDoorAlarm forValue(int value) {
        return getMappings().get(value);
    }
}
