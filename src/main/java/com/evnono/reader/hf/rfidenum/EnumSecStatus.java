/*
 * Lock states of a tag block, coded 0x00 to 0x02. The constructors register them in a static map
 * so that forValue can turn a status byte into a constant.
 */
package com.evnono.reader.hf.rfidenum;

import java.util.HashMap;

/**
 * 枚举 安全位
 */
public enum EnumSecStatus {
    //没有锁定
    Unlocked(0x00),

    //用户锁定
    UserLocked(0x01),

    //出厂锁定
    FactoryLocked(0x02);


    private int intValue;
    private static HashMap<Integer, EnumSecStatus> mappings;

    private static synchronized HashMap<Integer, EnumSecStatus> getMappings() {
        if (mappings == null) {
            mappings = new HashMap<Integer, EnumSecStatus>();
        }
        return mappings;
    }

    private EnumSecStatus(int value) {
        intValue = value;
        getMappings().put(value, this);
    }

    public int getValue() {
        return intValue;
    }

    /**
     * Any other code, such as 0x03, gives null.
     */
    public static EnumSecStatus forValue(int value) {
        return getMappings().get(value);
    }
}
