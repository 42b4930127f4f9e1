/*
 * Fingerprint request body. It carries either the user's details or, through the second
 * constructor, a session id in their place. The field left out stays null.
 */
package com.garvotor.eaccount3.bean;

public class FingerAuthPara {
    public UserInfoBean userInfo;
    public String fingerData;
    public String epsessionId;

    public FingerAuthPara(UserInfoBean userInfo, String fingerData) {
        this.userInfo = userInfo;
        this.fingerData = fingerData;
    }

    public FingerAuthPara(String fingerData, String epsessionId) {
        this.fingerData = fingerData;
        this.epsessionId = epsessionId;
    }

    /**
     * User details for the first form only.
     */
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
