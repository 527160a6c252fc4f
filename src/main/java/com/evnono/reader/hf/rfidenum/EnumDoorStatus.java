/*
 * Lists door controller fault states, numbered 0x00 to 0x04 in declaration order. Each constant
 * puts itself in a static map during construction, and forValue uses that map to decode a status
 * byte.
 */
package com.evnono.reader.hf.rfidenum;

import java.util.HashMap;

public enum EnumDoorStatus
{
    //空
    Null(0x00),

    //读写器温度过高
    OverTemp(0x01),

    //环境噪声过大 （有信道干扰）
    EnvirNoise(0x02),

    //内键通信错误 （读写器与控制刷直接的通信故障 具体原因更新中。。。）
    InterCommError(0x03),

    //外部连接失败（防盗门控制器与外部连接通信故障，一般是485通道）
    ExterLineEroor(0x04);


    private int intValue;
    private static HashMap<Integer, EnumDoorStatus> mappings;
    private static synchronized HashMap<Integer, EnumDoorStatus> getMappings() {
        if (mappings == null) {
            mappings = new HashMap<Integer, EnumDoorStatus>();
        }
        return mappings;
    }

    private EnumDoorStatus(int value) {
        intValue = value;
        getMappings().put(value, this);
    }

    public int getValue() {
        return intValue;
    }

    /**
     * Returns null for any code below zero or above 0x04, so the result must be checked before it
     * is dereferenced.
     */
    public static EnumDoorStatus forValue(int value) {
        return getMappings().get(value);
    }
}
