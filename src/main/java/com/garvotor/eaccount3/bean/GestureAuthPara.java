/*
 * Gesture password request body, with the user's details or with a session id. The field left out
 * stays null.
 */
package com.garvotor.eaccount3.bean;

public class GestureAuthPara {
    public UserInfoBean userInfo;
    /**
     * The gesture password goes out under this exact field name, so renaming the field changes the
     * JSON key.
     */
    public String geNeralPassword;
    public String epsessionId;

    public GestureAuthPara(UserInfoBean userInfo, String gesturePassword) {
        this.userInfo = userInfo;
        this.geNeralPassword = gesturePassword;
    }

    public GestureAuthPara(String gesturePassword, String epsessionId) {
        this.geNeralPassword = gesturePassword;
        this.epsessionId = epsessionId;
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
