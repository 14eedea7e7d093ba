package com.britevik.yssd.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings (login token, help-desk account ...). A missing key reads as null,
 * and storing null removes the key, so "token" == null means logged out.
 */
public class PrefsUtil {
    private static final String NAME = "yssd_prefs";

    public static void setString(Context context, String key, String value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.apply();
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
