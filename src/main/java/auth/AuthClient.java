/*
 * Sends authentication requests to the server and turns its replies into callback events and saved
 * state. doAuth and doAuthByBind post to the same doauth endpoint and differ only in callback
 * type, while commonAuth posts to the commonAuth endpoint for a single yes-or-no check. Each
 * request is built, encrypted when the saved encryption flag is set, sent on an IO thread and
 * answered on the Android main thread. Replies pass through processDoAuthResponse or its ByBind
 * twin, which store either a JWT or a session id in preferences, initialize the OTP key and report
 * the auth lists. Later calls, such as those in FaceAuthClient, read the saved session and JWT
 * back.
 */
package auth;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.garvotor.eaccount3.bean.CommonAuthBaseData;
import com.garvotor.eaccount3.bean.DoAuthBaseData;
import com.garvotor.eaccount3.bean.DoAuthResponse;
import com.garvotor.eaccount3.bean.JwtDecodeData;
import com.garvotor.eaccount3.callback.AuthCallBack;
import com.garvotor.eaccount3.callback.AuthCallByBindBack;
import com.garvotor.eaccount3.callback.SingalAuthCallBack;
import com.garvotor.epassbase.api.EpassBaseSDK;
import com.garvotor.epassbase.bean.BaseEncryptObserver;
import com.garvotor.epassbase.bean.BaseObserver;
import com.garvotor.epassbase.bean.EncrypteData;
import com.garvotor.epassbase.log.LogUtil;
import com.garvotor.epassbase.otp.OtpUtils;
import com.garvotor.epassbase.sp.SPUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AuthClient {
    /**
     * Shared instance returned by getInstance. The constructor is also public, so other instances
     * can be made, but the class has no instance fields, so all instances behave alike.
     */
    public static final AuthClient instance = new AuthClient();
    public AuthClient(){

    }
    public static AuthClient getInstance(){
        return instance;
    }
    /**
     * 一次认证，返回剩余认证方式
     */
    public <T> void doAuth(Context context, T authInfo, String sessionId , String bizType, boolean isCheckCommon, AuthCallBack callBack){
        // API object fetched from the base SDK on every call. Its post and postEncrypted methods
        // return the Observable that is subscribed at the end of the method.
        AuthApi authApi = EpassBaseSDK.Builder().getAPi(context, AuthApi.class);

        // The encryption switch is read once per call, so a change affects only later requests. It
        // chooses both the request form and the observer type below.
        boolean encrypt = SPUtils.isEncrytContent(context);
        // App id saved earlier in preferences. An empty string is sent if none was stored.
        String appId = (String) SPUtils.get(context, "bambooclound_app_id","");
        DoAuthBaseData<T> baseData;
        // With isCheckCommon true, the extra "3" argument goes to the DoAuthBaseData constructor;
        // otherwise the shorter constructor is used. Both forms carry the device id from the base
        // SDK.
        if(isCheckCommon){
            baseData = new DoAuthBaseData<>(appId, authInfo, bizType,sessionId,"3", EpassBaseSDK.Builder().getDeviceID(context));
        }else{
            baseData = new DoAuthBaseData<>(appId, authInfo, bizType,sessionId, EpassBaseSDK.Builder().getDeviceID(context));
        }


        Observable observable;
        Observer observer;
        if(encrypt){
            // Encrypted path: the whole request object is serialized with fastjson, encrypted with
            // the saved key and wrapped in EncrypteData before posting.
            String content = JSON.toJSONString(baseData);
            // The encryption key comes from preferences, with an empty string as the default.
            String keyEncrypt = (String)SPUtils.get(context, "bambooclound_key_encrypt", "");
            observable = authApi.postEncrypted("/epass-api/api/auth/doauth", new EncrypteData(EpassBaseSDK.Builder().encryt(content,keyEncrypt)));
            // BaseEncryptObserver pairs with postEncrypted. Its handlers repeat the plain
            // BaseObserver handlers below, so a change to one branch must be mirrored in the
            // other.
            observer = new BaseEncryptObserver(context) {
                @Override
                public void onSuccess(Object o) {
                    LogUtil.getInstance().i("请求成功：" + o);
                    processDoAuthResponse(context,  bizType, o, callBack);
                }

                @Override
                public void onCodeError(String errorCode, String errorMessage, Object data) {
                    LogUtil.getInstance().d("请求失败：" + errorCode);
                    // Device-binding codes: the error data is parsed as DoAuthResponse, and its
                    // session id is saved when non-empty for the follow-up step. The caller then
                    // learns which auth type binding expects. No error callback fires for these
                    // codes.
                    if ("not.common.device.need.check".equals(errorCode) || "not.common.device.no.check".equals(errorCode)) {
                        DoAuthResponse doAuthResponse = JSON.parseObject(data.toString(), DoAuthResponse.class);
                        if (!TextUtils.isEmpty(doAuthResponse.getEpsessionId())) {
                            LogUtil.getInstance().d("存储Session");
                            SPUtils.put(context, "bambooclound_request_ep_session", doAuthResponse.getEpsessionId());
                        }
                        if (callBack != null) {
                            callBack.needBindDevice(doAuthResponse.getDevBindExpectAuthType());
                        }
                    } else if ("riskLevel.need.addtional.auth".equals(errorCode)) {
                        // Additional-auth code: the caller first receives error with this code,
                        // then the attached data runs through processDoAuthResponse. So
                        // doAuthSuccess can also fire, and a JWT or session gets stored.
                        if (callBack != null) {
                            callBack.error(errorCode, errorMessage);
                        }
                        processDoAuthResponse(context, bizType, data, callBack);
                    } else {
                        if (callBack != null) {
                            callBack.error(errorCode, errorMessage);
                        }
                    }
                }

                @Override
                public void onFailure(Throwable e, boolean isNetWorkError) {
                    // super runs first, so the base observer's own failure handling happens before
                    // the callback. The throwable message is passed as both code and message and
                    // may be null.
                    super.onFailure(e, isNetWorkError);
                    if (callBack != null) {
                        callBack.error(e.getMessage(), e.getMessage());
                    }
                }
            };
        }else{
            // Plain path: the request object is posted directly and handled by BaseObserver, with
            // the same code handling as the encrypted branch.
            observable = authApi.post("/epass-api/api/auth/doauth", baseData);
            observer = new BaseObserver<Object>(context) {
                @Override
                public void onSuccess(Object o) {
                    LogUtil.getInstance().i("请求成功：" + o);
                    processDoAuthResponse(context,  bizType, o, callBack);
                }

                @Override
                public void onCodeError(String errorCode, String errorMessage, Object data) {
                    LogUtil.getInstance().d("请求失败：" + errorCode);
                    if ("not.common.device.need.check".equals(errorCode) || "not.common.device.no.check".equals(errorCode)) {
                        DoAuthResponse doAuthResponse = JSON.parseObject(data.toString(), DoAuthResponse.class);
                        if (!TextUtils.isEmpty(doAuthResponse.getEpsessionId())) {
                            LogUtil.getInstance().d("存储Session");
                            SPUtils.put(context, "bambooclound_request_ep_session", doAuthResponse.getEpsessionId());
                        }
                        if (callBack != null) {
                            callBack.needBindDevice(doAuthResponse.getDevBindExpectAuthType());
                        }
                    } else if ("riskLevel.need.addtional.auth".equals(errorCode)) {
                        if (callBack != null) {
                            callBack.error(errorCode, errorMessage);
                        }
                        processDoAuthResponse(context, bizType, data, callBack);
                    }else{
                        if (callBack != null) {
                            callBack.error(errorCode, errorMessage);
                        }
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

        // The request runs on the IO scheduler and every observer method runs on the main thread,
        // so all callbacks arrive on the UI thread.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
    /**
     * Single-shot check posted to the commonAuth endpoint. It sends only authInfo and bizType,
     * with no app id, session or device id added. Success stores nothing and only forwards true
     * through notifySignalAuthSuccess.
     */
    public <T> void commonAuth(Context context, T authInfo, String bizType, boolean isCheckCommon, SingalAuthCallBack callBack){
        AuthApi authApi = EpassBaseSDK.Builder().getAPi(context, AuthApi.class);

        boolean encrypt = SPUtils.isEncrytContent(context);

        CommonAuthBaseData<T> commonAuthBaseData = new CommonAuthBaseData<>(authInfo, bizType);


        Observable observable;
        Observer observer;
        if(encrypt){
            String content = JSON.toJSONString(commonAuthBaseData);
            String keyEncrypt = (String)SPUtils.get(context, "bambooclound_key_encrypt", "");
            observable = authApi.postEncrypted("/epass-api/api/auth/commonAuth", new EncrypteData(EpassBaseSDK.Builder().encryt(content,keyEncrypt)));
            observer = new BaseEncryptObserver(context) {
                @Override
                public void onSuccess(Object o) {
                    LogUtil.getInstance().i("请求成功：" + o);
                    notifySignalAuthSuccess(context,o,callBack);
                }

                @Override
                public void onCodeError(String errorCode, String errorMessage, Object data) {
                    LogUtil.getInstance().d("请求失败：" + errorCode);
                    // Every server error code goes straight to error, with none of the
                    // device-binding or additional-auth branches that doAuth has.
                    if (callBack != null) {
                        callBack.error(errorCode, errorMessage);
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
        }else{
            observable = authApi.post("/epass-api/api/auth/commonAuth", commonAuthBaseData);
            observer = new BaseObserver<Object>(context) {
                @Override
                public void onSuccess(Object o) {
                    LogUtil.getInstance().i("请求成功：" + o);
                    notifySignalAuthSuccess(context, o, callBack);
                }

                @Override
                public void onCodeError(String errorCode, String errorMessage, Object data) {
                    LogUtil.getInstance().d("请求失败：" + errorCode);
                    if (callBack != null) {
                        callBack.error(errorCode, errorMessage);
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

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
    /**
     * 一次认证，返回剩余认证方式（多账号绑定场景）
     */
    public <T> void doAuthByBind(Context context, T authInfo, String sessionId , String bizType, boolean isCheckCommon, AuthCallByBindBack callBack){
        // Same request and branching as doAuth. Only the callback type differs, and its
        // needBindDevice also receives the response's additional info.
        AuthApi authApi = EpassBaseSDK.Builder().getAPi(context, AuthApi.class);

        boolean encrypt = SPUtils.isEncrytContent(context);
        String appId = (String) SPUtils.get(context, "bambooclound_app_id","");
        DoAuthBaseData<T> baseData;
        if(isCheckCommon){
            baseData = new DoAuthBaseData<>(appId, authInfo, bizType,sessionId,"3", EpassBaseSDK.Builder().getDeviceID(context));
        }else{
            baseData = new DoAuthBaseData<>(appId, authInfo, bizType,sessionId, EpassBaseSDK.Builder().getDeviceID(context));
        }


        Observable observable;
        Observer observer;
        if(encrypt){
            String content = JSON.toJSONString(baseData);
            String keyEncrypt = (String)SPUtils.get(context, "bambooclound_key_encrypt", "");
            observable = authApi.postEncrypted("/epass-api/api/auth/doauth", new EncrypteData(EpassBaseSDK.Builder().encryt(content,keyEncrypt)));
            observer = new BaseEncryptObserver(context) {
                @Override
                public void onSuccess(Object o) {
                    LogUtil.getInstance().i("请求成功：" + o);
                    processDoAuthResponseByBind(context,  bizType, o, callBack);
                }

                @Override
                public void onCodeError(String errorCode, String errorMessage, Object data) {
                    LogUtil.getInstance().d("请求失败：" + errorCode);
                    if ("not.common.device.need.check".equals(errorCode) || "not.common.device.no.check".equals(errorCode)) {
                        DoAuthResponse doAuthResponse = JSON.parseObject(data.toString(), DoAuthResponse.class);
                        if (!TextUtils.isEmpty(doAuthResponse.getEpsessionId())) {
                            LogUtil.getInstance().d("存储Session");
                            SPUtils.put(context, "bambooclound_request_ep_session", doAuthResponse.getEpsessionId());
                        }
                        if (callBack != null) {
                            // Besides the expected auth type, the binding callback gets the
                            // AddtionalInfo bean parsed from the same error data.
                            callBack.needBindDevice(doAuthResponse.getDevBindExpectAuthType(),doAuthResponse.getAddtionalInfo());
                        }
                    } else if ("riskLevel.need.addtional.auth".equals(errorCode)) {
                        if (callBack != null) {
                            callBack.error(errorCode, errorMessage);
                        }
                        // As in doAuth, the error callback fires before the data is processed, so
                        // both error and doAuthSuccess can reach the caller.
                        processDoAuthResponseByBind(context, bizType, data, callBack);
                    } else {
                        if (callBack != null) {
                            callBack.error(errorCode, errorMessage);
                        }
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
        }else{
            observable = authApi.post("/epass-api/api/auth/doauth", baseData);
            observer = new BaseObserver<Object>(context) {
                @Override
                public void onSuccess(Object o) {
                    LogUtil.getInstance().i("请求成功：" + o);
                    processDoAuthResponseByBind(context,  bizType, o, callBack);
                }

                @Override
                public void onCodeError(String errorCode, String errorMessage, Object data) {
                    LogUtil.getInstance().d("请求失败：" + errorCode);
                    if ("not.common.device.need.check".equals(errorCode) || "not.common.device.no.check".equals(errorCode)) {
                        DoAuthResponse doAuthResponse = JSON.parseObject(data.toString(), DoAuthResponse.class);
                        if (!TextUtils.isEmpty(doAuthResponse.getEpsessionId())) {
                            LogUtil.getInstance().d("存储Session");
                            SPUtils.put(context, "bambooclound_request_ep_session", doAuthResponse.getEpsessionId());
                        }
                        if (callBack != null) {
                            callBack.needBindDevice(doAuthResponse.getDevBindExpectAuthType(),doAuthResponse.getAddtionalInfo());
                        }
                    } else if ("riskLevel.need.addtional.auth".equals(errorCode)) {
                        if (callBack != null) {
                            callBack.error(errorCode, errorMessage);
                        }
                        processDoAuthResponseByBind(context, bizType, data, callBack);
                    }else{
                        if (callBack != null) {
                            callBack.error(errorCode, errorMessage);
                        }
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

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
    /**
     * Turns a doauth reply into saved state and a doAuthSuccess callback. When callBack is null,
     * nothing is parsed, stored or initialized. authType receives the caller's bizType.
     */
    public final void processDoAuthResponse(final Context context, String authType, Object data, final AuthCallBack callBack) {
        if (callBack != null) {
            // The payload's toString is parsed again as JSON, so the reply object must print as
            // JSON text.
            DoAuthResponse doAuthResponse = JSON.parseObject(data.toString(), DoAuthResponse.class);
            // A non-empty JWT means authentication has finished: the JWT is saved and the saved
            // session is set to empty. Session-based calls then report NoSession until a new
            // session is stored.
            if (!"".equals(doAuthResponse.getJwt()) && doAuthResponse.getJwt() != null) {
                LogUtil.getInstance().d("存储JWT，清除SESSION");
                SPUtils.put(context, "bambooclound_jwt", doAuthResponse.getJwt());
                SPUtils.put(context, "bambooclound_request_ep_session", "");
            } else {
                // Without a JWT, the session id is saved only when nextAuthType is neither empty
                // nor "none" and bizType is not "qr". Example: bizType "face" with nextAuthType
                // "face" saves the session, while nextAuthType "none" or bizType "qr" leaves the
                // old value.
                if (!doAuthResponse.getNextAuthType().equals("") && !doAuthResponse.getNextAuthType().equals("none")) {
                    LogUtil.getInstance().d("存储Session");
                    if (!authType.equals("qr")) {
                        SPUtils.put(context, "bambooclound_request_ep_session", doAuthResponse.getEpsessionId());
                    }
                }
            }
            LogUtil.getInstance().w("存储OTPKey!");
            // The OTP key is initialized for every parsed reply, whichever branch ran, before the
            // caller is notified.
            OtpUtils.initOtp(context, doAuthResponse.getOptkey());
            // Both lists are passed on exactly as the server returned them: the remaining methods
            // and the ones already completed.
            callBack.doAuthSuccess(doAuthResponse.getAuthList(), doAuthResponse.getAuthedList());
        }
    }
    /**
     * Twin of processDoAuthResponse for the binding callback type. Its storage and OTP steps are
     * identical, so edits belong in both.
     */
    public final void processDoAuthResponseByBind(final Context context, String authType, Object data, final AuthCallByBindBack callBack) {
        if (callBack != null) {
            DoAuthResponse doAuthResponse = JSON.parseObject(data.toString(), DoAuthResponse.class);
            if (!"".equals(doAuthResponse.getJwt()) && doAuthResponse.getJwt() != null) {
                LogUtil.getInstance().d("存储JWT，清除SESSION");
                SPUtils.put(context,"bambooclound_jwt", doAuthResponse.getJwt());
                SPUtils.put(context, "bambooclound_request_ep_session", "");
            } else {
                if (!doAuthResponse.getNextAuthType().equals("") && !doAuthResponse.getNextAuthType().equals("none")) {
                    LogUtil.getInstance().d("存储Session");
                    if (!authType.equals("qr")) {
                        SPUtils.put(context, "bambooclound_request_ep_session", doAuthResponse.getEpsessionId());
                    }
                }
            }
            LogUtil.getInstance().w("存储OTPKey!");
            OtpUtils.initOtp(context, doAuthResponse.getOptkey());
            callBack.doAuthSuccess(doAuthResponse.getAuthList(), doAuthResponse.getAuthedList());
        }
    }
    /**
     * Reports true whenever the commonAuth request succeeds. Neither context nor data is read, so
     * the response body plays no part.
     */
    public final void notifySignalAuthSuccess(Context context ,Object data, final SingalAuthCallBack callBack){
        if (callBack != null) {
            callBack.signalAuthSuccess(true);
        }
    }
    /**
     * Returns only the payload, the second dot-separated segment, decoded from URL-safe or standard
     * Base64 without checking the signature. For "h.p.s" it decodes "p". Input with no dot makes
     * the index access throw, and the decoded bytes are read with the platform default charset.
     */
    public JwtDecodeData parseJwt(String jwt){
        String[] jwtParts = jwt.split("\\.");
        String base64EncodedBody = jwtParts[1];
        String base64Decoded = new String(Base64.decode(base64EncodedBody.replace('-', '+').replace('_', '/'), Base64.DEFAULT));
        // Maps the decoded payload JSON onto JwtDecodeData, which FaceAuthClient reads for the
        // user id.
        return JSON.parseObject(base64Decoded, JwtDecodeData.class);
    }
}
