package com.garvotor.eaccount3.bean;

/**
 * Request body of one doauth step. checkCommon is "3" when the step also checks the common device.
 */
public class DoAuthBaseData<T> {
    public String appId;
    public T authInfo;
    public String bizType;
    public String sessionId;
    public String checkCommon;
    public String deviceId;

    /**
     * checkCommon stays null here, and fastjson leaves null fields out of the JSON by default.
     */
    public DoAuthBaseData(String appId, T authInfo, String bizType, String sessionId, String deviceId) {
        this.appId = appId;
        this.authInfo = authInfo;
        this.bizType = bizType;
        this.sessionId = sessionId;
        this.deviceId = deviceId;
    }

    /**
     * Use this form only for steps that send checkCommon.
     */
    public DoAuthBaseData(String appId, T authInfo, String bizType, String sessionId, String checkCommon, String deviceId) {
        this(appId, authInfo, bizType, sessionId, deviceId);
        this.checkCommon = checkCommon;
    }
}
