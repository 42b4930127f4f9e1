package com.garvotor.eaccount3.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SmsAuthTest extends SdkTestBase {

    @Test
    public void bindDeviceWithSentCodeStoresJwt() throws Exception {
        openSession();
        Recorder wrong = new Recorder();
        sdk.bindDevice(activity, "wrong-code", wrong);
        assertEquals("error auth.failed", await(wrong));

        String code = sentCode();
        Recorder recorder = new Recorder();
        sdk.bindDevice(activity, code, MOBILE, recorder);
        assertEquals("success", await(recorder));
        assertNotEquals("", get(JWT));
        assertEquals("", get(SESSION));
    }

    @Test
    public void linkSmsAuthAndSingleSmsAuthTakeSentCode() throws Exception {
        logIn();
        put(JWT, "");
        openSession();
        Recorder link = new Recorder();
        sdk.linkSmsAuth(activity, sentCode(), MOBILE, link);
        assertEquals("success", await(link));
        assertNotEquals("", get(JWT));

        Recorder single = new Recorder();
        sdk.singleSmsAuth(activity, sentCode(), MOBILE, single);
        assertEquals("signal true", await(single));
    }

    @Test
    public void sendSmsNeedsKnownNumber() throws Exception {
        assertTrue(sentCode().matches("\\d{6}"));

        Recorder empty = new Recorder();
        sdk.sendSms(activity, "", empty);
        assertEquals("error sms.mobile.unknown", await(empty));

        server.stop();
        Recorder down = new Recorder();
        sdk.sendSms(activity, MOBILE, down);
        assertTrue(await(down).startsWith("error Failed to connect"));
    }
}
