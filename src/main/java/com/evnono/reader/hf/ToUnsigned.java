package com.evnono.reader.hf;

public class ToUnsigned {

	/**
	 * Example: short -1 gives 65535; 32767 stays 32767.
	 */
	public static int  toUnsigned(short x){   
		/*对于short x的值：   
		若 x不小于0，则 0 <= x <= Short.MAX_VALUE，高于INT_SIZE-SHORT_SIZE位全为0；   
		若 x小于0，则Short.MAX_VALUE < x <= -1，Short.MAX_VALUE的二进制最高位为符号位0，高于INT_SIZE-SHORT_SIZE位全为1；   
		我们要保留其在short范围内的值，所以对x与Short的最大无符号数进行与运算     */  
		  return x& 0xffff; 
		   
		}
	
	
	/**
	 * Example: byte -1 (0xFF) gives 255; 0x7F stays 127.
	 */
	public static int  toUnsingned2(byte x){   
		/*对于byte x的值：   
		若 x小于0，则高于8位的位全为1；   
		我们要保留其在byte范围内的值，所以对x与0xff进行与运算     */  
		  return x& 0xff; 
		   
		}
}
