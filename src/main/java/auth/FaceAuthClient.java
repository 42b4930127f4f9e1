/*
 * Builds face-authentication requests from the caller's document data, sends them through
 * AuthClient with bizType "face" and relays the results to the caller's callback. The JWT-based
 * methods read the saved JWT, decode its payload for the user id, and fail with NoJwt when none is
 * saved. The session-based methods read the saved session and fail with NoSession when it is
 * empty. AuthClient's reply handling writes these saved values, so an earlier doauth call that
 * stored them must come first.
 */
package auth;

import android.content.Context;

import com.garvotor.eaccount3.bean.DoAuthResponse;
import com.garvotor.eaccount3.bean.FaceFirstAuthPara;
import com.garvotor.eaccount3.bean.FaceSignalAuthPara;
import com.garvotor.eaccount3.bean.JwtDecodeData;
import com.garvotor.eaccount3.callback.AuthCallBack;
import com.garvotor.eaccount3.callback.AuthCallByBindBack;
import com.garvotor.eaccount3.callback.AuxAuthCallBack;
import com.garvotor.eaccount3.callback.SingalAuthCallBack;
import com.garvotor.epassbase.api.EpassBaseSDK;
import com.garvotor.epassbase.sp.SPUtils;

/**
 * 1、人脸关联，不做人脸校验
 * 2、人脸单次认证
 * 3、人脸辅助认证
 */
public class FaceAuthClient {
    /**
     * Shared instance. The class keeps no state of its own and reads everything from preferences
     * on each call.
     */
    public static final FaceAuthClient instance = new FaceAuthClient();
    public FaceAuthClient (){

    }
    public static FaceAuthClient getInstance(){
        return instance;
    }

    /**
     * 关联人脸，不进行人脸校验
     */
    public void faceFirstAuth(Context context,String documentData,final AuthCallBack callBack ){
        // Pairs the device id with the document data. The empty session id and isCheckCommon false
        // make this a fresh doauth request.
        FaceFirstAuthPara para = new FaceFirstAuthPara(EpassBaseSDK.Builder().getDeviceID(context),documentData);
        // The wrapper forwards each event unchanged, adding only a null check on the caller's
        // callback.
        AuthClient.getInstance().doAuth(context, para, "", "face", false, new AuthCallBack() {
            @Override
            public void doAuthSuccess(String authList, String authedList) {
                if(callBack != null){
                    callBack.doAuthSuccess(authList,authedList);
                }
            }

            @Override
            public void needBindDevice(String authType) {
                if(callBack != null){
                    callBack.needBindDevice(authType);
                }
            }

            @Override
            public void error(String errCode, String errMsg) {
                if(callBack != null){
                    callBack.error(errCode,errMsg);
                }
            }
        });
    }

    /**
     * 根据内部保存的jwt数据请求单次认证
     */
    public void faceSignalAuthByJwt(Context context,String documentData,final SingalAuthCallBack callBack){
        String jwtData = (String)SPUtils.get(context,"bambooclound_jwt","");
        // An empty string is the preference default, so a missing JWT ends here with NoJwt and no
        // request is sent.
        if("".equals(jwtData)){
            callBack.error("NoJwt","当前内部无JWT数据，未登录，需要登录后才能调用此接口");
        }else{
            // Only the payload is decoded; the signature is not checked. The user id fills both of
            // the first two UserInfoBean fields, and the other two are empty strings.
            JwtDecodeData decodeData = AuthClient.getInstance().parseJwt(jwtData);
            String userId = decodeData.getUserid();
            FaceSignalAuthPara.UserInfoBean userInfo = new FaceSignalAuthPara.UserInfoBean(userId,userId,"","");
            FaceSignalAuthPara para = new FaceSignalAuthPara(userInfo, EpassBaseSDK.Builder().getDeviceID(context),documentData);
            // This goes through commonAuth, so success yields only a boolean and stores no session
            // or JWT.
            AuthClient.getInstance().commonAuth(context, para, "face", false, new SingalAuthCallBack() {
                @Override
                public void signalAuthSuccess(boolean isSuccess) {
                    if(callBack != null){
                        callBack.signalAuthSuccess(isSuccess);
                    }
                }

                @Override
                public void error(String errorCode, String errorMessage) {
                    if(callBack != null){
                        callBack.error(errorCode,errorMessage);
                    }
                }
            });

        }
    }

