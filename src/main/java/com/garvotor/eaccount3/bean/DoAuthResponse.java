/*
 * Holds the server's reply to one authentication step as a plain bean. Every field is public and
 * also has a getter and setter, so code may read it either way and get the same value. The nested
 * AddtionalInfoBean carries extra data for the step. AuthCallByBindBack.needBindDevice hands that
 * nested bean to its caller together with a device-binding auth type.
 */
package com.garvotor.eaccount3.bean;

public class DoAuthResponse {
    /**
     * epsessionId : fae9614a-302e-4ffb-846b-1e704665f684
     * jwt : xxdtdfdgg.gfgfgf.vhjvh
     * optkey : FF263326
     * lastauthResult : true
     * authList : ["fr","password"]
     * authedList : ["password"]
     * nextAuthType : password
     * addtionalInfo : {"faceModelId":"52f117f3-2b27-4b25-a516-9aeaf4491b86"}
     */

    public String epsessionId;
    public String jwt;
    public String optkey;
    /**
     * Primitive booleans such as this one and authConsumption read as false until set, so a
     * missing value looks the same as an explicit false.
     */
    public boolean lastauthResult;
    /**
     * Typed as String although the sample above shows a JSON array, so callers get the list as raw
     * text and must split or parse it themselves; authedList works the same way.
     */
    public String authList;
    public String authedList;
    public boolean authConsumption;
    public String nextAuthType;
    /**
     * Stays null until set, so getAddtionalInfo() can return null and callers should check before
     * reading its fields.
     */
    public AddtionalInfoBean addtionalInfo;
    public String devBindExpectAuthType;

    public String getEpsessionId() {
        return epsessionId;
    }

    public void setEpsessionId(String epsessionId) {
        this.epsessionId = epsessionId;
    }

    public boolean isAuthConsumption() {
        return authConsumption;
    }

    public void setAuthConsumption(boolean authConsumption) {
        this.authConsumption = authConsumption;
    }

    public String getDevBindExpectAuthType() {
        return devBindExpectAuthType;
    }

    public void setDevBindExpectAuthType(String devBindExpectAuthType) {
        this.devBindExpectAuthType = devBindExpectAuthType;
    }

    public String getJwt() {
        return jwt;
    }

    public void setJwt(String jwt) {
        this.jwt = jwt;
    }

    public String getOptkey() {
        return optkey;
    }

    public void setOptkey(String optkey) {
        this.optkey = optkey;
    }

    public boolean isLastauthResult() {
        return lastauthResult;
    }

    public void setLastauthResult(boolean lastauthResult) {
        this.lastauthResult = lastauthResult;
    }

    public String getAuthList() {
        return authList;
    }

    public void setAuthList(String authList) {
        this.authList = authList;
    }

    public String getAuthedList() {
        return authedList;
    }

    public void setAuthedList(String authedList) {
        this.authedList = authedList;
    }

    public String getNextAuthType() {
        return nextAuthType;
    }

    public void setNextAuthType(String nextAuthType) {
        this.nextAuthType = nextAuthType;
    }

    public AddtionalInfoBean getAddtionalInfo() {
        return addtionalInfo;
    }

    public void setAddtionalInfo(AddtionalInfoBean addtionalInfo) {
        this.addtionalInfo = addtionalInfo;
    }

    /**
     * Static, so an instance can be created and passed on, as needBindDevice does, without any
     * enclosing DoAuthResponse.
     */
    public static class AddtionalInfoBean {
        /**
         * faceModelId : 52f117f3-2b27-4b25-a516-9aeaf4491b86
         */

        public String faceModelId;
        /**
         * Not listed in the sample above and left out of toString(), so it never appears in text
         * built from that method.
         */
        public String mobileNum;
        public String otpKey;
        public String voiceModelId;

        public String getMobileNum() {
            return mobileNum;
        }

        public void setMobileNum(String mobileNum) {
            this.mobileNum = mobileNum;
        }

        public String getVoiceModelId() {
            return voiceModelId;
        }

        public void setVoiceModelId(String voiceModelId) {
            this.voiceModelId = voiceModelId;
        }

        public String getOtpKey() {
            return otpKey;
        }

        public void setOtpKey(String otpKey) {
            this.otpKey = otpKey;
        }

        public String getFaceModelId() {
            return faceModelId;
        }

        public void setFaceModelId(String faceModelId) {
            this.faceModelId = faceModelId;
        }

        @Override
        public String toString() {
            // Prints voiceModelId, otpKey and faceModelId in that order; a null field shows as the
            // word null.
            return "AddtionalInfoBean{" +
                    "voiceModelId='" + voiceModelId + '\'' +
                    ", otpKey='" + otpKey + '\'' +
                    ", faceModelId='" + faceModelId + '\'' +
                    '}';
        }
    }
}
