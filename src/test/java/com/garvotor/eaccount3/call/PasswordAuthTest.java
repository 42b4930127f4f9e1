package com.garvotor.eaccount3.call;

import static org.junit.Assert.assertEquals;

import com.garvotor.eaccount3.callback.AuthCallBack;
import com.garvotor.eaccount3.callback.AuthCallByBindBack;

import org.junit.Test;

public class PasswordAuthTest extends SdkTestBase {

    @Test
    public void linkPasswordAuthOpensSessionForRightPassword() throws Exception {
        Recorder wrong = new Recorder();
        sdk.linkPasswordAuth(activity, "bob", "not-bobs", (AuthCallBack) wrong);
        assertEquals("error auth.failed", await(wrong));
        assertEquals("", get(SESSION));

        Recorder recorder = new Recorder();
        sdk.linkPasswordAuth(activity, "bob", "bob-password", (AuthCallByBindBack) recorder);
        assertEquals("success", await(recorder));
        assertEquals("u2001", get(SESSION).split(":")[1]);

        Recorder wrongBind = new Recorder();
        sdk.linkPasswordAuth(activity, "bob", "", (AuthCallByBindBack) wrongBind);
        assertEquals("error auth.failed", await(wrongBind));
    }

    @Test
    public void singlePasswordAuthChecksPassword() throws Exception {
        Recorder recorder = new Recorder();
        sdk.singlePasswordAuth(activity, "bob", "bob-password", recorder);
        assertEquals("signal true", await(recorder));

        Recorder wrong = new Recorder();
        sdk.singlePasswordAuth(activity, "bob", "not-bobs", wrong);
        assertEquals("error auth.failed", await(wrong));
    }
}
