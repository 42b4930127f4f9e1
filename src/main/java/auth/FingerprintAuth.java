/*
 * Puts a device fingerprint check in front of several online identity checks and reports results
 * through caller-supplied callbacks. Each fingerprint entry point stores its callback in the
 * matching field and then calls runFingerprint. runFingerprint reports missing hardware or missing
 * enrolled fingerprints to whichever fields are set, then clears all four fields. When the
 * fingerprint matches, the anonymous FingerprintHelper callback goes on in one of three ways: a
 * JWT-based request through AuthClient, a session-based request through AuthClient, or a local
 * success when the stored global auth type selects a non-online strategy. Inputs are read through
 * SPUtils, and the callback fields live on the single shared INSTANCE.
 */
package auth;

import android.app.Activity;
import android.content.Context;

import com.garvotor.eaccount3.bean.FingerAuthPara;
import com.garvotor.eaccount3.bean.JwtDecodeData;
import com.garvotor.eaccount3.callback.AuthCallBack;
import com.garvotor.eaccount3.callback.AuthCallByBindBack;
import com.garvotor.eaccount3.callback.AuxAuthCallBack;
import com.garvotor.eaccount3.callback.SingalAuthCallBack;
import com.garvotor.epassbase.sp.SPUtils;

/**
 * 指纹认证辅助工具类。
 * <br />
 * 提供基于指纹识别的辅助认证能力，包括：
 * <ul>
 *     <li>基于内部jwt的在线指纹认证</li>
 *     <li>在线/本地自适应认证（根据全局认证类型决定是否调用后台认证）</li>
 *     <li>基于设备session的在线指纹认证</li>
 *     <li>基于设备session的在线指纹认证（含绑定设备回调）</li>
 * </ul>
 * <br />
 * 封装了{@link auth.AuthClient}与{@link auth.FingerprintHelper}的多种接口。
 * @see FingerprintHelper
 * @see AuthClient
 */
public class FingerprintAuth {

    /**
     * Shared singleton; because the callback fields below belong to this one instance, every
     * caller of getInstance reads and clears the same four fields.
     */
    public static final FingerprintAuth INSTANCE = new FingerprintAuth();
    /**
     * These fields are read only by runFingerprint, to report NoSupport or NoFinger, and are reset
     * to null at the end of each run; each entry point sets just its own field right before
     * calling it.
     */
    public AuxAuthCallBack auxCallBack;
    public SingalAuthCallBack signalCallBack;
    public AuthCallByBindBack bindCallBack;
    public AuthCallBack authCallBack;

    public static FingerprintAuth getInstance(){
        return INSTANCE;
    }

