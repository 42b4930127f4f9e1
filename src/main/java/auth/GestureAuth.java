/*
 * Sends a gesture password to AuthClient under the auth type "gesture", combined with either the
 * logged-in user's JWT or the stored device session, or checks it locally against a stored offline
 * password. The session and global entry points read their inputs through SPUtils and delegate to
 * final helper methods. Those helpers check the JWT or session, wrap the caller's callback, and
 * call doAuth, doAuthByBind or commonAuth. There is no fingerprint step and no callback fields, so
 * the singleton keeps no state between calls.
 */
package auth;

import android.content.Context;

import com.garvotor.eaccount3.bean.DoAuthResponse;
import com.garvotor.eaccount3.bean.GestureAuthPara;
import com.garvotor.eaccount3.bean.JwtDecodeData;
import com.garvotor.eaccount3.callback.AuthCallBack;
import com.garvotor.eaccount3.callback.AuthCallByBindBack;
import com.garvotor.eaccount3.callback.AuxAuthCallBack;
import com.garvotor.eaccount3.callback.SingalAuthCallBack;
import com.garvotor.epassbase.sp.SPUtils;

/**<br/>
 * 手势认证辅助工具类。负责将用户登录信息（jwt）或本地保存的设备session配合手势密码，向后台发起身份认证请求。
 * 也可以使用本地保存的离线用户手势密码判断身份。
 * <br />
 * 与{@link FingerprintAuth}一样，提供了本地和在线的方式，包括：
 * <ul>
 *     <li>基于内部jwt的在线手势密码认证</li>
 *     <li>在线/本地自适应认证（根据全局认证类型决定本地比对还是调用后台认证）</li>
 *     <li>基于设备session的在线手势密码认证（含绑定设备回调的版本）</li>
 * </ul>
 */
public class GestureAuth {

    /**
     * Stateless singleton shared by all callers.
     */
    public static final GestureAuth INSTANCE = new GestureAuth();

    public static GestureAuth getInstance(){
        return INSTANCE;
    }

    /**
     * 在线/本地自适应认证。
     * <br />
     * 根据全局认证类型进行选择：本地策略时与离线用户保存的手势密码比对，不调用远程接口；
     * 在线策略时使用内部jwt调用后台认证。
     *
     * @param context         上下文
     * @param gesturePassword 手势密码
     * @param authCallBack    结果回调
     */
    public void authGlobalGesture(Context context, String gesturePassword,SingalAuthCallBack authCallBack){
        // Pure alias; all branching lives in authGlobalType.
        authGlobalType(context, gesturePassword, authCallBack);
    }

    /**
     * 在线认证，使用本地保存的设备session和手势密码向后台发起身份认证。
     *
     * @param gesturePassword 手势密码
     * @param authCallBack    认证回调
     */
    public void authGestureSession(Context context, String gesturePassword, AuthCallBack authCallBack){
        //读取本地保存的设备session
        String userSession = (String) SPUtils.get(context, "bambooclound_request_ep_session", "");
        if ("".equals(userSession)) {
            userSession = "";
        }
        // An empty session is passed on, and authGestureWithSession reports it as NoSession before
        // any backend call.
        authGestureWithSession(context, userSession, gesturePassword, authCallBack);
    }

