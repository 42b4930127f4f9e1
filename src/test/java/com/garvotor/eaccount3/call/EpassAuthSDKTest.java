/*
 * Tests the SDK facade through SdkTestBase's sdk, activity, local server and helpers. It covers
 * init's screen-unit setup, the card press animation, OTP codes after login, and the encrypted
 * request mode with its failure paths. Asynchronous calls are checked by passing a Recorder as the
 * callback and reading its outcome through await.
 */
package com.garvotor.eaccount3.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.garvotor.eaccount3.callback.AuthCallBack;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.unit.Subunits;
import me.jessyan.autosize.unit.UnitsManager;

public class EpassAuthSDKTest extends SdkTestBase {

    @Test
    public void initTurnsOffDpAndSpAndUsesMillimetres() {
        // init is expected to switch AutoSize from dp and sp units to millimetres.
        sdk.init(activity);
        UnitsManager units = AutoSizeConfig.getInstance().getUnitsManager();
        assertFalse(units.isSupportDP());
        assertFalse(units.isSupportSP());
        assertEquals(Subunits.MM, units.getSupportSubunits());
    }

    @Test
    public void cardShrinksWhilePressedOnlyWithScale() {
        View card = new View(activity);
        activity.setContentView(card);
        sdk.setCardScaleAnimation(card, true);
        assertTrue(touch(card, MotionEvent.ACTION_DOWN) < 1f);
        assertEquals(1f, touch(card, MotionEvent.ACTION_UP), 0f);
        assertTrue(touch(card, MotionEvent.ACTION_DOWN) < 1f);
        assertEquals(1f, touch(card, MotionEvent.ACTION_CANCEL), 0f);

        // Turning scaling off removes the listener, so a press leaves the scale at 1.
        sdk.setCardScaleAnimation(card, false);
        assertEquals(1f, touch(card, MotionEvent.ACTION_DOWN), 0f);
    }

    static float touch(View card, int action) {
        long now = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, 5, 0));
        // Idling 500 ms lets the 100 ms scale animation finish before the scale is read.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return card.getScaleX();
    }

    @Test
    public void otpKeyIsUsersTotpAfterLoginAndKeptByLaterSteps() throws Exception {
        // With no key stored yet, the SDK answers with six zeros.
        assertEquals("000000", sdk.getOTPKey(activity));
        logIn();
        openSession();
        String code = sdk.getOTPKey(activity);
        long left = sdk.getOTPSwitchRemainingTime();
        long step = System.currentTimeMillis() / 30000;
        assertTrue(left >= 1 && left <= 30);
        // The step may change between reading the code and computing step here, so the previous
        // step's code is accepted too.
        assertTrue(code.equals(totp(user.otpKey, step)) || code.equals(totp(user.otpKey, step - 1)));
    }

    /** RFC 6238 with HMAC-SHA1, 6 digits. */
    static String totp(String key, long step) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(step).array());
        // Independent reference TOTP. The last of the 20 HMAC-SHA1 bytes picks the offset, and
        // clearing the int's sign bit matches Token masking the first byte with 0x7f.
        int offset = hash[19] & 0xf;
        int binary = ByteBuffer.wrap(hash, offset, 4).getInt() & 0x7fffffff;
        return String.format("%06d", binary % 1000000);
    }

    @Test
    public void encryptedModeReachesServerAndFailureReachesCallback() throws Exception {
        // With encryption on, a matching key lets the encrypted single check pass on the server.
        put("bambooclound_encrypt_content", true);
        logIn();
        Recorder single = new Recorder();
        sdk.singlePasswordAuth(activity, "bob", "bob-password", single);
        assertEquals("signal true", await(single));

        // Under a different key the server cannot read the request, and its HTTP 400 must reach
        // the callback as an error.
        put("bambooclound_key_encrypt", "another-key-0123");
        Recorder wrongKey = new Recorder();
        sdk.linkPasswordAuth(activity, "bob", "bob-password", (AuthCallBack) wrongKey);
        assertEquals("error HTTP 400 Bad Request", await(wrongKey));

        // With the server stopped the connection fails, and that network error must also reach the
        // callback.
        server.stop();
        Recorder down = new Recorder();
        sdk.linkPasswordAuth(activity, "bob", "bob-password", (AuthCallBack) down);
        assertTrue(await(down).startsWith("error Failed to connect"));
    }
}
