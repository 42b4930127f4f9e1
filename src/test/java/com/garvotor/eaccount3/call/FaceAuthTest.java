/*
 * Tests the face checks against SdkTestBase's local server: a face login, a linked face step that
 * needs a session and finishes on a bound device, and the bind-asking variant for an unbound
 * device. It also covers a single check that needs a stored JWT and an auxiliary check that fails
 * for an unknown face or an unbound device.
 */
package com.garvotor.eaccount3.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.garvotor.eaccount3.callback.AuthCallBack;
import com.garvotor.eaccount3.callback.AuthCallByBindBack;

import org.junit.Test;

public class FaceAuthTest extends SdkTestBase {

    @Test
    public void faceAuthOpensSessionForKnownFaceOnly() throws Exception {
        Recorder known = new Recorder();
        sdk.faceAuth(activity, "bob-face", known);
        assertEquals("success", await(known));
        // The stored session's second colon-separated part is the id of the user the face matched.
        assertEquals("u2001", get(SESSION).split(":")[1]);

        Recorder unknown = new Recorder();
        sdk.faceAuth(activity, "eve-face", unknown);
        assertEquals("error user.not.found", await(unknown));
    }

    @Test
    public void linkFaceAuthFinishesOnBoundDeviceAndNeedsSession() throws Exception {
        Recorder noSession = new Recorder();
        sdk.linkFaceAuth(activity, "bob-face", (AuthCallBack) noSession);
        assertEquals("error NoSession", await(noSession));

        logIn();
        // Clearing the JWT after login lets the test see the face step store a new one.
        put(JWT, "");
        openSession();
        Recorder recorder = new Recorder();
        sdk.linkFaceAuth(activity, "bob-face", (AuthCallBack) recorder);
        assertEquals("success", await(recorder));
        assertNotEquals("", get(JWT));
        // A finished link step also clears the session.
        assertEquals("", get(SESSION));
    }

    @Test
    public void linkFaceAuthByBindAsksUnboundDeviceForSms() throws Exception {
        openSession();
        Recorder recorder = new Recorder();
        // The cast selects the overload that asks an unbound device to bind by SMS and hands over
        // the user's mobile number.
        sdk.linkFaceAuth(activity, "bob-face", (AuthCallByBindBack) recorder);
        assertEquals("bind sms", await(recorder));
        assertEquals(MOBILE, recorder.info.getMobileNum());
        assertEquals("", get(JWT));
    }

    @Test
    public void faceSignalAuthNeedsJwt() throws Exception {
        Recorder noJwt = new Recorder();
        sdk.faceSignalAuth(activity, "bob-face", noJwt);
        assertEquals("error NoJwt", await(noJwt));

        logIn();
        Recorder recorder = new Recorder();
        sdk.faceSignalAuth(activity, "bob-face", recorder);
        assertEquals("signal true", await(recorder));
    }

    @Test
    public void faceAuxAuthChecksTheFace() throws Exception {
        logIn();
        Recorder recorder = new Recorder();
        sdk.faceAuxAuth(activity, "bob-face", recorder);
        assertEquals("success", await(recorder));

        Recorder wrong = new Recorder();
        sdk.faceAuxAuth(activity, "eve-face", wrong);
        assertEquals("error auth.failed", await(wrong));

        // With a device id the server has not bound, the same face fails with NeedBindDevice.
        put("bambooclound_device_id", "unbound-device");
        Recorder unbound = new Recorder();
        sdk.faceAuxAuth(activity, "bob-face", unbound);
        assertEquals("error NeedBindDevice", await(unbound));
    }
}
