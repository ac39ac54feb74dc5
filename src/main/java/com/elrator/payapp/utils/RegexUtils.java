package com.elrator.payapp.utils;

import java.util.regex.Pattern;

public class RegexUtils {

    /**
     * True when the whole of input matches regex (a partial match does not pass).
     */
    public static boolean match(String regex, String input) {
        return Pattern.matches(regex, input);
    }
}