    /**
     * 在线认证，使用本地保存的设备session和手势密码向后台发起身份认证（含绑定设备的回调）。
     *
     * @param gesturePassword 手势密码
     * @param authCallBack    认证回调
     */
    public void authGestureSessionBind(Context context, String gesturePassword,AuthCallByBindBack authCallBack){
        //读取本地保存的设备session
        String userSession = (String) SPUtils.get(context, "bambooclound_request_ep_session", "");
        if ("".equals(userSession)) {
            userSession = "";
        }
        // Same flow as authGestureSession, but the result comes back through the bind-style
        // callback.
        authGestureWithSessionBind(context, userSession, gesturePassword, authCallBack);
    }
    /**
     * 使用jwt身份认证。
     * <p>
     * <strong>注意：该接口在调用前需要有内部的jwt信息供读取,即用户已经自行登录</strong>
     * <p>
     * 使用jwt中的用户id和手势密码调用后台进行认证。
     *
     * @param auxAuthCallBack 认证回调
     * @param gesturePassword 手势密码
     */
    public void authGestureJwt(final Context context, String gesturePassword, final AuxAuthCallBack auxAuthCallBack) {
        // An empty default means no stored JWT, which leads to the NoJwt branch without a backend
        // call.
        final String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if (!"".equals(jwt)) {
            //直接调用后台接口进行认证
            JwtDecodeData decodeData = parseJwt(jwt);
            // The user id fills both of the first two slots, and the gesture password rides in the
            // request parameters.
            GestureAuthPara.UserInfoBean userBean = new GestureAuthPara.UserInfoBean(decodeData.getUserid(), decodeData.getUserid(), "");
            GestureAuthPara para = new GestureAuthPara(userBean, gesturePassword);
            // Adapts AuthCallBack results to AuxAuthCallBack: needBindDevice becomes error
            // "NeedBindDevice" with the auth type as the message, and success drops both lists; a
            // null auxAuthCallBack silences these results, but the NoJwt branch below needs it
            // non-null.
            AuthClient.getInstance().doAuth(context, para, "", "gesture", false, new AuthCallBack() {
                @Override
                public void needBindDevice(String authType) {
                    if (auxAuthCallBack != null) auxAuthCallBack.error("NeedBindDevice", authType);
                }

                @Override
                public void doAuthSuccess(String authList, String authedList) {
                    if (auxAuthCallBack != null) auxAuthCallBack.auxAuthSuccess();
                }

                @Override
                public void error(String errCode, String errMsg) {
                    if (auxAuthCallBack != null) auxAuthCallBack.error(errCode, errMsg);
                }
            });
        } else {
            //未登录，不可以调用此方法
            auxAuthCallBack.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
        }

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
     * 内部方法。根据全局认证类型进行本地比对或在线认证
     *
     * @param context         上下文
     * @param gesturePassword 手势密码
     * @param callBack        结果回调
     */
    public final void authGlobalType(final Context context, final String gesturePassword, final SingalAuthCallBack callBack) {
        //读取全局认证类型，判断使用本地认证策略还是在线认证策略
        final String globalType = (String) SPUtils.get(context, "bambooclound_global_auth_type", "");
        // Local only when the type is non-empty and not the online marker: "" goes online,
        // "global_auth_type_online" goes online, and any other value compares locally.
        if (!"".equals(globalType) && !"global_auth_type_online".equals(globalType)) {
            //本地策略：与离线用户保存的手势密码比对
           String offlineUserName = (String) SPUtils.get(context, "bambooclound_offline_user_name", "");
           if ("".equals(offlineUserName)) {
               if (callBack != null) {
                   callBack.error("-1","没有设置离线用户名");
               }
           } else {
               // The key is the user name followed by the global auth type key, so user name "u1"
               // reads "u1bambooclound_global_auth_type".
               String offlinePsw = (String) SPUtils.get(context, offlineUserName + "bambooclound_global_auth_type", "");
               // equals is called on gesturePassword, so it must be non-null; a mismatch reports
               // signalAuthSuccess(false), not an error.
               if (gesturePassword.equals(offlinePsw)) {
                   if (callBack != null) {
                       callBack.signalAuthSuccess(true);
                   }
               } else {
                   if (callBack != null) {
                       callBack.signalAuthSuccess(false);
                   }
               }
           }
           // Returning here keeps the local branch from reading the JWT or calling the backend.
           return;
        }
        //在线策略：使用内部jwt进行后台认证
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(jwt)) {
            //未登录，不可以调用此方法
            callBack.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }
        JwtDecodeData decodeData = parseJwt(jwt);
        GestureAuthPara.UserInfoBean userBean = new GestureAuthPara.UserInfoBean(decodeData.getUserid(), decodeData.getUserid(), "");
        GestureAuthPara para = new GestureAuthPara(userBean, gesturePassword);

        // The wrapper forwards both results unchanged; unlike the local branch it does not check
        // callBack for null, so callBack must be non-null on this path.
        AuthClient.getInstance().commonAuth(context, para, "gesture", false, new SingalAuthCallBack() {
            @Override
            public void signalAuthSuccess(boolean b) {
                callBack.signalAuthSuccess(b);
            }

            @Override
            public void error(String errCode, String errMsg) {
                callBack.error(errCode, errMsg);
            }
        });
    }

    /**
     * 内部方法。使用key:value形式的session和手势密码进行在线认证
     *
     * @param context         上下文
     * @param gesturePassword 手势密码
     * @param userSession     key:value形式的设备session
     * @param callBack        认证回调
     */
    public final void authGestureWithSession(final Context context, String userSession, final String gesturePassword, final AuthCallBack callBack) {
        // Comparing against "" first avoids a NullPointerException when the session is null; both
        // cases report NoSession.
        if ("".equals(userSession) || userSession == null) {
            callBack.error("NoSession", "无Session参数，发生异常");
            return;
        }
        // This uses a different GestureAuthPara constructor than the JWT path, taking the password
        // and the value after the colon, while the full key:value string goes to doAuth as the
        // session.
        GestureAuthPara para = new GestureAuthPara(gesturePassword,extractSessionValue(userSession));
        //调用后台接口进行手势密码认证
        AuthClient.getInstance().doAuth(context, para, userSession, "gesture", false, new AuthCallBack() {
            @Override
            public void needBindDevice(String authType) {
                callBack.needBindDevice(authType);
            }

            @Override
            public void doAuthSuccess(String authList, String authedList) {
                callBack.doAuthSuccess(authList,authedList);
            }

            @Override
            public void error(String errCode, String errMsg) {
                callBack.error(errCode, errMsg);
            }
        });
    }
    /**
     * 内部方法。使用key:value形式的session和手势密码进行在线认证（含绑定设备的回调）
     *
     * @param context         上下文
     * @param gesturePassword 手势密码
     * @param userSession     key:value形式的设备session
     * @param callBack        认证回调
     */
    public final void authGestureWithSessionBind(final Context context, String userSession, final String gesturePassword, final AuthCallByBindBack callBack) {
        if ("".equals(userSession) || userSession == null) {
            callBack.error("NoSession", "无Session参数，发生异常");
            return;
        }
        GestureAuthPara para = new GestureAuthPara(gesturePassword,extractSessionValue(userSession));
        //调用后台接口进行手势密码认证
        AuthClient.getInstance().doAuthByBind(context, para, userSession, "gesture", false, new AuthCallByBindBack() {
            @Override
            public void needBindDevice(String authType, DoAuthResponse.AddtionalInfoBean addtionalInfo) {
                callBack.needBindDevice(authType, addtionalInfo);
            }

            @Override
            public void doAuthSuccess(String authList, String authedList) {
                callBack.doAuthSuccess(authList,authedList);
            }

            @Override
            public void error(String errCode, String errMsg) {
                callBack.error(errCode, errMsg);
            }
        });
    }

    /**
     * 提取session的值
     * @param userSession key:value形式的session
     * @return 冒号后的值
     */
    public final String extractSessionValue(String userSession) {
        // Returns the segment after the first colon, so "k:v" gives "v"; a session with no colon
        // throws ArrayIndexOutOfBoundsException.
        String[] data = userSession.split(":");
        return data[1];
    }

}
