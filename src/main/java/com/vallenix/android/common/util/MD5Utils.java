package com.vallenix.android.common.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 digests of strings (UTF-8). */
public class MD5Utils {

    private static byte[] digest(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The digest as 32 lower-case hex digits. */
    public static String md5AndHex(String text) {
        StringBuilder sb = new StringBuilder();
        for (byte b : digest(text)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** The first half (8 bytes) of the digest, read as a big-endian long. */
    public static long halfDigest(String text) {
        byte[] digest = digest(text);
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value = (value << 8) | (digest[i] & 0xff);
        }
        return value;
    }
}
