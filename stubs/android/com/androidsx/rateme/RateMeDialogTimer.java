// Stand-in for the RateMe library's launch timer: counts starts and remembers the first start
// date in shared preferences, to decide when the rate dialog is due.
package com.androidsx.rateme;

import android.content.Context;
import android.content.SharedPreferences;

public class RateMeDialogTimer {
    private static final String PREFS = "rateme_timer";
    private static final String KEY_FIRST_START = "first_start";
    private static final String KEY_LAUNCHES = "launch_times";
    private static final String KEY_OPT_OUT = "opt_out";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private RateMeDialogTimer() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Stores the first start time on the first call and counts one launch per call. */
    public static void onStart(Context context) {
        SharedPreferences p = prefs(context);
        SharedPreferences.Editor e = p.edit();
        if (!p.contains(KEY_FIRST_START)) {
            e.putLong(KEY_FIRST_START, System.currentTimeMillis());
        }
        e.putInt(KEY_LAUNCHES, p.getInt(KEY_LAUNCHES, 0) + 1);
        e.apply();
    }

    /** True unless opted out, once installDays whole days have passed and launchTimes are counted. */
    public static boolean shouldShowRateDialog(Context context, int installDays, int launchTimes) {
        SharedPreferences p = prefs(context);
        if (p.getBoolean(KEY_OPT_OUT, false)) {
            return false;
        }
        long firstStart = p.getLong(KEY_FIRST_START, System.currentTimeMillis());
        long days = (System.currentTimeMillis() - firstStart) / DAY_MS;
        return days >= installDays && p.getInt(KEY_LAUNCHES, 0) >= launchTimes;
    }

    public static void setOptOut(Context context, boolean optOut) {
        prefs(context).edit().putBoolean(KEY_OPT_OUT, optOut).apply();
    }
}
