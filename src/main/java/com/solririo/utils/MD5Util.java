/*
 * Computes the sign that a login reply's token is checked against.
 */
package com.solririo.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    // lowercase hex MD5 of uid, time and key joined in that order
    public static String makesign(String uid, String time, String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((uid + time + key).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each of the 16 digest bytes gives exactly two digits, a negative byte such as -1
                // printing as ff, so the result is always 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
