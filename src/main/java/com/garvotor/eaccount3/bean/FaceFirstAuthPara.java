/*
 * Face login request body: device id and face document data.
 */
package com.garvotor.eaccount3.bean;

public class FaceFirstAuthPara {
    public String deviceId;
    public String documentData;

    public FaceFirstAuthPara(String deviceId, String documentData) {
        this.deviceId = deviceId;
        this.documentData = documentData;
    }
}
