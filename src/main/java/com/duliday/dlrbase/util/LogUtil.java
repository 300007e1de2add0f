/*
 * Error-level logging; String.valueOf(msg) logs a null message as the text "null".
 */
package com.duliday.dlrbase.util;

import android.util.Log;

public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e("LogUtil", msg);
    }
}
