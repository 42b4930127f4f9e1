/*
 * Body of a voice check that adds to an earlier step: the user's details with email, the device id
 * and the voice print.
 */
package com.garvotor.eaccount3.bean;

public class VoiceAuxAuthPara {
    public UserInfoBean userInfo;
    public String deviceId;
    public String voicePrint;

    public VoiceAuxAuthPara(UserInfoBean userInfo, String deviceId, String voicePrint) {
        this.userInfo = userInfo;
        this.deviceId = deviceId;
        this.voicePrint = voicePrint;
    }

    /**
     * Unlike the user details in the finger, gesture and QR bodies, these carry email.
     */
    public static class UserInfoBean {
        public String userId;
        public String userName;
        public String mobileNum;
        public String email;

        public UserInfoBean(String userId, String userName, String mobileNum, String email) {
            this.userId = userId;
            this.userName = userName;
            this.mobileNum = mobileNum;
            this.email = email;
        }
    }
}
