package com.garvotor.epassbase.api;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.garvotor.epassbase.sp.SPUtils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Description : 单例
 */
public class EpassBaseSDK {
    /**
     * Created eagerly. Builder returns this same instance every time and builds nothing.
     */
    public static final EpassBaseSDK instance = new EpassBaseSDK();

    public static EpassBaseSDK Builder() {
        return instance;
    }

    /**
     * Builds the client for the base URL that is set now, so a changed setting counts on the next call.
     */
    public <T> T getAPi(Context context, Class<T> service) {
        // Retrofit rejects an empty base URL, and one with a path must end in "/". Store a valid
        // URL before the first request.
        String baseUrl = (String) SPUtils.get(context, "bambooclound_base_url", "");
        // A new client is built on every call. Nothing is cached.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(new Retrofit2ConverterFactory())
                .build()
                .create(service);
    }

    /**
     * A random id made on the first call and kept from then on.
     */
    public String getDeviceID(Context context) {
        String deviceId = (String) SPUtils.get(context, "bambooclound_device_id", "");
        // An empty value means no id has been made yet. Clearing the setting makes a new id on the
        // next call.
        if ("".equals(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            SPUtils.put(context, "bambooclound_device_id", deviceId);
        }
        return deviceId;
    }

    /**
     * AES/ECB/PKCS5Padding under the key's UTF-8 bytes, in standard Base64.
     */
    public String encryt(String content, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key's UTF-8 bytes must be 16, 24 or 32 long, else init throws.
            // "example-key-0123" is 16 bytes.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            // NO_WRAP keeps the text on one line. V2SignUtil decodes it with DEFAULT, which
            // accepts that.
            return Base64.encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
