/*
 * Turns text into a 32-character hex digest string.
 */
package com.obtazo.sdk.sdk_core.genneral.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class MD5Util {

    private MD5Util() {
    }

    /**
     * MD5 of the UTF-8 bytes as 32 lowercase hex characters.
     */
    public static String getMd5L32(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0..255, so %02x gives exactly two digits;
                // for example, byte -1 becomes "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
