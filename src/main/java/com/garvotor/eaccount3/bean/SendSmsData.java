/*
 * SMS code request body: the phone number and a captcha code.
 */
package com.garvotor.eaccount3.bean;

public class SendSmsData {
    public String phoneNum;
    public String captchCode;

    public SendSmsData(String phoneNum, String captchCode) {
        this.phoneNum = phoneNum;
        this.captchCode = captchCode;
    }
}
