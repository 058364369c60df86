package com.almerix.common.topcolib.utils;

import android.util.Log;

/**
 * Debug log through android.util.Log.
 */
public class LogClass {

    /**
     * Tag for the overloads that take none.
     */
    private static final String TAG = "LogClass";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Logs under the caller's tag instead of LogClass.
     */
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * An empty line, to set the next message apart.
     */
    public static void newLine() {
        Log.d(TAG, " ");
    }
}
