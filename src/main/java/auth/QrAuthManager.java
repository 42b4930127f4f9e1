/*
 * Authenticates the logged-in user through a scanned QR code. It reads a stored JWT, a QR prefix
 * and a decryption key from shared preferences. It then strips the prefix from the scanned text,
 * decrypts the rest into a JSON payload and hands the result to AuthClient.doAuth with the "qr"
 * type. A missing preference or a prefix mismatch ends the call with one error callback and no
 * request. Whatever doAuth reports is relayed unchanged to the caller's callback.
 */
package auth;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.garvotor.eaccount3.bean.JwtDecodeData;
import com.garvotor.eaccount3.bean.QrAuthPara;
import com.garvotor.eaccount3.bean.QrContentData;
import com.garvotor.eaccount3.callback.AuthCallBack;
import com.garvotor.epassbase.log.LogUtil;
import com.garvotor.epassbase.sp.SPUtils;
import com.garvotor.epassbase.util.auth.V2SignUtil;

public class QrAuthManager {
    /**
     * Eagerly created shared instance; the class holds no other state, so each call works only
     * from its arguments and the stored preferences.
     */
    public static final QrAuthManager instance = new QrAuthManager();

    public static QrAuthManager getInstance() {
        return instance;
    }

    /**
     * 通过Qr扫描二维码的方式进行认证，二维码的内容中自带Session
     * @param activity
     * @param qrContent
     * @param callBack
     */
    public void authByQrCode(Context activity, String qrContent, AuthCallBack callBack) {

        //开始认证
        //获取JWT数据
        String jwt = (String) SPUtils.get(activity, "bambooclound_jwt", "");
        // SPUtils returns the "" default when no JWT has been saved, and that is treated as not
        // logged in.
        if ("".equals(jwt)) {
            callBack.error("NoJwt", "请登录后，再进行二维码扫描");
            return;
        }
        LogUtil.getInstance().w("Jwt loaded");
        //提取Jwt中的数据
        JwtDecodeData jwtDecodeData = AuthClient.getInstance().parseJwt(jwt);
        // The JWT's user id fills both of the first two UserInfoBean fields, and the third is left
        // empty.
        QrAuthPara.UserInfoBean userInfoBean = new QrAuthPara.UserInfoBean(jwtDecodeData.getUserid(), jwtDecodeData.getUserid(), "");
        //获取二维码解密前缀
        String qrDecryptPrefix = (String) SPUtils.get(activity, "bambooclound_qr_decrypt_prefix", "");
        if ("".equals(qrDecryptPrefix)) {
            //提示返回主页面进行设置
            callBack.error("NoQrPrefix", "当前未设置二维码解密前缀，无法认证，请前往主界面进行设置");
            return;
        } else {
            //解析二维码中的数据
            //1.先判断是否以qrDecryptPrefix开头，如果是则进行处理，否则提出异常
            LogUtil.getInstance().d("截取前的内容：" + qrContent);
            // For example, prefix "AB" with content "ABxyz" passes and leaves "xyz" to decrypt;
            // content not starting with the prefix goes to the mismatch error below.
            if (qrContent.startsWith(qrDecryptPrefix)) {
                //2.截取掉qrDecryptPrefix开头的内容
                String otherQrContent = qrContent.substring(qrDecryptPrefix.length());
                //3.获取解密密钥
                String qrDecryptKey = (String) SPUtils.get(activity, "bambooclound_qr_decrypt_key", "");
                if ("".equals(qrDecryptKey)) {
                    callBack.error("NoQrDecryptKey", "当前未设置二维码解密秘钥，无法认证，请前往主界面进行设置");
                    return;
                }
                //4.对剩余的内容进行解密，解密失败时使用原始的二维码内容
                QrAuthPara signPara;
                String qrContBase64;
                try {
                    QrContentData qrContentData=JSON.parseObject( V2SignUtil.decrypt(otherQrContent,qrDecryptKey), QrContentData.class);
                    signPara =
                            new QrAuthPara(userInfoBean, qrContentData.getCont());
                    qrContBase64=qrContentData.getCont();
                } catch (Exception e) {
                    e.printStackTrace();
                    signPara =
                            new QrAuthPara(userInfoBean, qrContent);
                    qrContBase64=qrContent;
                }

                // The decrypted content travels twice, inside signPara and as doAuth's session
                // argument.
                AuthClient.getInstance().doAuth(activity, signPara, qrContBase64, "qr",false,  new AuthCallBack() {
                    @Override
                    public void doAuthSuccess(String authList, String authedList) {
                        callBack.doAuthSuccess(authList, authedList);
                    }

                    @Override
                    public void needBindDevice(String authType) {
                        callBack.needBindDevice(authType);
                    }

                    @Override
                    public void error(String code, String msg) {
                        callBack.error(code, msg);
                    }
                });


            } else {
                callBack.error("QrPrefixNotMatch", "二维码解密前缀和后台不匹配，无法认证，请前往主界面进行设置");
                return;
            }
        }

    }
}
