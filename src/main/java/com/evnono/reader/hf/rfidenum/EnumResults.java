package com.evnono.reader.hf.rfidenum;

import java.util.HashMap;

/**
 * 枚举 操作结果
 */
public enum EnumResults {
    //warning: More than one RF-tag on the Antennal!
    SingleTag(0x01),

    //标签干扰
    //warning: Because of the environment noise,receive date error!
    NoiseBigger(0x58),

    //successful
    OK(0x59),

    //warning: Noneed or can't execute the command！
    CmdNotSupport(0x90),

    //warning: number of tag date block is too much!
    TagDataOver(0x93),

    //没有标签
    //warning: no RF-tag
    NoTag(0x94),

    //匹配错误
    //匹配错误 Input parameter error!
    Error(0x95),

    TagLocked(0x97),

    RoundError(0x98),

    PwdError(0x99);


    private int intValue;
    /**
     * Keep without an initializer: the constants register here while being built, before static
     * initializers would run.
     */
    private static HashMap<Integer, EnumResults> mappings;
    private static synchronized HashMap<Integer, EnumResults> getMappings() {
        if (mappings == null) {
            mappings = new HashMap<Integer, EnumResults>();
        }
        return mappings;
    }

    private EnumResults(int value) {
        intValue = value;
        getMappings().put(value, this);
    }

    public int getValue() {
        return intValue;
    }

    /**
     * Returns null for any status byte not listed, such as 0x96; switching on that null throws
     * NullPointerException.
     */
    public static EnumResults forValue(int value) {
        return getMappings().get(value);
    }
}
