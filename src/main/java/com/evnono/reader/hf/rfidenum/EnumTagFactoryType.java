/*
 * Maps the tag maker codes 0x04, 0x33 and 0x4B to constants through a static map the constructors
 * fill. forValue returns null for any maker code not listed.
 */
package com.evnono.reader.hf.rfidenum;

import java.util.HashMap;

/**
 * 枚举 标签厂商类型
 */
public enum EnumTagFactoryType {
    //恩智浦ICODE
    NXP(0x04),

    //AMIC
    AMIC(0x33),

    //复旦
    FUDAN(0x4B);


    private int intValue;
    private static HashMap<Integer, EnumTagFactoryType> mappings;

    //<editor-fold desc="Java标准版中的方法">
    private static synchronized HashMap<Integer, EnumTagFactoryType> getMappings() {
        // The map is made on first use because the constants run their constructors before any
        // later static initializer would.
        if (mappings == null) {
            mappings = new HashMap<Integer, EnumTagFactoryType>();
        }
        return mappings;
    }

    private EnumTagFactoryType(int value) {
        intValue = value;
        getMappings().put(value, this);
    }

    public int getValue() {
        return intValue;
    }

    public static EnumTagFactoryType forValue(int value) {
        return getMappings().get(value);
    }
    //</editor-fold>
}
