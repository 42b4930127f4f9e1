/*
 * One shared logger writing info, debug and warning lines to logcat under a single tag.
 */
package com.garvotor.epassbase.log;

import android.util.Log;

public class LogUtil {
    public static final String TAG = "EpassAuthSDK";
    public static final LogUtil instance = new LogUtil();

    public static LogUtil getInstance() {
        return instance;
    }

    public void i(String msg) {
        Log.i(TAG, msg);
    }

    public void d(String msg) {
        Log.d(TAG, msg);
    }

    public void w(String msg) {
        Log.w(TAG, msg);
    }
}
