package com.garvotor.eaccount3.call;

import static org.junit.Assert.assertEquals;

import com.garvotor.epassbase.api.EpassBaseSDK;

import org.junit.Test;

public class QrAuthTest extends SdkTestBase {

    String scan(String content) throws InterruptedException {
        Recorder recorder = new Recorder();
        sdk.authQR(activity, content, recorder);
        return await(recorder);
    }

    @Test
    public void authQrConfirmsIssuedCodeOnce() throws Exception {
        logIn();
        put("bambooclound_qr_decrypt_prefix", "EPQR:");
        put("bambooclound_qr_decrypt_key", "qr-key-012345678");
        String code = server.issueQrCode();
        String content = "EPQR:" + EpassBaseSDK.Builder().encryt("{\"cont\":\"" + code + "\"}", "qr-key-012345678");

        assertEquals("error QrPrefixNotMatch", scan("OTHER:" + content.substring(5)));
        assertEquals("success", scan(content));
        assertEquals("u2001", server.qrLoginOf(code));
        assertEquals("error qr.invalid", scan(content));
        assertEquals("error qr.invalid", scan("EPQR:not-encrypted"));

        putUrlSafeJwt();
        String second = server.issueQrCode();
        assertEquals("success", scan("EPQR:" + EpassBaseSDK.Builder().encryt("{\"cont\":\"" + second + "\"}", "qr-key-012345678")));
        assertEquals("u2001", server.qrLoginOf(second));

        put("bambooclound_qr_decrypt_key", "");
        assertEquals("error NoQrDecryptKey", scan(content));
    }
}
