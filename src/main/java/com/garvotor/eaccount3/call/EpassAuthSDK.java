package com.garvotor.eaccount3.call;

import android.content.Context;
import android.view.View;

import auth.CardAnimation;
import auth.FaceAuthClient;
import auth.FingerprintAuth;
import auth.GestureAuth;
import auth.PasswordAuth;
import auth.QrAuthManager;
import auth.SmsAuthManager;
import auth.VoiceAuthManager;

import com.garvotor.eaccount3.callback.AuthCallBack;
import com.garvotor.eaccount3.callback.AuthCallByBindBack;
import com.garvotor.eaccount3.callback.AuxAuthCallBack;
import com.garvotor.eaccount3.callback.SendSmsCallBack;
import com.garvotor.eaccount3.callback.SingalAuthCallBack;
import com.garvotor.epassbase.otp.Token;
import com.garvotor.epassbase.otp.TokenCode;
import com.garvotor.epassbase.otp.TokenPersistence;
import com.garvotor.epassbase.sp.SPUtils;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.unit.Subunits;

/**
 * Description : 单例
 */

public class EpassAuthSDK {

    /**
     * Built eagerly when the class loads; every caller shares this one instance and its mCodes.
     */
    public static final EpassAuthSDK eaccount = new EpassAuthSDK();
    /**
     * Written by getOTPKey and read by getOTPSwitchRemainingTime, so the remaining time only
     * reflects the last key generated.
     */
    public TokenCode mCodes;


    /**
     * Returns the shared instance each time, despite the name.
     */
    public static EpassAuthSDK Builder() {
        return eaccount;
    }


    /**
     * 初始化
     */
    public void init(Context context) {
        // Switches AutoSize to millimetre subunits and turns off dp and sp adaptation for the
        // whole app, not just this SDK's screens.
        AutoSizeConfig.getInstance().getUnitsManager()
                .setSupportDP(false)
                .setSupportSP(false)
                .setSupportSubunits(Subunits.MM);
    }

    /**
     * 人脸首次认证
     *
     * @param context
     * @param documentData 人脸数据
     * @param authCallBack
     */
    public void faceAuth(Context context,
                         String documentData, AuthCallBack authCallBack) {
        FaceAuthClient.getInstance().faceFirstAuth(context, documentData, authCallBack);
    }

    /**
     * 人脸链式认证
     *
     * @param context
     * @param documentData 人脸数据
     * @param authCallBack
     */
    public void linkFaceAuth(Context context, String documentData,
                             AuthCallBack authCallBack) {
        // Without the bind flag; the bind and unbind flow must use the AuthCallByBindBack overload
        // so that needBindDevice can be reported.
        FaceAuthClient.getInstance().faceSignalAuthBySession(context, documentData,
                authCallBack);
    }

    /**
     * 人脸链式认证(绑定解绑使用)
     *
     * @param context
     * @param documentData  人脸数据
     * @param authCallByBindBack
     */
    public void linkFaceAuth(Context context, String documentData,
                             AuthCallByBindBack authCallByBindBack) {
        FaceAuthClient.getInstance().faceSignalAuthBySessionByBind(context, documentData,
                authCallByBindBack);
    }

    /**
     * 人脸单认证
     *
     * @param context
     * @param documentData 人脸数据
     * @param singalAuthCallBack
     */
    public void faceSignalAuth(Context context,
                         String documentData, SingalAuthCallBack singalAuthCallBack) {
        FaceAuthClient.getInstance().faceSignalAuthByJwt(context, documentData, singalAuthCallBack);
    }


    /**
     * 人脸辅助认证
     *
     * @param context
     * @param documentData 人脸数据
     */
    public void faceAuxAuth(Context context,String documentData,AuxAuthCallBack auxAuthCallBack){
        FaceAuthClient.getInstance().faceAuxAuthByJwt(context, documentData, auxAuthCallBack);
    }

    /**
     * 指纹辅助认证
     *
     * @param context
     * @param auxAuthCallBack
     */
    public void auxFrAuth(Context context, AuxAuthCallBack auxAuthCallBack) {
        FingerprintAuth.getInstance().authByJwt(context,
                auxAuthCallBack);
    }

    /**
     * 指纹单认证
     *
     * @param context
     * @param singalAuthCallBack
     */
    public void frSignalAuth(Context context, SingalAuthCallBack singalAuthCallBack) {
        FingerprintAuth.getInstance().authByGlobalType(context, singalAuthCallBack);
    }

