package com.garvotor.eaccount3.callback;

public interface AuthCallBack {
    /**
     * Called when this step passes; the two lists are the server's authList and authedList.
     */
    void doAuthSuccess(String authList,String authedList);

    /**
     * Called when the device must be bound first, with the auth type that binding expects.
     */
    void needBindDevice(String devBindExpectAuthType);

    /**
     * Called instead of the other two when the step fails.
     */
    void error(String code,String msg);

}
