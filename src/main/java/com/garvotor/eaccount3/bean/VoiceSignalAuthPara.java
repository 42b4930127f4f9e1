/*
 * Voice check request body in two shapes. The first sends device id, voice print and nested user
 * details. The second sends only a top-level userId beside the voice print. The fields a shape
 * leaves out stay null.
 */
package com.garvotor.eaccount3.bean;

public class VoiceSignalAuthPara {
    public String deviceId;
    public String voicePrint;
    public UserInfoBean userInfo;
    public String userId;

    public VoiceSignalAuthPara(String deviceId, String voicePrint, UserInfoBean userInfo) {
        this.deviceId = deviceId;
        this.voicePrint = voicePrint;
        this.userInfo = userInfo;
    }

    /**
     * The user is given by id alone, at the top level rather than inside userInfo.
     */
    public VoiceSignalAuthPara(String userId, String voicePrint) {
        this.userId = userId;
        this.voicePrint = voicePrint;
    }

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
