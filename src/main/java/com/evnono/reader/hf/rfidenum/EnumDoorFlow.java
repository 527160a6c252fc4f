/*
 * Gives the traffic direction through a door. In is 0x01 and Out is 0x10, so forValue(0x02)
 * returns null rather than Out. Each constant adds itself to a static map as it is built.
 */
package com.evnono.reader.hf.rfidenum;

import java.util.HashMap;

public enum EnumDoorFlow {
    //空
    Null(0x00),

    //入
    In(0x01),

    //出
    Out(0x10);


    private int intValue;
    private static HashMap<Integer, EnumDoorFlow> mappings;

    private static synchronized HashMap<Integer, EnumDoorFlow> getMappings() {
        if (mappings == null) {
            mappings = new HashMap<Integer, EnumDoorFlow>();
        }
        return mappings;
    }

    private EnumDoorFlow(int value) {
        intValue = value;
        getMappings().put(value, this);
    }

    public int getValue() {
        return intValue;
    }

    public static EnumDoorFlow forValue(int value) {
        return getMappings().get(value);
    }
}
