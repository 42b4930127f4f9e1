package com.garvotor.eaccount3.bean;

/**
 * The JWT payload, filled by fastjson.
 */
public class JwtDecodeData {
    /**
     * fastjson fills userid by name. Other claims in the payload are ignored.
     */
    public String userid;

    public String getUserid() {
        return userid;
    }
}
