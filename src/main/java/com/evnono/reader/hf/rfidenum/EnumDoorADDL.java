package com.evnono.reader.hf.rfidenum;

import java.util.HashMap;

/**
 * Parameter codes of the door controller; the high nibble groups them, e.g. 0x5n antenna enables,
 * 0x6n alarm, beeper and relay outputs.
 */
public enum EnumDoorADDL {

    //级联模式, 标识RFID防盗门级联设备的个数,如:5
    CascadeCount(0x10),

    //主从模式设定, 1:主机,0:从机
    MasterSlaveSet(0x11),

    //天线1工作模式（EAS/AFI）
    EasMode(0x20),

    //天线2工作模式（EAS/AFI）
    AfiMode(0x21),

    //天线3工作模式（AFI/UID）
    Afi_UidMode(0x22),

    //天线34工作模式（UID/NONEADD）
    UidMode(0x23),

    //流向上传模式, 0 不上传标签ID /1 上传标签ID  /2上传标签用户AFI选择上传数据/3上传标签用户块数据
    FlowUploadMode(0x24),

    //TCP上传模式, 0:TCP关闭 /1:TCP短连接上传 /2常在线开 （自动定位到）
    TcpUploadMode(0x25),

    //标签上传模式 0不接收标签上传数据 1接通所有上传数据
    TagReportMode(0x26),

    //选择天线1\2\3中AFI工作太，0天线1，1天线2，2天线3
    AfiDefine(0x30),

    //标签类型设定
    TagTypeDefine(0x40),

    //流向和方向的定义
    FlowStaPos(0x41),

    //RS485 波特率设定 （针对级联）
    BauteRetSet(0x42),

    //天线1使能
    Ant1Enable(0x51),

    //天线2使能
    Ant2Enable(0x52),

    //天线3使能
    Ant3Enable(0x53),

    //天线4使能
    Ant4Enable(0x54),

    //报警器使能
    AudibleAlarmEnable(0x61),

    //蜂鸣器使能
    BeepEnable(0x62),

    //继电器1使能
    Relay1Enable(0x63),

    //继电器2使能
    Relay2Enable(0x64),

    //报警器响声（96H）或蜂鸣器次数(98H)
    AudibleCount(0x65),

    //继电器延时
    RelayDelay(0x66),

    //报警器模式
    AudibleAlarmMode(0x67),

    //读写器发射功率设定 0x00 ~ 0x0F
    RfPower(0x70),

    //UID未定义的情况下选择是否操作定义标签,
    // 0x00不操纵未定义标签, 0x01标签操作高频 /2操作低频，3高低频同时操作
    UidDefine(0x80);

    private int intValue;
    /**
     * Keep without an initializer; the constants fill it while being constructed, before static
     * initializers run.
     */
    private static HashMap<Integer, EnumDoorADDL> mappings;

    private static synchronized HashMap<Integer, EnumDoorADDL> getMappings() {
        if (mappings == null) {
            mappings = new HashMap<Integer, EnumDoorADDL>();
        }
        return mappings;
    }

    private EnumDoorADDL(int value) {
        intValue = value;
        getMappings().put(value, this);
    }

    public int getValue() {
        return intValue;
    }

    /**
     * Returns null for codes between the listed ones, such as 0x55 or 0x43.
     */
    public static EnumDoorADDL forValue(int value) {
        return getMappings().get(value);
    }
}