    /**
     * 在线身份认证。指纹校验通过后，使用内部保存的jwt中的用户信息调用后台进行身份认证，不读取全局认证类型。
     * <br />
     * <strong>注意：需要有内部的jwt信息供读取，即用户已经登录</strong>
     *
     * @param context 上下文，必须是Activity
     * @param callBack   认证回调（只包含认证结果和错误信息）
     */
    public void authByJwt(Context context, final AuxAuthCallBack callBack) {
        // An empty default means no stored JWT, which sends control to the NoJwt branch without
        // prompting for a fingerprint.
        String jwt = (String) SPUtils
                .get(context, "bambooclound_jwt", "");
        if (!"".equals(jwt)) {
            // Stored only when a JWT exists, so that runFingerprint can report device-check errors
            // to this caller.
            auxCallBack = callBack;
            JwtDecodeData decodeData = parseJwt(jwt);
            // The user id from the decoded payload fills both of the first two constructor
            // arguments, and the third is left empty.
            FingerAuthPara.UserInfoBean userBean = new FingerAuthPara.UserInfoBean(decodeData.getUserid(), decodeData.getUserid(), "");
            final FingerAuthPara para = new FingerAuthPara(userBean, "");
            // The fingerprint result decides the path: success triggers the backend request, and
            // every other outcome is mapped to an error code on the caller's callback.
            this.runFingerprint(context, new FingerprintHelper.FingerprintCallback() {
                @Override
                public void onSucceeded() {
                    //指纹校验通过，直接调用后台接口进行认证
                    AuthClient.getInstance().doAuth(context, para, "", "fr", false, new AuthCallBack() {
                        @Override
                        public void needBindDevice(String authType) {
                            if (callBack != null) callBack.error("NeedBindDevice", authType);
                        }

                        @Override
                        public void doAuthSuccess(String authList, String authedList) {
                            if (callBack != null) callBack.auxAuthSuccess();
                        }

                        @Override
                        public void error(String errCode, String errMsg) {
                            if (callBack != null) callBack.error(errCode, errMsg);
                        }
                    });
                }

                @Override
                public void onUsePassword() {
                    callBack.error("UsePassword", "使用密码逻辑");
                }

                @Override
                public void onError(int code, String msg) {
                    if (callBack != null) {
                        // The numeric code is turned into a string by concatenation, so code 7 is
                        // reported as "7".
                        callBack.error(code + "", msg);
                    }
                }

                @Override
                public void onCancel() {
                    // Cancel and failure share the code "-1" and differ only by message text.
                    if (callBack != null) callBack.error("-1", "onCancel");
                }

                @Override
                public void onFailed() {
                    if (callBack != null) callBack.error("-1", "onFailed");
                }
            });
        } else {
            // Missing JWT is reported at once with no fingerprint prompt; this branch calls
            // callBack without a null check, so it must be non-null.
            callBack.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
        }

    }

    /**
     * 基于设备session的在线指纹认证。指纹校验通过后，使用本地保存的设备session调用后台进行身份认证。
     *
     * @param context 上下文，必须是Activity
     * @param callBack 认证回调
     */
    public void authBySession(Context context, final AuthCallBack callBack) {
        // Same stored session key that the session-based gesture and password flows read.
        String deviceSession = (String) SPUtils.get(context, "bambooclound_request_ep_session", "");
        if ("".equals(deviceSession)) {
            deviceSession = "";
        }
        // Stored for runFingerprint's device checks; the final copy of the session below exists so
        // the anonymous callback can capture it.
        this.authCallBack = callBack;
        final String finalDeviceSession = deviceSession;
        runFingerprint(context, new FingerprintHelper.FingerprintCallback() {
            @Override
            public void onSucceeded() {
                //指纹校验通过，进行后台身份认证
                authWithSession(context, finalDeviceSession, callBack);
            }

            @Override
            public void onUsePassword() {
                callBack.error("UsePassword", "使用密码逻辑");
            }

            @Override
            public void onError(int code, String msg) {
                if (callBack != null) callBack.error(code + "", msg);
            }

            @Override
            public void onCancel() {
                if (callBack != null) callBack.error("-1", "onCancel");
            }

            @Override
            public void onFailed() {
                if (callBack != null) callBack.error("-1", "onFailed");
            }
        });

    }


    /**
     * 基于设备session的在线指纹认证，返回的是绑定设备回调。
     * 指纹校验通过后，使用本地保存的设备session调用后台进行身份认证，需要绑定设备时回调needBindDevice方法。
     *
     * @param context 上下文，必须是Activity
     * @param callBack   绑定校验回调
     */
    public void authBySessionBind(Context context, final AuthCallByBindBack callBack) {
        String deviceSession = (String) SPUtils.get(context, "bambooclound_request_ep_session", "");
        if ("".equals(deviceSession)) {
            deviceSession = "";
        }
        // Stored so runFingerprint can report device-check errors through the bind-style callback.
        this.bindCallBack = callBack;
        final String finaldeviceSession = deviceSession;
        runFingerprint(context, new FingerprintHelper.FingerprintCallback() {
            @Override
            public void onSucceeded() {
                //指纹校验通过，进行后台身份认证
                authWithSessionBind(context, finaldeviceSession, callBack);
            }

            @Override
            public void onUsePassword() {
                callBack.error("UsePassword", "使用密码逻辑");
            }

            @Override
            public void onError(int code, String msg) {
                if (callBack != null) callBack.error(code + "", msg);
            }

            @Override
            public void onCancel() {
                if (callBack != null) callBack.error("-1", "onCancel");
            }

            @Override
            public void onFailed() {
                if (callBack != null) callBack.error("-1", "onFailed");
            }
        });
    }

