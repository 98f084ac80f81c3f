package com.cyvatro.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

public enum Utils {
    ;

    public static final String ADID_KEY = "adid";
    public static final String UID_KEY = "uid";
    private static final String STORAGE = "SDK";

    static void write(final Context context, final String key, final String value) {
        final SharedPreferences pref = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String read(final Context context, final String key) {
        final SharedPreferences pref = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
        return pref.getString(key, null);
    }

    static int dpToPx(final View view, final int dp) {
        final int dpi = view.getResources().getDisplayMetrics().densityDpi;
        return Math.round(dp * (dpi / 160f));
    }

    static int toMs(final int seconds) {
        return seconds * 1000;
    }

}
