/*
 * Password login body: user name, password and captcha code, keyed by these field names.
 */
package com.garvotor.eaccount3.bean;

public class PasswordAuthPara {
    public String userName;
    public String userPsw;
    public String captchCode;

    public PasswordAuthPara(String userName, String userPsw, String captchCode) {
        this.userName = userName;
        this.userPsw = userPsw;
        this.captchCode = captchCode;
    }
}