    /**
     * 根据内部session进行人脸单次认证请求
     * 注意：此为doAuth接口
     */
    public void faceSignalAuthBySession(Context context, String documentData, final AuthCallBack callBack){
        String session = (String)SPUtils.get(context, "bambooclound_request_ep_session","");
        if("".equals(session)){
            session = "";
        }
        // An empty saved session ends here with NoSession before any request is sent.
        if ("".equals(session) || session == null) {
            callBack.error("NoSession","无Session参数，发生异常");
        }else {
            // The second colon-separated part of the session goes into the face parameters, while
            // the full string becomes the doauth session id. Example: "a:b:c" sends "b" in the
            // body and "a:b:c" as sessionId.
            String epsessionId = extractSegment(session);
            FaceSignalAuthPara para = new FaceSignalAuthPara(documentData,epsessionId);
            AuthClient.getInstance().doAuth(context, para, session, "face", false, new AuthCallBack() {
                @Override
                public void doAuthSuccess(String authList, String authedList) {
                    if(callBack != null) callBack.doAuthSuccess(authList,authedList);
                }

                @Override
                public void needBindDevice(String authType) {
                    if(callBack != null) callBack.needBindDevice(authType);
                }

                @Override
                public void error(String errCode, String errMsg) {
                    if(callBack != null) callBack.error(errCode,errMsg);
                }
            });
        }
    }

    /**
     * 根据内部session进行人脸单次认证请求
     * 注意：此为doAuthByBind接口
     */
    public void faceSignalAuthBySessionByBind(Context context, String documentData, final AuthCallByBindBack callBack){
        String session = (String)SPUtils.get(context, "bambooclound_request_ep_session","");
        if("".equals(session)){
            session = "";
        }
        if ("".equals(session) || session == null) {
            callBack.error("NoSession","无Session参数，发生异常");
        }else {
            String epsessionId = extractSegment(session);
            FaceSignalAuthPara para = new FaceSignalAuthPara(documentData,epsessionId);
            // Same as faceSignalAuthBySession but routed through doAuthByBind, so binding events
            // also carry the additional info bean.
            AuthClient.getInstance().doAuthByBind(context, para, session, "face", false, new AuthCallByBindBack() {
                @Override
                public void doAuthSuccess(String authList, String authedList) {
                    if(callBack != null) callBack.doAuthSuccess(authList,authedList);
                }

                @Override
                public void needBindDevice(String authType,DoAuthResponse.AddtionalInfoBean addtionalInfoBean) {
                    if(callBack != null) callBack.needBindDevice(authType,addtionalInfoBean);
                }

                @Override
                public void error(String errCode, String errMsg) {
                    if(callBack != null) callBack.error(errCode,errMsg);
                }
            });
        }
    }

    /**
     * 根据内部保存的jwt数据进行人脸辅助认证
     */
    public void faceAuxAuthByJwt(Context context,String documentData,final AuxAuthCallBack callBack){
        String jwtData = (String)SPUtils.get(context,"bambooclound_jwt","");
        if("".equals(jwtData)){
            callBack.error("NoJwt","当前内部无JWT数据，未登录，需要登录后才能调用此接口");
        }else{
            JwtDecodeData decodeData = AuthClient.getInstance().parseJwt(jwtData);
            String userId = decodeData.getUserid();
            FaceSignalAuthPara.UserInfoBean userInfo = new FaceSignalAuthPara.UserInfoBean(userId,userId,"","");
            FaceSignalAuthPara para = new FaceSignalAuthPara(userInfo, EpassBaseSDK.Builder().getDeviceID(context),documentData);
            // Unlike faceSignalAuthByJwt, this goes through doAuth, so success also stores any
            // returned JWT or session and initializes OTP. The caller still gets only
            // auxAuthSuccess, without the auth lists.
            AuthClient.getInstance().doAuth(context, para, "", "face", false, new AuthCallBack() {
                @Override
                public void doAuthSuccess(String authList, String authedList) {
                    if(callBack != null){
                        callBack.auxAuthSuccess();
                    }
                }

                @Override
                public void needBindDevice(String authType) {
                    if(callBack != null){
                        // A binding request turns into an error with code NeedBindDevice and the
                        // expected auth type as the message.
                        callBack.error("NeedBindDevice", authType);
                    }
                }

                @Override
                public void error(String errCode, String errMsg) {
                    if(callBack != null){
                        callBack.error(errCode,errMsg);
                    }
                }
            });

        }
    }
    /**
     * Returns the text between the first and second colon, or to the end when there is only one
     * colon; for example, "a:b" gives "b". Input with nothing after the first colon leaves too few
     * parts, and the index access throws.
     */
    public final String extractSegment(String str){
        String[] segments = str.split(":");
        return segments[1];
    }
}
