/*
 * Names each door-and-stage position, A1 to B3, by a byte code. Each constructor files its
 * constant in a static map by code, so forValue can turn a received byte back into a position.
 */
package com.evnono.reader.hf.rfidenum;

import java.util.HashMap;

public enum EnumDoorPostion {
    //第A门第1级
    A1(0xA1),

    //第A门第2级
    A2(0xA2),

    //第A门第3级
    A3(0xA3),

    //第B门第1级
    B1(0xB1),

    //第B门第2级
    B2(0xB2),

    //第B门第3级
    B3(0xB3);


    private int intValue;
    private static HashMap<Integer, EnumDoorPostion> mappings;

    private static synchronized HashMap<Integer, EnumDoorPostion> getMappings() {
        if (mappings == null) {
            mappings = new HashMap<Integer, EnumDoorPostion>();
        }
        return mappings;
    }

    private EnumDoorPostion(int value) {
        intValue = value;
        getMappings().put(value, this);
    }

    public int getValue() {
        return intValue;
    }

    /**
     * Only the six listed codes resolve; forValue(0xA4) gives null.
     */
    public static EnumDoorPostion forValue(int value) {
        return getMappings().get(value);
    }
}
