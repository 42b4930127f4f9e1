/*
 * SMS code body. The one-argument constructor leaves mobilePhone null.
 */
package com.garvotor.eaccount3.bean;

public class SmsAuthPara {
    public String smsCode;
    public String mobilePhone;

    public SmsAuthPara(String smsCode) {
        this.smsCode = smsCode;
    }

    public SmsAuthPara(String smsCode, String mobilePhone) {
        this.smsCode = smsCode;
        this.mobilePhone = mobilePhone;
    }
}
