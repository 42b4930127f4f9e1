package com.garvotor.epassbase.otp;

import android.content.Context;
import android.text.TextUtils;

import com.garvotor.epassbase.sp.SPUtils;

public class OtpUtils {
    /**
     * Keeps the user's OTP key and its token; an empty or null key changes nothing.
     */
    public static void initOtp(Context context, String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // The key is kept twice, in the settings file and in the token store. Both writes use
        // apply.
        SPUtils.put(context, "bambooclound_user_otpkey", key);
        new TokenPersistence(context).save(new Token(key));
    }
}
