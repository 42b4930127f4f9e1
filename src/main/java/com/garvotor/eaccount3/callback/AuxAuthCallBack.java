/*
 * Auxiliary check result: bare success, or an error code with message.
 */
package com.garvotor.eaccount3.callback;

public interface AuxAuthCallBack {
    void auxAuthSuccess();

    void error(String code,String msg);

}