    /**
     * 指纹链式认证
     *
     * @param context
     * @param authCallBack
     */
    public void frLinkAuth(Context context, AuthCallBack authCallBack) {
        FingerprintAuth.getInstance().authBySession(context, authCallBack);
    }

    /**
     * 指纹链式认证(绑定解绑)
     *
     * @param context
     * @param authCallByBindBack
     */
    public void frLinkAuth(Context context, AuthCallByBindBack authCallByBindBack) {
        FingerprintAuth.getInstance().authBySessionBind(context, authCallByBindBack);
    }

    /**
     * 手势单认证
     *
     * @param context
     * @param gesturePassword 手势密码
     * @param singalAuthCallBack
     */
    public void signalGestureAuth(Context context,
                                  String gesturePassword, SingalAuthCallBack singalAuthCallBack) {
        GestureAuth.getInstance().authGlobalGesture(context, gesturePassword, singalAuthCallBack);
    }

    /**
     * 手势链式认证
     *
     * @param context
     * @param gesturePassword 手势密码
     * @param authCallBack
     */
    public void linkGestureAuth(Context context, String gesturePassword,
                                AuthCallBack authCallBack) {
        GestureAuth.getInstance().authGestureSession(context, gesturePassword, authCallBack);
    }

    /**
     * 手势链式认证(绑定解绑)
     *
     * @param context
     * @param gesturePassword 手势密码
     * @param authCallByBindBack
     */
    public void linkGestureAuth(Context context, String gesturePassword, AuthCallByBindBack authCallByBindBack) {
        GestureAuth.getInstance().authGestureSessionBind(context, gesturePassword, authCallByBindBack);
    }


    /**
     * 手势辅助认证
     *
     * @param context
     * @param gesturePassword 手势密码
     * @param auxAuthCallBack
     */
    public void auxGestureAuth(Context context, String gesturePassword,
                               AuxAuthCallBack auxAuthCallBack) {
        GestureAuth.getInstance().authGestureJwt(context, gesturePassword, auxAuthCallBack);
    }


    /**
     * 密码链式认证(强交互认证 返回acPin,密码)
     *
     * @param context
     * @param userName     用户名
     * @param userPsw      密码
     * @param authCallBack
     */
    public void linkPasswordAuth(Context context, String userName, String userPsw, AuthCallBack authCallBack) {
        PasswordAuth.getInstance().authWithPassword(context, userName, userPsw, authCallBack);
    }

    /**
     * 密码链式认证(绑定解绑)(返回 acPin,密码)
     *
     * @param context
     * @param userName           用户名
     * @param userPsw            密码
     * @param authCallByBindBack
     */
    public void linkPasswordAuth(Context context, String userName, String userPsw, AuthCallByBindBack authCallByBindBack) {
        PasswordAuth.getInstance().authWithPasswordBind(context, userName, userPsw, authCallByBindBack);
    }

    /**
     * 密码单认证 (返回 密码，acPin)
     *
     * @param context
     * @param userName            用户名
     * @param userPsw             密码
     * @param singalAuthCallBack
     */
    public void singlePasswordAuth(Context context, String userName, String userPsw, SingalAuthCallBack singalAuthCallBack) {
        PasswordAuth.getInstance().authWithPasswordSignal(context, userName, userPsw, singalAuthCallBack);
    }


    /**
     * 扫码认证
     *
     * @param context
     * @param qrContent 二维码内容
     * @param authCallBack
     */
    public void authQR(Context context, String qrContent, AuthCallBack authCallBack) {
        QrAuthManager.getInstance().authByQrCode(context, qrContent, authCallBack);
    }

    /**
     * 短信绑定认证(首次认证)
     *
     * @param context
     * @param smsCode        短信验证码
     * @param mobilePhone    手机号
     *                       <p>
     */
    public void bindDevice(Context context, String smsCode, String mobilePhone,
                           AuthCallBack authCallBack) {

        // The false flag is passed with the phone number; bindDevice without a phone number goes
        // through authBySms instead.
        SmsAuthManager.getInstance().authBySmsBind(context, smsCode, false, mobilePhone, authCallBack);
    }


    /**
     * 短信绑定认证
     *
     * @param context
     * @param smsCode     短信验证码
     * @param authCallBack
     *                    <p>
     */
    public void bindDevice(Context context, String smsCode, AuthCallBack authCallBack) {
        SmsAuthManager.getInstance().authBySms(context, smsCode, authCallBack);

    }

