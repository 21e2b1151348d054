package com.obtetix.itv.helper;

import android.content.Context;

/**
 * The app's saved settings and tokens, each a string ("" when unset).
 */
public class SharedPreferenceVariable {
    private static final String FILE = "itv";

    public static void savePreferences(Context context, String key, String value) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String loadSavedPreferences(Context context, String key) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, "");
    }
}
