/*
 * Starts SMS-based authentication and requests SMS codes. Each auth method wraps the code, and
 * sometimes a phone number or login type, in a request bean. It then delegates to AuthClient with
 * the "sms" type: doAuth, using the stored ep session, for the session flows, and commonAuth for
 * the signal flow. sendSms posts the phone number and captcha code to the send-SMS endpoint. It
 * encrypts the body with a stored key when preferences say content is encrypted, and reports the
 * outcome on the main thread through SendSmsCallBack.
 */
package auth;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.garvotor.eaccount3.bean.SendSmsData;
import com.garvotor.eaccount3.bean.SmsAuthPara;
import com.garvotor.eaccount3.bean.SmsBindData;
import com.garvotor.eaccount3.callback.AuthCallBack;
import com.garvotor.eaccount3.callback.SendSmsCallBack;
import com.garvotor.eaccount3.callback.SingalAuthCallBack;
import com.garvotor.epassbase.api.EpassBaseSDK;
import com.garvotor.epassbase.bean.BaseEncryptObserver;
import com.garvotor.epassbase.bean.BaseObserver;
import com.garvotor.epassbase.bean.EncrypteData;
import com.garvotor.epassbase.log.LogUtil;
import com.garvotor.epassbase.sp.SPUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SmsAuthManager {
    /**
     * Eagerly created shared instance; the class holds no other state.
     */
    public static final SmsAuthManager instance = new SmsAuthManager();

    public static SmsAuthManager getInstance() {
        return instance;
    }

    /**
     * 短信绑定的方式进行认证
     * @param activity
     * @param smsCode 短信验证码
     * @param flag 当前未使用
     * @param loginType 登录类型，为空时使用"1"
     * @param callBack
     */
    public void authBySmsBind(Context activity, String smsCode, boolean flag, String loginType, AuthCallBack callBack) {
        //通过SP获取sessionID
        String epSession = (String) SPUtils.get(activity, "bambooclound_request_ep_session", "");
        if ("".equals(epSession)) {
            epSession = "";
        }
        // A null login type defaults to "1", while an empty string is passed through unchanged.
        if (loginType == null) {
            loginType = "1";
        }
        SmsBindData smsBindData = new SmsBindData(smsCode, loginType);
        // This flow and authBySms pass true as doAuth's fifth argument, whereas authBySmsSession
        // passes false.
        AuthClient.getInstance().doAuth(activity, smsBindData, epSession, "sms", true, callBack);

    }


    /**
     * 短信验证码认证
     *
     * @param activity
     * @param smsCode
     * @param callBack
     */
    public void authBySms(Context activity, String smsCode, AuthCallBack callBack) {

        String epSession = (String) SPUtils.get(activity, "bambooclound_request_ep_session", "");
        if ("".equals(epSession)) {
            epSession = "";
        }
        // A null code is sent as an empty string, so the SmsAuthPara built here never holds null.
        if (smsCode == null) {
            smsCode = "";
        }
        SmsAuthPara smsAuthPara = new SmsAuthPara(smsCode);

        AuthClient.getInstance().doAuth(activity, smsAuthPara, epSession, "sms", true, callBack);
    }

    /**
     * 短信验证码认证
     *
     * @param activity
     * @param smsCode
     * @param mobilePhone
     * @param callBack
     */
    public void authBySmsSession(Context activity, String smsCode, String mobilePhone, AuthCallBack callBack) {

        String epSession = (String) SPUtils.get(activity, "bambooclound_request_ep_session", "");
        if ("".equals(epSession)) {
            epSession = "";
        }
        // Both smsCode and mobilePhone go in exactly as given, with no null defaults.
        SmsAuthPara smsAuthPara = new SmsAuthPara(smsCode, mobilePhone);

        AuthClient.getInstance().doAuth(activity, smsAuthPara, epSession, "sms", false, callBack);
    }


    /**
     * 短信信号认证
     *
     * @param smsCode
     * @param callBack
     */
    public void authBySmsSignal(Context activity, String smsCode, String mobilePhone, SingalAuthCallBack callBack) {

        SmsAuthPara smsAuthPara = new SmsAuthPara(smsCode, mobilePhone);
        // No stored session is read here; commonAuth receives only the code and phone and answers
        // through the signal callback.
        AuthClient.getInstance().commonAuth(activity, smsAuthPara, "sms",false,  callBack);
    }

    /**
     * 发送短信验证码
     *
     * @param activity
     * @param phoneNum
     * @param captchCode 图形验证码
     * @param callBack
     */
    public void sendSms(Context activity, String phoneNum, String captchCode, final SendSmsCallBack callBack) {
        // The preference flag chooses between two request shapes for the same endpoint, and both
        // observers report to callBack the same way.
        boolean encrytContent = SPUtils.isEncrytContent(activity);
        SendSmsData sendSmsData = new SendSmsData(phoneNum, captchCode);
        Observable observable;
        Observer observer;
        AuthApi authApi = EpassBaseSDK.Builder().getAPi(activity, AuthApi.class);

        if (encrytContent) {
            String jsonStr = JSON.toJSONString(sendSmsData);
            String key = (String) SPUtils.get(activity, "bambooclound_key_encrypt", "");

            // The bean is serialized to JSON, encrypted with the stored key, then sent wrapped in
            // EncrypteData.
            String encryt = EpassBaseSDK.Builder().encryt(jsonStr, key);
            observable = authApi.postEncrypted("/epass-api/api/login/sendSMS", new EncrypteData(encryt));
            observer = new BaseEncryptObserver(activity) {
                @Override
                public void onSuccess(Object response) {
                    LogUtil.getInstance().i("请求成功：" + response);
                    // callBack is optional, and each handler skips it when null.
                    if (callBack != null) {
                        callBack.getSmsSuccess(true);
                    }

                }

                @Override
                public void onCodeError(String code, String message, Object response) {
                    LogUtil.getInstance().d("请求失败：" + code);
                    if (callBack != null) {
                        callBack.error(code, message);
                    }
                }

                @Override
                public void onFailure(Throwable e, boolean isNetWorkError) {
                    // The base failure handling runs first, then the throwable's message is used
                    // as both error code and message, so both may be null.
                    super.onFailure(e, isNetWorkError);
                    if (callBack != null) {
                        callBack.error(e.getMessage(), e.getMessage());
                    }
                }
            };

        } else {
            observable = authApi.post("/epass-api/api/login/sendSMS", sendSmsData);
            // On the plain path the bean itself is posted as the request body.
            observer = new BaseObserver<Object>(activity) {
                @Override
                public void onSuccess(Object response) {
                    LogUtil.getInstance().i("请求成功：" + response);
                    if (callBack != null) {
                        callBack.getSmsSuccess(true);
                    }

                }

                @Override
                public void onCodeError(String code, String message, Object response) {
                    LogUtil.getInstance().d("请求失败：" + code);
                    if (callBack != null) {
                        callBack.error(code, message);
                    }
                }

                @Override
                public void onFailure(Throwable e, boolean isNetWorkError) {
                    super.onFailure(e, isNetWorkError);
                    if (callBack != null) {
                        callBack.error(e.getMessage(), e.getMessage());
                    }
                }
            };
        }
        // The request runs on the IO scheduler and its results are delivered on the Android main
        // thread, so callBack may touch the UI directly.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
