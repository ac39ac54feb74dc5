/*
 * Turns bytes into hex text, as MdUtils does for its MD5 digest.
 */
package com.elrator.payapp.utils;

public class HexUtil {
    private static final char[] DIGITS_LOWER = "0123456789abcdef".toCharArray();
    private static final char[] DIGITS_UPPER = "0123456789ABCDEF".toCharArray();

    /**
     * Two hex digits per byte, in lower or upper case.
     */
    public static String encodeHexStr(byte[] data, boolean toLowerCase) {
        char[] digits = toLowerCase ? DIGITS_LOWER : DIGITS_UPPER;
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // The mask drops the sign bits that >> copies into a negative byte: for -1 (0xFF), -1
            // >> 4 is -1 and & 0x0f gives 15, so the pair is "ff".
            sb.append(digits[(b >> 4) & 0x0f]).append(digits[b & 0x0f]);
        }
        return sb.toString();
    }
}
