/*
 * Numbers the extended reader settings from 0x01 to 0x0C, so a setting can be named in a command
 * and read back from a reply. Each constant records its number in a static map as it is
 * constructed.
 */
package com.evnono.reader.hf.rfidenum;

import java.util.HashMap;

/**
 * 枚举 读写器拓展参数(非结构体)
 */
public enum EnumReaderADDL {
    //串口波特率
    SetBaudRate(0x01),

    //RS485地址
    SlaveId(0x02),

    //扫描模式
    ScanMode(0x03),

    //预留功能
    ScanBlockId(0x04),

    //预留功能
    ScanBlockNums(0x05),

    //预留功能
    ScanAfiMode(0x06),

    //预留功能
    BuzzCascade(0x07),

    //预留功能
    RelayCascade(0x08),

    //预留功能
    ScanTimes(0x09),

    //预留功能
    ScanReadOnly(0x0A),

    //预留功能
    ScanAsciiMode(0x0B),

    //预留功能
    ScanEnterMode(0x0C);


    private int intValue;
    private static HashMap<Integer, EnumReaderADDL> mappings;
    private static synchronized HashMap<Integer, EnumReaderADDL> getMappings() {
        if (mappings == null) {
            mappings = new HashMap<Integer, EnumReaderADDL>();
        }
        return mappings;
    }

    private EnumReaderADDL(int value) {
        intValue = value;
        getMappings().put(value, this);
    }

    public int getValue() {
        return intValue;
    }

    /**
     * forValue(0x03) gives ScanMode, while 0x00 and anything above 0x0C give null.
     */
    public static EnumReaderADDL forValue(int value) {
        return getMappings().get(value);
    }
}
