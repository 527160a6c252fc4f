/*
 * Command codes for the door unit, stored by code in a static map that each constant fills during
 * construction and that forValue searches.
 */
package com.evnono.reader.hf.rfidenum;

import java.util.HashMap;

/**
 * 防盗门指令枚举
 */
public enum EnumRfDoorCommand {
    //获取防盗门系统信息
    GetSystemInfo(0x00),

    //获取防盗门系统参数
    GetParameters(0xF9),

    //设置防盗门系统参数
    SetParameters(0xFA),

    //流量控制(复位)
    ResetFlowCount(0xF8),

    //级联标签ID 上传
    UidUpload(0x01),

    //级联流量控制数据上传
    FlowUpload(0xF7),

    //上传数据结束标志(一轮数据循环结束后防盗门会发出此指令)
    FinishUpload(0x03),

    //读UID
    Inventory(0x01),

    //读索引
    InventoryMultipleBlocks(0x50);


    private int intValue;
    private static HashMap<Integer, EnumRfDoorCommand> mappings;
    private static synchronized HashMap<Integer, EnumRfDoorCommand> getMappings() {
        if (mappings == null) {
            mappings = new HashMap<Integer, EnumRfDoorCommand>();
        }
        return mappings;
    }

    private EnumRfDoorCommand(int value) {
        intValue = value;
        getMappings().put(value, this);
    }

    public int getValue() {
        return intValue;
    }

    /**
     * Codes are not unique: UidUpload and Inventory share 0x01. Inventory is built later, so its
     * put replaces the earlier entry and forValue(0x01) always gives Inventory, never UidUpload.
     */
    public static EnumRfDoorCommand forValue(int value) {
        return getMappings().get(value);
    }
}