    /**
     * 在线/本地自适应认证。
     * <br />
     * 先进行指纹验证，验证通过后根据全局认证类型进行选择：在线策略时使用内部jwt调用后台认证，本地策略时不调用远程接口，直接返回认证成功。
     * <strong>注意：在线策略需要有内部的jwt信息供读取，即用户已经登录</strong>
     *
     * @param context    上下文，必须是Activity
     * @param callBack   结果回调实例
     */
    public void authByGlobalType(final Context context, final SingalAuthCallBack callBack) {
        //读取全局认证类型，判断使用本地认证策略还是在线认证策略
        final String globalType = (String) SPUtils.get(context, "bambooclound_global_auth_type", "");
        // Stored for runFingerprint; globalType is read before the prompt, so a change made while
        // the prompt is open has no effect on this call.
        signalCallBack = callBack;
        this.runFingerprint(context, new FingerprintHelper.FingerprintCallback() {
            @Override
            public void onSucceeded() {
                //指纹校验通过，判断使用本地认证策略还是在线认证策略
                if ("".equals(globalType) || "global_auth_type_online".equals(globalType)) {
                    //在线策略：使用内部jwt进行后台认证
                    authByJwtSignal(context, callBack);
                } else {
                    //本地策略：直接返回认证成功
                    if (callBack != null) callBack.signalAuthSuccess(true);
                }
            }

            @Override
            public void onUsePassword() {
                callBack.error("UsePassword", "使用密码逻辑");
            }

            @Override
            public void onError(int code, String msg) {
                if (callBack != null) callBack.error(code + "", msg);
            }

            @Override
            public void onCancel() {
                // Unlike the other entry points, cancel and failure report
                // signalAuthSuccess(false) instead of an error, while onError still goes through
                // error.
                if (callBack != null) callBack.signalAuthSuccess(false);
            }


            @Override
            public void onFailed() {
                if (callBack != null) callBack.signalAuthSuccess(false);
            }
        });

    }


