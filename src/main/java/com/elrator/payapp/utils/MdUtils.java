package com.elrator.payapp.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MdUtils {

    /**
     * MD5 of the UTF-8 bytes of s, as 32 lower-case hex digits.
     */
    public static String getMD5String(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return HexUtil.encodeHexStr(digest, true);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
