/*
 * Decrypts the data text of each answer under the encryption key stored in the settings. It then
 * parses the result as JSON and hands it on to BaseObserver's split by code.
 */
package com.garvotor.epassbase.bean;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garvotor.epassbase.sp.SPUtils;
import com.garvotor.epassbase.util.auth.V2SignUtil;

import java.security.GeneralSecurityException;

/**
 * Takes an encrypted answer {"data":"<text>"}, decrypts it and then handles it as BaseObserver does.
 */
public abstract class BaseEncryptObserver extends BaseObserver<Object> {

    public BaseEncryptObserver(Context context) {
        super(context);
    }

    @Override
    public void onNext(JSONObject response) {
        String key = (String) SPUtils.get(context, "bambooclound_key_encrypt", "");
        String content;
        try {
            content = V2SignUtil.decrypt(response.getString("data"), key);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            onFailure(e, false);
            return;
        }
        super.onNext(JSON.parseObject(content));
    }
}