    /**
     * 使用jwt身份认证。
     * <p>
     * <strong>注意：该接口在调用前需要有内部的jwt信息供读取,即用户已经自行登录</strong>
     * <p>
     * 使用jwt中的用户id调用后台进行认证，无自适应策略
     * 自适应见{@link FingerprintAuth#authByGlobalType(Context, SingalAuthCallBack)}
     * @param callBack 身份认证回调
     */
    public final void authByJwtSignal(Context context, final SingalAuthCallBack callBack) {
        // No fingerprint check happens here, so a direct call authenticates with the JWT alone.
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(jwt)) {
            //未登录，不可以调用此方法
            callBack.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }
        JwtDecodeData decodeData = parseJwt(jwt);
        FingerAuthPara.UserInfoBean userBean = new FingerAuthPara.UserInfoBean(decodeData.getUserid(), decodeData.getUserid(), "");
        FingerAuthPara para = new FingerAuthPara(userBean, "");
        //直接调用后台接口进行认证
        AuthClient.getInstance().commonAuth(context, para, "fr", false, callBack);
    }

    /**
     * 使用key:value形式的session进行在线身份认证。
     *
     * @param userSession session
     * @param callBack    回调
     */
    public final void authWithSession(Context context, final String userSession, AuthCallBack callBack) {
        // "".equals(null) is false, so a null session falls through to the null test and also
        // reports NoSession without throwing.
        if ("".equals(userSession) || userSession == null) {
            callBack.error("NoSession", "无Session参数，发生异常");
            return;
        }
        // The request parameters get an empty first argument and only the value after the colon,
        // while doAuth receives the full key:value string as its session argument.
        FingerAuthPara para = new FingerAuthPara("", extractSessionValue(userSession));
        AuthClient.getInstance().doAuth(context, para, userSession, "fr", false, callBack);

    }

    /**
     * 使用key:value形式的session进行在线身份认证。返回的是绑定设备回调。
     *
     * @param userSession session
     * @param callBack    回调
     */
    public final void authWithSessionBind(Context context, final String userSession, AuthCallByBindBack callBack) {
        if ("".equals(userSession) || userSession == null) {
            callBack.error("NoSession", "无Session参数，发生异常");
            return;
        }
        FingerAuthPara para = new FingerAuthPara("", extractSessionValue(userSession));
        // Same request shape as authWithSession, but doAuthByBind reports a bind requirement
        // through the bind-style callback.
        AuthClient.getInstance().doAuthByBind(context, para, userSession, "fr", false, callBack);
    }

    /**
     * 解析内部jwt数据，返回其中负载部分的解码结果。
     * @param jwt jwt字符串
     * @return 解码后的jwt数据
     */
    public final JwtDecodeData parseJwt(String jwt) {
        return AuthClient.getInstance().parseJwt(jwt);
    }

    /**
     * 检查设备是否支持指纹以及是否已录入指纹，满足条件时发起指纹验证，否则向本次调用保存的回调返回错误。
     *
     * @param context  上下文，必须是Activity
     * @param callback 执行回调
     */
    public final void runFingerprint(Context context, FingerprintHelper.FingerprintCallback callback) {
        // The cast needs an Activity; passing any other Context throws ClassCastException before
        // any callback is called.
        FingerprintHelper fingerprintHelper = FingerprintHelper.getInstance((Activity) context);

        // Hardware is checked before enrollment, so a device without a sensor reports NoSupport
        // and never NoFinger.
        if (!fingerprintHelper.isHardwareDetected()) {
            //当前设备不支持指纹解锁功能
            if (auxCallBack != null)
                auxCallBack.error("NoSupport", "当前设备不支持指纹解锁功能");
            if (signalCallBack != null)
                signalCallBack.error("NoSupport", "当前设备不支持指纹解锁功能");
            if (authCallBack != null)
                authCallBack.error("NoSupport", "当前设备不支持指纹解锁功能");
            if (bindCallBack != null)
                bindCallBack.error("NoSupport", "当前设备不支持指纹解锁功能");
        } else if (!fingerprintHelper.hasEnrolledFingerprints()) {
            //当前设备暂没有设置指纹信息
            if (auxCallBack != null)
                auxCallBack.error("NoFinger", "当前设备暂未设置指纹信息");
            if (signalCallBack != null)
                signalCallBack.error("NoFinger", "当前设备暂未设置指纹信息");
            if (authCallBack != null)
                authCallBack.error("NoFinger", "当前设备暂未设置指纹信息");
            if (bindCallBack != null)
                bindCallBack.error("NoFinger", "当前设备暂未设置指纹信息");
        } else {
            //发起指纹验证
            fingerprintHelper.authenticate(callback);
        }
        //回调只用于本次检查，清除后不会发给之后的调用
        auxCallBack = null;
        // The FingerprintHelper callback captured the caller's parameter directly, not these
        // fields, so clearing them does not stop later fingerprint results from reaching the
        // caller.
        signalCallBack = null;
        authCallBack = null;
        bindCallBack = null;

    }

    /**
     * 提取session的值
     * @param userSession key:value形式的session
     * @return 冒号后的值
     */
    public final String extractSessionValue(String userSession) {
        // Returns the segment after the first colon: "k:v" gives "v", and "a:b:c" gives "b"; input
        // without a colon, or with nothing after it such as "k:", leaves one element and throws
        // ArrayIndexOutOfBoundsException.
        String[] data = userSession.split(":");
        return data[1];
    }
}
