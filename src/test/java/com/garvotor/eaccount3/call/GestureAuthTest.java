package com.garvotor.eaccount3.call;

import static org.junit.Assert.assertEquals;

import com.garvotor.eaccount3.callback.AuthCallBack;
import com.garvotor.eaccount3.callback.AuthCallByBindBack;

import org.junit.Test;

public class GestureAuthTest extends SdkTestBase {

    String signal(String gesture) throws InterruptedException {
        Recorder recorder = new Recorder();
        sdk.signalGestureAuth(activity, gesture, recorder);
        return await(recorder);
    }

    @Test
    public void signalGestureAuthLocalComparesOfflineUsersPassword() throws Exception {
        put("bambooclound_global_auth_type", "global_auth_type_local");
        assertEquals("error -1", signal("2589"));

        put("bambooclound_offline_user_name", "carol");
        put("carol" + "bambooclound_global_auth_type", "1478");
        assertEquals("signal true", signal("1478"));
        assertEquals("signal false", signal("2589"));
    }

    @Test
    public void signalGestureAuthOnlineAsksServer() throws Exception {
        logIn();
        assertEquals("signal true", signal("2589"));
        assertEquals("error auth.failed", signal("1478"));
        putUrlSafeJwt();
        assertEquals("signal true", signal("2589"));
    }

    @Test
    public void linkGestureAuthNeedsSession() throws Exception {
        Recorder noSession = new Recorder();
        sdk.linkGestureAuth(activity, "2589", (AuthCallBack) noSession);
        assertEquals("error NoSession", await(noSession));

        logIn();
        openSession();
        Recorder recorder = new Recorder();
        sdk.linkGestureAuth(activity, "2589", (AuthCallBack) recorder);
        assertEquals("success", await(recorder));

        openSession();
        Recorder bind = new Recorder();
        sdk.linkGestureAuth(activity, "2589", (AuthCallByBindBack) bind);
        assertEquals("success", await(bind));
    }

    @Test
    public void auxGestureAuthNeedsJwt() throws Exception {
        Recorder noJwt = new Recorder();
        sdk.auxGestureAuth(activity, "2589", noJwt);
        assertEquals("error NoJwt", await(noJwt));

        logIn();
        Recorder recorder = new Recorder();
        sdk.auxGestureAuth(activity, "2589", recorder);
        assertEquals("success", await(recorder));

        put("bambooclound_device_id", "unbound-device");
        Recorder unbound = new Recorder();
        sdk.auxGestureAuth(activity, "2589", unbound);
        assertEquals("error NeedBindDevice", await(unbound));
    }
}
