/*
 * Single check result: a success flag, or an error code with message.
 */
package com.garvotor.eaccount3.callback;

public interface SingalAuthCallBack {
    void signalAuthSuccess(boolean isSuccess);

    void error(String code,String msg);

}
