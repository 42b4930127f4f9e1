/*
 * Voice request body: a device serial number and voice print.
 */
package com.garvotor.eaccount3.bean;

public class VoiceAuthPara {
    public String deviceSn;
    public String voicePrint;

    public VoiceAuthPara(String deviceSn, String voicePrint) {
        this.deviceSn = deviceSn;
        this.voicePrint = voicePrint;
    }
}
