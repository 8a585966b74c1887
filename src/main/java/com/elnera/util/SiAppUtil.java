package com.elnera.util;

public class SiAppUtil {

    /**
     * The number of processor cores available to the app.
     */
    public static int getNumCores() {
        return Runtime.getRuntime().availableProcessors();
    }
}
