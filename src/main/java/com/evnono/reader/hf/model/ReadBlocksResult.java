package com.evnono.reader.hf.model;

import com.evnono.reader.hf.rfidenum.EnumSecStatus;

import java.util.ArrayList;

/**
 * Static lists stay null until assigned and are shared by every user of the class.
 */
public class ReadBlocksResult {

   /// <summary>
   /// 块访问状态
   /// </summary>
  public static ArrayList<EnumSecStatus> secStatusList;

  /// <summary>
  /// 块数据
  /// </summary>
  public static ArrayList<String> dataList;

  
  /// <summary>
  /// 设置结果
  /// </summary>
  public static boolean result;

}
