/*
 * QR login body: the user's details plus cont, the login code taken from a decrypted QR content.
 * JSON keys follow the field names.
 */
package com.garvotor.eaccount3.bean;

public class QrAuthPara {
    public UserInfoBean userInfo;
    public String cont;

    public QrAuthPara(UserInfoBean userInfo, String cont) {
        this.userInfo = userInfo;
        this.cont = cont;
    }

    public static class UserInfoBean {
        public String userId;
        public String userName;
        public String mobileNum;

        public UserInfoBean(String userId, String userName, String mobileNum) {
            this.userId = userId;
            this.userName = userName;
            this.mobileNum = mobileNum;
        }
    }
}
