/*
 * Never throws: any failure, such as a missing digest or charset, returns "".
 */
package com.cy.data.utils;

import java.security.MessageDigest;

/**
 * MD5 of a text, in lower-case hex.
 */
public class HashUtils {

    public static String hash(String text) {
        try {
            // A null text is hashed as the four characters "null".
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte into its unsigned value, so -1 prints as
                // ff and every byte gives exactly two digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
