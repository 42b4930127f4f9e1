/*
 * SMS request result: a success flag, or an error code with message.
 */
package com.garvotor.eaccount3.callback;

public interface SendSmsCallBack {
    void getSmsSuccess(boolean isSuccess);

    void error(String code,String msg);

}
