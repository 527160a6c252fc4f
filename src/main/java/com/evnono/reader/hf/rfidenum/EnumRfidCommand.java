package com.evnono.reader.hf.rfidenum;

import java.util.HashMap;

/**
 * 指令枚举
 */
public enum EnumRfidCommand {
    //获取读写器系统信息
    GetSystemInfo(0x00),

    //盘存
    Inventory(0x01),

    //保持标签沉默
    StayQuiet(0x02),

    //读单个块
    ReadSingleBlocks(0x20),

    //写单个块
    WriteSingleBlocks(0x21),

    //锁定块
    LockBlocks(0x22),

    //读多个块
    ReadMultipleBlocks(0x23),

    //写多个块
    WriteMultipleBlocks(0x24),

    //选择标签
    Select(0x25),

    //复位到已准备状态
    ResetToReady(0x26),

    //写AFI
    WriteAFI(0x27),

    //锁定AFI
    LockAFI(0x28),

    //写DSFID
    WriteDSFID(0x29),

    //锁定DSFID
    LockDSFID(0x2A),

    //获取标签系统信息
    GetTagSystem(0x2B),

    //获取多个块的安全状态
    GetMulBlocksSecurity(0x2C),

    //设置EAS
    SetEAS(0xA2),

    //重置EAS
    ResetEAS(0xA3),

    //锁定EAS
    LockEAS(0xA4),

    //启用EAS报警
    AlarmEAS(0xA5),

    //密码保护
    PwdProtect(0xA6),

    //盘存多个块
    InventoryMultipleBlocks(0x50),

    //将新密码写入EAS8688 、 NON-EAS8688 、 EAS8545
    WritePwd(0xB4),

    //保存EAS新密码至EAS8688 读写与全新F-820芯片
    LockPwd(0xB5),

    //打开天线
    SWOn(0xC1),

    //关闭天线
    SWOff(0xC2),

    //噪声测试
    Noise(0xE5),

    //读写器操作
    ReaderCmd(0xFA);


    private int intValue;
    /**
     * Left without an initializer because each constant adds itself here during construction; an
     * initializer would leave an empty map.
     */
    private static HashMap<Integer, EnumRfidCommand> mappings;
    private static synchronized HashMap<Integer, EnumRfidCommand> getMappings() {
        if (mappings == null) {
            mappings = new HashMap<Integer, EnumRfidCommand>();
        }
        return mappings;
    }

    private EnumRfidCommand(int value) {
        intValue = value;
        getMappings().put(value, this);
    }

    /**
     * The code is the command byte and does not follow declaration order, so ordinal() differs
     * from it.
     */
    public int getValue() {
        return intValue;
    }

    /**
     * Returns null for unlisted command bytes, such as 0x2D; switching on that null throws
     * NullPointerException.
     */
    public static EnumRfidCommand forValue(int value) {
        return getMappings().get(value);
    }
}
