package auth;

import android.content.Context;

import com.garvotor.eaccount3.bean.PasswordAuthPara;
import com.garvotor.eaccount3.callback.AuthCallBack;
import com.garvotor.eaccount3.callback.AuthCallByBindBack;
import com.garvotor.eaccount3.callback.SingalAuthCallBack;
import com.garvotor.epassbase.sp.SPUtils;

/**
 * 基于用户名+密码的身份认证工具类。
 * <br />
 * 提供基于用户名密码的认证能力，包括：
 * <ul>
 *     <li>使用本地保存的设备session进行用户名/密码认证</li>
 *     <li>使用本地保存的设备session进行用户名/密码认证（含绑定设备回调）</li>
 *     <li>不带session的用户名/密码认证</li>
 * </ul>
 *
 * 封装了{@link auth.AuthClient}的多种接口。
 *
 * @see AuthClient
 */
public class PasswordAuth {

    /**
     * Shared instance with no fields, so calls keep no state between them.
     */
    public static final PasswordAuth INSTANCE = new PasswordAuth();
    public static PasswordAuth getInstance(){
        return INSTANCE;
    }


    /**
     * 使用用户名密码的方式进行身份认证。
     * <br /><strong>注意：方法内部不会验证参数的组合对错</strong>
     *
     * @param userName 用户名
     * @param userPsw  密码
     * @param callBack 认证回调
     */
    public  void authWithPassword(Context context, String userName, String userPsw, AuthCallBack callBack) {
        String userSession = (String) SPUtils.get(context,
                "bambooclound_request_ep_session", "");
        // An empty session is sent to doAuth as "". Unlike the fingerprint and gesture session
        // paths, there is no NoSession check here.
        if ("".equals(userSession)) {
            userSession = "";
        }
        // The third field is always "" in all three methods of this class.
        PasswordAuthPara para = new PasswordAuthPara(userName,userPsw,"");
        AuthClient.getInstance().doAuth(context, para, userSession,"pwd", false, callBack);
    }
    /**
     * 使用用户名密码的方式进行身份认证，返回的是绑定设备回调。
     * <br /><strong>注意：方法内部不会验证参数的组合对错</strong>
     *
     * @param userName 用户名
     * @param userPsw  密码
     * @param callBack 认证回调
     */
    public  void authWithPasswordBind(Context context, String userName, String userPsw, AuthCallByBindBack callBack) {
        String userSession = (String) SPUtils.get(context,
                "bambooclound_request_ep_session", "");
        if ("".equals(userSession)) {
            userSession = "";
        }
        PasswordAuthPara para = new PasswordAuthPara(userName,userPsw,"");
        // Same request as authWithPassword, but a bind need arrives through the bind callback.
        AuthClient.getInstance().doAuthByBind(context, para, userSession,"pwd", false, callBack);
    }
    /**
     * 使用用户名密码的方式进行身份认证，只返回认证结果。
     * <br /><strong>注意：方法内部不会验证参数的组合对错</strong>
     *
     * @param userName 用户名
     * @param userPsw  密码
     * @param callBack 认证回调
     */
    public  void authWithPasswordSignal(Context context, String userName, String userPsw, SingalAuthCallBack callBack) {
        // Does not read the device session, since commonAuth takes none.
        PasswordAuthPara para = new PasswordAuthPara(userName,userPsw,"");
        AuthClient.getInstance().commonAuth(context, para,"pwd", false, callBack);
    }

}
