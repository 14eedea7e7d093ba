package com.britevik.yssd.utils;

import java.util.regex.Pattern;

/**
 * Input checks for the login and registration forms.
 */
public class MatchUtil {
    /** A mainland mobile number: 11 digits starting with 1 and then 3-9. */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }
}
