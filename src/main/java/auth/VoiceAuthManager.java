/*
 * Runs voiceprint authentication in several variants, each building a different request bean from
 * the voiceprint and handing it to AuthClient with the "voice" type. authByVoice and
 * authByVoiceAux send an empty session. authByVoiceSignal and authByVoiceAux need a stored JWT and
 * take the user id from it. authByVoiceSession and authByVoiceSessionBind need the stored ep
 * session and take the user id from its second ':'-separated field via extractUserId. Each auth
 * method wraps the caller's callback in a relay that checks it for null, so a null callback still
 * sends the request but reports nothing.
 */
package auth;

import android.content.Context;

import com.garvotor.eaccount3.bean.DoAuthResponse;
import com.garvotor.eaccount3.bean.VoiceAuthPara;
import com.garvotor.eaccount3.bean.VoiceAuxAuthPara;
import com.garvotor.eaccount3.bean.VoiceSignalAuthPara;
import com.garvotor.eaccount3.callback.AuthCallBack;
import com.garvotor.eaccount3.callback.AuthCallByBindBack;
import com.garvotor.eaccount3.callback.AuxAuthCallBack;
import com.garvotor.eaccount3.callback.SingalAuthCallBack;
import com.garvotor.epassbase.api.EpassBaseSDK;
import com.garvotor.epassbase.sp.SPUtils;

public class VoiceAuthManager {
    /**
     * Eagerly created shared instance; the class holds no other state.
     */
    public static final VoiceAuthManager instance = new VoiceAuthManager();

    public static VoiceAuthManager getInstance() {
        return instance;
    }

    /**
     * 正常的一次性声纹认证
     */
    public void authByVoice(Context context, String voicePrint, String smsCode, AuthCallBack callBack) {
        //先生成生物认证签名数据
        String deviceSn = EpassBaseSDK.Builder().getDeviceID(context);
        // The base SDK's device ID is sent together with the voiceprint, and the session argument
        // below is an empty string.
        VoiceAuthPara voiceAuthPara = new VoiceAuthPara(deviceSn, voicePrint);
        //发起声纹认证
        AuthClient.getInstance().
                doAuth(context, voiceAuthPara, "", "voice",false, new AuthCallBack() {
                    @Override
                    public void doAuthSuccess(String authList, String authedList) {
                        if (callBack != null) {
                            callBack.doAuthSuccess(authList, authedList);
                        }
                    }

                    @Override
                    public void needBindDevice(String authType) {
                        if (callBack != null) {
                            callBack.needBindDevice(authType);
                        }
                    }

                    @Override
                    public void error(String errorCode, String message) {
                        if (callBack != null) {
                            callBack.error(errorCode, message);
                        }

                    }
                });


    }

    /**
     * 声纹信号认证，需要登录后的JWT数据
     */
    public void authByVoiceSignal(Context context, String voicePrint, String smsCode, SingalAuthCallBack callBack) {
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        // Without a stored JWT no request is made; if a callback exists, a NoJwt error is reported
        // instead.
        if (!"".equals(jwt)) {
            //开始认证
            //解析JWT中的有效数据
            String userid = AuthClient.getInstance().parseJwt(jwt).getUserid();

            // The user id fills the first two UserInfoBean fields, and the last two stay empty.
            VoiceSignalAuthPara.UserInfoBean userInfoBean = new VoiceSignalAuthPara.UserInfoBean(userid, userid, "", "");
            VoiceSignalAuthPara voiceAuthPara = new VoiceSignalAuthPara(EpassBaseSDK.Builder().getDeviceID(context), voicePrint, userInfoBean);
            // commonAuth reports only a boolean outcome, which is relayed as is.
            AuthClient.getInstance().commonAuth(context, voiceAuthPara, "voice",false,  new SingalAuthCallBack() {
                @Override
                public void signalAuthSuccess(boolean isSuccess) {
                    if (callBack != null) {
                        callBack.signalAuthSuccess(isSuccess);
                    }
                }

                @Override
                public void error(String code, String msg) {
                    if (callBack != null) {
                        callBack.error(code, msg);
                    }

                }
            });


        } else if (callBack != null) {
            callBack.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
        }

    }



