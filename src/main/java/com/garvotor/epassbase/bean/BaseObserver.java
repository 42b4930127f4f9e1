/*
 * Base for request observers. It routes each JSON answer by its code field and sends stream errors
 * to onFailure, marking IOExceptions as network errors.
 */
package com.garvotor.epassbase.bean;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.garvotor.epassbase.log.LogUtil;

import java.io.IOException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Takes an answer {"code","message","data"}: code "0" goes to onSuccess(data), any other code to
 * onCodeError, and a failed call to onFailure.
 */
public abstract class BaseObserver<T> implements Observer<JSONObject> {
    /**
     * Kept so subclasses can read settings, as BaseEncryptObserver does for its key.
     */
    public Context context;

    public BaseObserver(Context context) {
        this.context = context;
    }

    public abstract void onSuccess(T t);

    public abstract void onCodeError(String code, String message, Object data);

    /**
     * By default this only logs a warning. Override it to report failures to a caller.
     */
    public void onFailure(Throwable e, boolean isNetWorkError) {
        LogUtil.getInstance().w("请求异常：" + e);
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onNext(JSONObject response) {
        String code = response.getString("code");
        // A missing code reads as null and so is treated as an error code.
        if ("0".equals(code)) {
            // The cast is unchecked, so data of the wrong type surfaces as a ClassCastException
            // where the subclass uses it, not here.
            onSuccess((T) response.get("data"));
        } else {
            onCodeError(code, response.getString("message"), response.get("data"));
        }
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e, e instanceof IOException);
    }

    @Override
    public void onComplete() {
    }
}
