/*
 * Reader health states coded 0x00 to 0x03. Constructors store each constant in a static map under
 * its code, and forValue decodes a status byte through it, returning null for codes such as 0x04.
 */
package com.evnono.reader.hf.rfidenum;

import java.util.HashMap;

/**
 * 读写器状态枚举
 */
public enum EnumReaderStatus {
    //正常
    Ok(0x00),

    //警告
    Warn(0x01),

    //超温
    OverTemp(0x02),

    //错误
    Error(0x03);


    private int intValue;
    private static HashMap<Integer, EnumReaderStatus> mappings;

    private static synchronized HashMap<Integer, EnumReaderStatus> getMappings() {
        if (mappings == null) {
            mappings = new HashMap<Integer, EnumReaderStatus>();
        }
        return mappings;
    }

    private EnumReaderStatus(int value) {
        intValue = value;
        getMappings().put(value, this);
    }

    public int getValue() {
        return intValue;
    }

    public static EnumReaderStatus forValue(int value) {
        return getMappings().get(value);
    }
}