    public void authByVoiceSession(Context activity, String voicePrint, String smsCode, AuthCallBack callBack) {
        //通过SP获取sessionID
        String epSession = (String) SPUtils.get(activity, "bambooclound_request_ep_session", "");
        if ("".equals(epSession)) {
            epSession = "";
        }

        // Proceeds only when the stored session is neither empty nor null; otherwise a NoSession
        // error goes to the callback.
        if (!"".equals(epSession)&&epSession!=null) {
            String userID = extractUserId(epSession);
            // The bean is built only from the user id taken from the session and the voiceprint.
            VoiceSignalAuthPara voiceAuthPara = new VoiceSignalAuthPara(userID,voicePrint);
            //非登录状态下通过Session进行声纹认证
            AuthClient.getInstance().doAuth(activity, voiceAuthPara, epSession, "voice", false, new AuthCallBack() {
                @Override
                public void doAuthSuccess(String authList, String authedList) {
                    if (callBack != null) {
                        callBack.doAuthSuccess(authList, authedList);
                    }

                }

                @Override
                public void needBindDevice(String authType) {
                    if (callBack != null) {
                        callBack.needBindDevice(authType);
                    }
                }


                @Override
                public void error(String code, String msg) {
                    if (callBack != null) {
                        callBack.error(code, msg);
                    }
                }
            });
        } else if (callBack != null) {
            callBack.error("NoSession", "无Session参数，发生异常");
        }
    }

    /*非登录状态下通过Session进行声纹认证，需要绑定设备时返回附加信息
     */
    public void authByVoiceSessionBind(Context activity, String voicePrint, String smsCode, AuthCallByBindBack callBack) {
        //通过SP获取sessionID
        String epSession = (String) SPUtils.get(activity, "bambooclound_request_ep_session", "");
        if ("".equals(epSession)) {
            epSession = "";
        }

        // Uses the same session guard and request as authByVoiceSession, but sends through
        // doAuthByBind so that a device-binding demand also carries additional info.
        if (!"".equals(epSession)&&epSession!=null) {
            String userID = extractUserId(epSession);
            VoiceSignalAuthPara voiceAuthPara = new VoiceSignalAuthPara(userID,voicePrint);

            AuthClient.getInstance().doAuthByBind(activity, voiceAuthPara, epSession, "voice",false,  new AuthCallByBindBack() {
                @Override
                public void doAuthSuccess(String authList, String authedList) {
                    if (callBack != null) {
                        callBack.doAuthSuccess(authList, authedList);
                    }

                }

                @Override
                public void needBindDevice(String authType, DoAuthResponse.AddtionalInfoBean addtionalInfo) {
                    if (callBack != null) {
                        // The additional info from doAuthByBind is passed through untouched.
                        callBack.needBindDevice(authType,addtionalInfo);
                    }
                }


                @Override
                public void error(String code, String msg) {
                    if (callBack != null) {
                        callBack.error(code, msg);
                    }
                }
            });
        } else if (callBack != null) {
            callBack.error("NoSession", "无Session参数，发生异常");
        }
    }

    /**
     * Aux的动态声纹认证
     */
    public void authByVoiceAux(Context context, String voicePrint, String smsCode, AuxAuthCallBack callBack) {
        //先生成生物认证签名数据
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if (!"".equals(jwt)) {
            //开始认证
            //解析JWT中的有效数据
            String userid = AuthClient.getInstance().parseJwt(jwt).getUserid();
            VoiceAuxAuthPara.UserInfoBean userInfoBean = new VoiceAuxAuthPara.UserInfoBean(userid, userid, "", "");
            // The request bean combines the JWT user, the device ID and the voiceprint, and like
            // authByVoice it sends an empty session.
            VoiceAuxAuthPara voiceAuxAuthPara = new VoiceAuxAuthPara(userInfoBean, EpassBaseSDK.Builder().getDeviceID(context), voicePrint);
            //发起声纹认证
            AuthClient.getInstance().doAuth(context, voiceAuxAuthPara, "", "voice", false, new AuthCallBack() {
                @Override
                public void doAuthSuccess(String authList, String authedList) {
                    if (callBack != null) {
                        // The auth lists are dropped, so AuxAuthCallBack learns only that
                        // authentication succeeded.
                        callBack.auxAuthSuccess();
                    }

                }

                @Override
                public void needBindDevice(String authType) {
                    if (callBack != null) {
                        // A device-binding demand is reported as an error with code NeedBindDevice
                        // and the auth type as the message.
                        callBack.error("NeedBindDevice", authType);
                    }
                }

                @Override
                public void error(String code, String msg) {
                    if (callBack != null) {
                        callBack.error(code, msg);
                    }
                }
            });
        } else if (callBack != null) {
            callBack.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
        }

    }

    /**
     * 根据session中提取UserId
     *
     * @param session
     * @return
     */
    public final String extractUserId(String session) {
        // The session is expected as ':'-separated fields with the user id second; for example,
        // "s1:u42:x" gives "u42". A session without ':' throws ArrayIndexOutOfBoundsException.
        return session.split(":")[1];
    }
}
