package com.garvotor.eaccount3.bean;

/**
 * A QR code's decrypted content, filled by fastjson; cont is the login code.
 */
public class QrContentData {
    /**
     * Only cont is read. Other keys of the content are ignored.
     */
    public String cont;

    public String getCont() {
        return cont;
    }
}
