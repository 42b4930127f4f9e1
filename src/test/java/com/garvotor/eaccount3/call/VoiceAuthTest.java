package com.garvotor.eaccount3.call;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VoiceAuthTest extends SdkTestBase {

    @Test
    public void voiceAuthFirstThenBySession() throws Exception {
        logIn();
        put(JWT, "");
        Recorder first = new Recorder();
        sdk.voiceAuth(activity, "bob-voice", MOBILE, true, first);
        assertEquals("success", await(first));
        assertEquals("u2001", get(SESSION).split(":")[1]);

        Recorder bySession = new Recorder();
        sdk.voiceAuth(activity, "bob-voice", MOBILE, false, bySession);
        assertEquals("success", await(bySession));
        assertEquals("", get(SESSION));

        Recorder noSession = new Recorder();
        sdk.voiceAuth(activity, "bob-voice", MOBILE, false, noSession);
        assertEquals("error NoSession", await(noSession));
    }

    @Test
    public void voiceLinkAuthAsksUnboundDeviceForSms() throws Exception {
        openSession();
        Recorder recorder = new Recorder();
        sdk.voiceLinkAuth(activity, "bob-voice", MOBILE, recorder);
        assertEquals("bind sms", await(recorder));
        assertEquals(MOBILE, recorder.info.getMobileNum());
    }

    @Test
    public void voiceSignalAndAuxAuthCheckVoice() throws Exception {
        logIn();
        Recorder signal = new Recorder();
        sdk.voiceSignalAuth(activity, "bob-voice", MOBILE, signal);
        assertEquals("signal true", await(signal));

        Recorder aux = new Recorder();
        sdk.voiceAuxAuth(activity, "bob-voice", MOBILE, aux);
        assertEquals("success", await(aux));

        Recorder wrong = new Recorder();
        sdk.voiceAuxAuth(activity, "eve-voice", MOBILE, wrong);
        assertEquals("error auth.failed", await(wrong));

        putUrlSafeJwt();
        Recorder urlSafe = new Recorder();
        sdk.voiceAuxAuth(activity, "bob-voice", MOBILE, urlSafe);
        assertEquals("success", await(urlSafe));

        put("bambooclound_device_id", "unbound-device");
        Recorder unbound = new Recorder();
        sdk.voiceAuxAuth(activity, "bob-voice", MOBILE, unbound);
        assertEquals("error NeedBindDevice", await(unbound));
    }
}
