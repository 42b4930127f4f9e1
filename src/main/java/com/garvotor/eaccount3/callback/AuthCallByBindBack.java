/*
 * Reports the result of a bind or unbind authentication step: the next step, a required device
 * binding, or an error.
 */
package com.garvotor.eaccount3.callback;

import com.garvotor.eaccount3.bean.DoAuthResponse;

public interface AuthCallByBindBack {
    void doAuthSuccess(String nextAuthType,String epsessionId);//获取下一步认证的信息

    void needBindDevice(String devBindExpectAuthType,DoAuthResponse.AddtionalInfoBean addtionalInfoBean); //初次认证新增AC

    void error(String code,String msg);

}
