/*
 * Holds a single static result flag shared by the whole process.
 */
package com.evnono.reader.hf.model;

public class CommandSetResult {

    public static boolean result;
	
}
