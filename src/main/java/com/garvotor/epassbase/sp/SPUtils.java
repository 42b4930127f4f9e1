package com.garvotor.epassbase.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's settings, all in one SharedPreferences file. A value is read back typed as its default.
 */
public class SPUtils {
    public static final String FILE_NAME = "bambooclound_settings";

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        // Only Boolean and String are stored. Any other type fails the String cast. A null value
        // removes the key.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // A key stored under the other type throws ClassCastException when read.
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        return sp.getString(key, (String) defaultValue);
    }

    /**
     * Whether requests and answers are sent encrypted.
     */
    public static boolean isEncrytContent(Context context) {
        // This is false until the setting is stored.
        return (Boolean) get(context, "bambooclound_encrypt_content", false);
    }
}
