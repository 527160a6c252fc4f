package com.evnono.reader.hf.model;

/**
 * All fields are static, so one shared result set; channels is an int, the rest Strings.
 */
public class SystemInfoResult {

	    /// <summary>
	    /// 获取设备系统信息结果数据
	    /// </summary>

	    /// <summary>
	    /// 设备IC信息
	    /// </summary>
	    public static String sn;

	    /// <summary>
	    /// 固件版本号
	    /// </summary>
	    public static String firmwareVer;

	    /// <summary>
	    /// 硬件版本号
	    /// </summary>
	    public static String hardwareVer;

	    /// <summary>
	    /// 设备允许的最大功率
	    /// </summary>
	    public static String normalPower;

	    /// <summary>
	    /// 最大的通道数
	    /// </summary>
	    public static int channels;

	    /// <summary>
	    /// 出厂日期
	    /// </summary>
	    public static String createDate;

	    /**
	     * Defaults to false until assigned.
	     */
	    public static boolean result;
}