    /**
     * 短信链式认证
     *
     * @param context
     * @param smsCode        短信验证码
     * @param mobilePhone    手机号
     * @param authCallBack
     */
    public void linkSmsAuth(Context context, String smsCode, String mobilePhone,
                            AuthCallBack authCallBack) {
        SmsAuthManager.getInstance().authBySmsSession(context, smsCode, mobilePhone, authCallBack);
    }


    /**
     * 短信单认证
     *
     * @param context
     * @param smsCode     短信验证码
     * @param mobilePhone 电话号码
     * @param singalAuthCallBack
     */
    public void singleSmsAuth(Context context,
                              String smsCode, String mobilePhone, SingalAuthCallBack singalAuthCallBack) {
        SmsAuthManager.getInstance().authBySmsSignal(context, smsCode, mobilePhone, singalAuthCallBack);
    }


    /**
     * 发送短信
     *
     * @param context
     * @param mobilePhone 手机号
     * @param sendSmsCallBack
     */
    public void sendSms(Context context, String mobilePhone, SendSmsCallBack sendSmsCallBack) {
        // Sends the number with an empty captcha code for a plain send.
        SmsAuthManager.getInstance().sendSms(context, mobilePhone, "", sendSmsCallBack);
    }


    /**
     * 声纹首次认证
     *
     * @param context
     * @param voicePrint   声纹数据
     * @param mobilePhone 电话号码
     * @param authCallBack
     */
    public void voiceAuth(Context context, String voicePrint, String mobilePhone,boolean registerFlag,
                          AuthCallBack authCallBack) {
        // registerFlag true uses the first-time path and false uses the session path, with the
        // same arguments.
        if (registerFlag){
            VoiceAuthManager.getInstance().authByVoice(context, voicePrint, mobilePhone, authCallBack);
        }else {
            VoiceAuthManager.getInstance().authByVoiceSession(context, voicePrint, mobilePhone, authCallBack);
        }
    }

    /**
     * 声纹链式认证(绑定解绑)
     *
     * @param context
     * @param voicePrint         声纹数据
     * @param mobilePhone        电话号码
     * @param authCallByBindBack
     */
    public void voiceLinkAuth(Context context, String voicePrint, String mobilePhone,
                              AuthCallByBindBack authCallByBindBack) {
        VoiceAuthManager.getInstance().authByVoiceSessionBind(context, voicePrint, mobilePhone, authCallByBindBack);
    }

    /**
     * 声纹单认证
     *
     * @param context
     * @param voicePrint  声纹数据
     * @param mobilePhone 电话号码
     * @param singalAuthCallBack
     */
    public void voiceSignalAuth(Context context,
                                String voicePrint, String mobilePhone, SingalAuthCallBack singalAuthCallBack) {
        VoiceAuthManager.getInstance().authByVoiceSignal(context, voicePrint, mobilePhone, singalAuthCallBack);
    }

    /**
     * 声纹辅助认证
     *
     * @param context
     */
    public void voiceAuxAuth(Context context, String voicePrint, String mobilePhone, AuxAuthCallBack auxAuthCallBack) {
        VoiceAuthManager.getInstance().authByVoiceAux(context, voicePrint, mobilePhone, auxAuthCallBack);
    }


    /**
     * 设置卡片缩放动画
     */
    public void setCardScaleAnimation(View view, boolean isUseScale) {
        CardAnimation.apply(view, isUseScale);
    }


    /**
     * 获取OTP 口令
     */
    public String getOTPKey(Context context) {
        // No stored key string means the user is not set up, so the fallback "000000" is returned
        // without touching token storage.
        if (SPUtils.get(context, "bambooclound_user_otpkey", "").equals("")) {
            return "000000";
        }
        TokenPersistence tokenPersistence = new TokenPersistence(context);
        Token token = null;
        // Only the first stored token is used; when the store is empty the result is the same
        // "000000" fallback.
        if (tokenPersistence.length() > 0) {
            token = tokenPersistence.get(0);
            // Codes are generated twice: mCodes holds the first set for the remaining-time query,
            // and the return value comes from a second call.
            mCodes = token.generateCodes();
            // Saved back after generating, since generateCodes may update token state that has to
            // persist.
            tokenPersistence.save(token);
            return token.generateCodes().getCurrentCode();
        }
        return "000000";
    }


    /**
     * 动态口令剩余时间
     */
    public long getOTPSwitchRemainingTime() {
        // Returns 0 until getOTPKey has produced codes, for example while no key is stored.
        if (mCodes != null) {
        return  mCodes.getCurrentSecond();
        }
        return 0;
    }


}
