/*
 * Runs the SDK against an in-process AuthServer under Robolectric. It registers one user, writes
 * the local server's base URL and an app id into the SDK settings, and calls init. It then runs
 * sendSms, linkPasswordAuth and bindDevice one after another, printing what each leaves in the
 * settings. Every callback prints a line and sets the shared answered flag, and waitForAnswer
 * blocks until that flag is set, so each step finishes before the next starts. bindDevice is given
 * the code the server reports for the phone number after sendSms.
 */
package epassexample;

import android.app.Activity;
import android.content.Context;

import com.garvotor.eaccount3.call.EpassAuthSDK;
import com.garvotor.eaccount3.callback.AuthCallBack;
import com.garvotor.eaccount3.callback.SendSmsCallBack;
import com.garvotor.epassbase.sp.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import epassapi.AuthServer;

/**
 * A host app of the SDK, run in the Robolectric host by the README's example command: it signs a user
 * in with a password, binds the device with the SMS code that was sent, and reads an OTP code.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {
    /**
     * Set by print from any callback and cleared by waitForAnswer, so each flag value belongs to
     * one SDK call.
     */
    private boolean answered;

    @Test
    public void run() throws Exception {
        AuthServer server = new AuthServer("example-key-0123");
        server.addUser("u1001", "alice", "alice-password", "14789", "13800000000", "alice-face", "alice-voice");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Context context = activity.getApplicationContext();
        // EpassBaseSDK.getAPi reads this base URL on every request, so pointing it at the local
        // server here covers all later calls.
        SPUtils.put(context, "bambooclound_base_url", server.baseUrl());
        SPUtils.put(context, "bambooclound_app_id", "example-app");
        EpassAuthSDK sdk = EpassAuthSDK.Builder();
        sdk.init(context);

        sdk.sendSms(activity, "13800000000", new SendSmsCallBack() {
            public void getSmsSuccess(boolean isSuccess) { print("sendSms: getSmsSuccess " + isSuccess); }
            public void error(String code, String msg) { print("sendSms: error " + code + " " + msg); }
        });
        waitForAnswer();
        System.out.println("the phone shows code " + server.smsSentTo("13800000000"));

        sdk.linkPasswordAuth(activity, "alice", "alice-password", callBack("linkPasswordAuth"));
        waitForAnswer();
        System.out.println("stored session: " + SPUtils.get(context, "bambooclound_request_ep_session", ""));

        sdk.bindDevice(activity, server.smsSentTo("13800000000"), callBack("bindDevice"));
        waitForAnswer();
        System.out.println("stored JWT: " + SPUtils.get(context, "bambooclound_jwt", ""));

        System.out.println("OTP code: " + sdk.getOTPKey(activity) + ", "
                + sdk.getOTPSwitchRemainingTime() + " s left");
        server.stop();
    }

    private AuthCallBack callBack(final String job) {
        return new AuthCallBack() {
            public void doAuthSuccess(String authList, String authedList) {
                print(job + ": doAuthSuccess authList=" + authList + " authedList=" + authedList);
            }
            public void needBindDevice(String type) { print(job + ": needBindDevice " + type); }
            public void error(String code, String msg) { print(job + ": error " + code + " " + msg); }
        };
    }

    private void print(String line) {
        System.out.println(line);
        answered = true;
    }

    /**
     * Polls up to 1000 times at 10 ms, about 10 s in all, and idles the main looper each round so
     * answers posted to it run. The flag is then cleared whether or not an answer came, so a
     * timeout only lets the run go on.
     */
    private void waitForAnswer() throws InterruptedException {
        for (int i = 0; i < 1000 && !answered; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        answered = false;
    }
}
