/*
 * Computes a 16-bit CRC over the first pLen bytes, shifting right one bit at a time with
 * polynomial 0x8408 from a start value of 0xFFFF and no final inversion.
 */
package com.evnono.reader.hf;

public class Crc16New {

	/**
	 * 功能说明：计算CRC16校验值
	 * 传入参数：pCrcData—待计算的字节数据；pLen—数据中，前多少位数据参与计算（即参与计算的数据长度）
	 * 返回值：CRC16值，返回的是一个长度为2的字节数组
	 * 注意事项：低字节在前（下标为0），高字节在后（下标为1）
	 */
	public static byte[] cal_crc16(byte[] pCrcData, int pLen){
		int tmpCrc = 65535;  
		int itemp;
		// A pLen larger than the array throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < pLen; i++) { 
			int ib = pCrcData[i]; 
			
	        ib = ib & 0xff;//将字节作为无符号数字 
			
			tmpCrc ^= ib;
			tmpCrc &= 0xffff;//保留低16位
			
			for (int j = 0; j < 8; j++) { 
				itemp = tmpCrc & 1;
				if (itemp != 0) 
				{ 
					tmpCrc = (tmpCrc >> 1)^0x8408;
					tmpCrc = tmpCrc & 0xffff;
				} else { 
					tmpCrc = tmpCrc >> 1; 
				} 
			} 
		}
		// For pLen 0 the loop is skipped and both result bytes are (byte)0xFF.
		byte[] crc = new byte[2];
		crc[0] = (byte)(tmpCrc & 0xff);
		crc[1] = (byte)((tmpCrc & 0xff00)>> 8 );
		
		return crc;
	}
}
