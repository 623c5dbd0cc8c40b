/*
 * Lower-case hex MD5 of a string's UTF-8 bytes; a null input throws NullPointerException.
 */
package com.eltator.gamesdk.net.utilss;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * 32位小写md5
     */
    public static String getMD5String(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(2 * digest.length);
            // Each byte becomes two hex digits, high nibble first: byte 0xA7 (-89) masks to 0xA0,
            // which shifts to 10 and gives 'a', and its low nibble 7 gives '7'. Masking before the
            // shift avoids sign extension, so the result is always 32 characters.
            for (byte b : digest) {
                sb.append(HEX_DIGITS[(b & 0xf0) >> 4]);
                sb.append(HEX_DIGITS[b & 0x0f]);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this path is not reached in
            // practice.
            throw new RuntimeException(e);
        }
    }
}
