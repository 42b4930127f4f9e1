package com.garvotor.eaccount3.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;

import com.garvotor.eaccount3.callback.AuthCallBack;
import com.garvotor.eaccount3.callback.AuthCallByBindBack;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;

public class FingerprintAuthTest extends SdkTestBase {
    ShadowFingerprintManager scanner;

    @Before
    public void enrollFinger() {
        scanner = Shadow.extract(activity.getSystemService(FingerprintManager.class));
        scanner.setIsHardwareDetected(true);
        scanner.setDefaultFingerprints(1);
    }

    void click(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void auxFrAuthSucceedsOnMatchAndNeedsHardware() throws Exception {
        logIn();
        Recorder recorder = new Recorder();
        sdk.auxFrAuth(activity, recorder);
        scanner.authenticationSucceeds();
        assertEquals("success", await(recorder));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        putUrlSafeJwt();
        Recorder urlSafe = new Recorder();
        sdk.auxFrAuth(activity, urlSafe);
        scanner.authenticationSucceeds();
        assertEquals("success", await(urlSafe));

        put("bambooclound_device_id", "unbound-device");
        Recorder unbound = new Recorder();
        sdk.auxFrAuth(activity, unbound);
        scanner.authenticationSucceeds();
        assertEquals("error NeedBindDevice", await(unbound));

        scanner.setIsHardwareDetected(false);
        Recorder noHardware = new Recorder();
        sdk.auxFrAuth(activity, noHardware);
        assertEquals("error NoSupport", await(noHardware));
    }

    @Test
    public void frSignalAuthLocalSkipsServerOnlineAsksIt() throws Exception {
        put("bambooclound_global_auth_type", "global_auth_type_local");
        Recorder local = new Recorder();
        sdk.frSignalAuth(activity, local);
        scanner.authenticationSucceeds();
        assertEquals("signal true", await(local));

        put("bambooclound_global_auth_type", "global_auth_type_online");
        Recorder noJwt = new Recorder();
        sdk.frSignalAuth(activity, noJwt);
        scanner.authenticationSucceeds();
        assertEquals("error NoJwt", await(noJwt));

        logIn();
        Recorder online = new Recorder();
        sdk.frSignalAuth(activity, online);
        scanner.authenticationSucceeds();
        assertEquals("signal true", await(online));

        putUrlSafeJwt();
        Recorder urlSafe = new Recorder();
        sdk.frSignalAuth(activity, urlSafe);
        scanner.authenticationSucceeds();
        assertEquals("signal true", await(urlSafe));

        Recorder mismatch = new Recorder();
        sdk.frSignalAuth(activity, mismatch);
        scanner.authenticationFails();
        assertEquals("signal false", await(mismatch));
    }

    @Test
    public void frLinkAuthFinishesSessionOnMatch() throws Exception {
        logIn();
        put(JWT, "");
        openSession();
        Recorder recorder = new Recorder();
        sdk.frLinkAuth(activity, (AuthCallBack) recorder);
        scanner.authenticationSucceeds();
        assertEquals("success", await(recorder));
        assertEquals("", get(SESSION));

        openSession();
        Recorder bind = new Recorder();
        sdk.frLinkAuth(activity, (AuthCallByBindBack) bind);
        scanner.authenticationSucceeds();
        assertEquals("success", await(bind));
    }

    @Test
    public void frLinkAuthReportsNoFingerPasswordAndCancel() throws Exception {
        openSession();
        Recorder usePassword = new Recorder();
        sdk.frLinkAuth(activity, (AuthCallBack) usePassword);
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("error UsePassword", await(usePassword));

        Recorder cancel = new Recorder();
        sdk.frLinkAuth(activity, (AuthCallByBindBack) cancel);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("error -1", await(cancel));

        scanner.setDefaultFingerprints(0);
        Recorder noFinger = new Recorder();
        sdk.frLinkAuth(activity, (AuthCallByBindBack) noFinger);
        assertEquals("error NoFinger", await(noFinger));
        assertEquals(1, usePassword.events.size());
    }
}
