/*
 * Device binding body: the SMS code and its login type.
 */
package com.garvotor.eaccount3.bean;

public class SmsBindData {
    public String smsCode;
    public String loginType;

    public SmsBindData(String smsCode, String loginType) {
        this.smsCode = smsCode;
        this.loginType = loginType;
    }
}
