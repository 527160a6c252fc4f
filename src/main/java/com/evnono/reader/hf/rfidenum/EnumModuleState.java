/*
 * Module states whose code is simply their declaration position.
 */
package com.evnono.reader.hf.rfidenum;

/**
 * 模块状态
 */
public enum EnumModuleState {
    //空闲状态
    IDLE,

    //工作状态
    WORK,

    //暂停阶段
    PAUSE;


    public int getValue() {
        return this.ordinal();
    }

    /**
     * A value outside 0 to 2 throws ArrayIndexOutOfBoundsException instead of returning null.
     */
    public static EnumModuleState forValue(int value) {
        return values()[value];
    }
}
