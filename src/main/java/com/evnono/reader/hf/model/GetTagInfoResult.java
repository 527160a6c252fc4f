package com.evnono.reader.hf.model;

/**
 * All fields are static, so only one result exists and every user of the class shares it.
 */
public class GetTagInfoResult {

	/// <summary>
    /// 标签UID
    /// </summary>
    public static String uid;
	
    /// <summary>
    /// dsfid值
    /// </summary>
    public static int dsfid;

    /// <summary>
    /// afi值
    /// </summary>
    public static int afi;

    /// <summary>
    /// 标签内存大小
    /// </summary>
    public static int mem_size;

    /// <summary>
    /// 标签IC型号
    /// </summary>
    public static String chip_ver;

    /// <summary>
    /// 结果标志
    /// </summary>
    public static boolean result;

}
