package com.garvotor.eaccount3.bean;

/**
 * Request body of a single (commonAuth) authentication.
 */
public class CommonAuthBaseData<T> {
    /**
     * authInfo is written as a nested JSON object next to bizType.
     */
    public T authInfo;
    public String bizType;

    public CommonAuthBaseData(T authInfo, String bizType) {
        this.authInfo = authInfo;
        this.bizType = bizType;
    }
}
