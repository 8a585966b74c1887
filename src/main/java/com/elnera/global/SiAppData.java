package com.elnera.global;

public class SiAppData {

    /** Turns on the library's debug logging. */
    public static final boolean DEBUGABLE = true;
}
