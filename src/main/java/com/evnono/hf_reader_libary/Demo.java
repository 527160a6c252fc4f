/*
 * Declares an empty public class with no fields or methods.
 */
package com.evnono.hf_reader_libary;

public class Demo {
}
