/*
 * High-frequency tag type codes. HF and HF_1 are separate constants for codes 0x01 and 0x03, and
 * each is put in a static map when it is built.
 */
package com.evnono.reader.hf.rfidenum;

import java.util.HashMap;

/**
 * 枚举 标签类型
 * <p/>
 * HF表示高频（13.56MHz）
 */
public enum EnumTagType {
    //高频标签
    HF(0x01),

    //高频标签(与上同义)
    HF_1(0x03);


    private int intValue;
    private static HashMap<Integer, EnumTagType> mappings;

    //<editor-fold desc="Java标准版中的方法">
    private static synchronized HashMap<Integer, EnumTagType> getMappings() {
        if (mappings == null) {
            mappings = new HashMap<Integer, EnumTagType>();
        }
        return mappings;
    }

    private EnumTagType(int value) {
        intValue = value;
        getMappings().put(value, this);
    }

    public int getValue() {
        return intValue;
    }

    /**
     * forValue(0x03) returns HF_1, not HF, so a test against HF alone misses that code.
     */
    public static EnumTagType forValue(int value) {
        return getMappings().get(value);
    }
    //</editor-fold>
}
