/*
 * Produces lowercase hexadecimal MD5 digests of strings for request signing.
 */
package com.welriren.yiqi.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashing used for request signing.
 */
public class SecurityUtils {

    public static class MD5 {

        /** UTF-8 字节的 MD5，32 位小写十六进制 */
        public static String get32MD5String(String str) {
            try {
                // The string is hashed as UTF-8 bytes, so the same text gives the same digest on
                // every device.
                byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
                StringBuilder hex = new StringBuilder(32);
                for (byte b : digest) {
                    // The mask undoes sign extension: a byte 0xF0 is -16 in Java, and (b >> 4) &
                    // 0xF gives 15, which maps to 'f'. Each of the 16 bytes yields exactly two
                    // characters.
                    hex.append(Character.forDigit((b >> 4) & 0xF, 16));
                    hex.append(Character.forDigit(b & 0xF, 16));
                }
                return hex.toString();
            } catch (NoSuchAlgorithmException e) {
                // Every Java/Android runtime has MD5.
                throw new RuntimeException(e);
            }
        }
    }
}
