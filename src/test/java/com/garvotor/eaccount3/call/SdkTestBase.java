package com.garvotor.eaccount3.call;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.garvotor.eaccount3.bean.DoAuthResponse;
import com.garvotor.eaccount3.callback.AuthCallBack;
import com.garvotor.eaccount3.callback.AuthCallByBindBack;
import com.garvotor.eaccount3.callback.AuxAuthCallBack;
import com.garvotor.eaccount3.callback.SendSmsCallBack;
import com.garvotor.eaccount3.callback.SingalAuthCallBack;
import com.garvotor.epassbase.sp.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import epassapi.AuthServer;

/** Starts the stand-in server with one user, points the SDK at it and waits for callbacks. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    static final String KEY = "test-key-0123456", MOBILE = "13900000001";
    static final String SESSION = "bambooclound_request_ep_session", JWT = "bambooclound_jwt";
    final EpassAuthSDK sdk = EpassAuthSDK.Builder();
    AuthServer server;
    AuthServer.User user;
    Activity activity;

    @Before
    public void startServer() throws Exception {
        server = new AuthServer(KEY);
        user = server.addUser("u2001", "bob", "bob-password", "2589", MOBILE, "bob-face", "bob-voice");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        put("bambooclound_base_url", server.baseUrl());
        put("bambooclound_key_encrypt", KEY);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    void put(String key, Object value) {
        SPUtils.put(activity, key, value);
    }

    String get(String key) {
        return (String) SPUtils.get(activity, key, "");
    }

    /** A JWT as JWTs are usually written: unpadded URL-safe Base64, payload {"userid":"u2001","name":"bob?"}. */
    void putUrlSafeJwt() {
        put(JWT, "eyJhbGciOiJIUzI1NiJ9.eyJ1c2VyaWQiOiJ1MjAwMSIsIm5hbWUiOiJib2I_In0.c2lnbmF0dXJl");
    }

    /** Runs the main looper until the callback has answered; returns its first answer. */
    static String await(Recorder recorder) throws InterruptedException {
        for (int i = 0; i < 1000 && recorder.events.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return recorder.events.isEmpty() ? "no answer" : recorder.events.get(0);
    }

    String sentCode() throws InterruptedException {
        Recorder recorder = new Recorder();
        sdk.sendSms(activity, MOBILE, recorder);
        assertEquals("sms true", await(recorder));
        return server.smsSentTo(MOBILE);
    }

    /** The password step, which opens a session. */
    void openSession() throws InterruptedException {
        Recorder recorder = new Recorder();
        sdk.linkPasswordAuth(activity, "bob", "bob-password", (AuthCallBack) recorder);
        assertEquals("success", await(recorder));
    }

    /** Password, then the SMS code with the device check: binds the device and stores a JWT. */
    void logIn() throws InterruptedException {
        String code = sentCode();
        openSession();
        Recorder recorder = new Recorder();
        sdk.bindDevice(activity, code, (AuthCallBack) recorder);
        assertEquals("success", await(recorder));
    }

    static class Recorder implements AuthCallBack, AuthCallByBindBack, AuxAuthCallBack, SingalAuthCallBack, SendSmsCallBack {
        final List<String> events = new ArrayList<>();
        DoAuthResponse.AddtionalInfoBean info;

        public void doAuthSuccess(String authList, String authedList) {
            events.add("success");
        }

        public void needBindDevice(String type) {
            events.add("bind " + type);
        }

        public void needBindDevice(String type, DoAuthResponse.AddtionalInfoBean addtionalInfo) {
            info = addtionalInfo;
            events.add("bind " + type);
        }

        public void auxAuthSuccess() {
            events.add("success");
        }

        public void signalAuthSuccess(boolean isSuccess) {
            events.add("signal " + isSuccess);
        }

        public void getSmsSuccess(boolean isSuccess) {
            events.add("sms " + isSuccess);
        }

        public void error(String code, String msg) {
            events.add("error " + code);
        }
    }
}
