/*
 * Face check request body in two shapes. The first constructor sends user details, device id and
 * face data. The second sends face data with a session id. The fields a shape does not set stay
 * null.
 */
package com.garvotor.eaccount3.bean;

public class FaceSignalAuthPara {
    public UserInfoBean userInfo;
    public String deviceId;
    public String documentData;
    public String epsessionId;

    public FaceSignalAuthPara(UserInfoBean userInfo, String deviceId, String documentData) {
        this.userInfo = userInfo;
        this.deviceId = deviceId;
        this.documentData = documentData;
    }

    /**
     * For a step inside an open session; userInfo and deviceId stay null.
     */
    public FaceSignalAuthPara(String documentData, String epsessionId) {
        this.documentData = documentData;
        this.epsessionId = epsessionId;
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
