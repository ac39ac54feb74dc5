package com.elrator.payapp.utils;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;

public class StringUtils {

    /**
     * Hex digits (two per byte) to the text of those bytes, e.g. "3132" gives "12".
     */
    public static String hexToString(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * a followed by b.
     */
    public static byte[] byteCopy(byte[] a, byte[] b) {
        byte[] result = new byte[a.length + b.length];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    /**
     * Cuts a number to two decimals (toward zero) and always shows two: "12.349" gives "12.34".
     */
    public static String roundDown(String number) {
        return new BigDecimal(number).setScale(2, RoundingMode.DOWN).toPlainString();
    }

    /**
     * part over total in whole percent, 0 to 100.
     */
    public static int getPercentage(long part, long total) {
        return (int) (part * 100 / total);
    }

    /**
     * Hides the middle four digits of an 11-digit phone: 13812345678 gives 138****5678.
     */
    public static String formatPhone(String phone) {
        return phone.replaceAll("^(\\d{3})\\d{4}(\\d{4})$", "$1****$2");
    }

    /**
     * The field called name declared in obj's class, as text; "" when there is no such field or it
     * is null.
     */
    public static String getDeclaredField(Object obj, String name) {
        try {
            Field field = obj.getClass().getDeclaredField(name);
            field.setAccessible(true);
            Object value = field.get(obj);
            return value == null ? "" : value.toString();
        } catch (ReflectiveOperationException e) {
            return "";
        }
    }
}
