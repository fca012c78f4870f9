/*
 * Keeps a rating prompt's state in its own SharedPreferences file: a clean counter and an install
 * timestamp in milliseconds. shouldShowRate is true when no install date is stored (read as 0) or
 * when at least three days have passed since that date.
 */
package com.ralrobex.moblie.clean.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public class RateAppPrefs {

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getPrefsEditor(Context context) {
        return getPrefs(context).edit();
    }

    public static int getCleanTimes(Context context) {
        return getPrefs(context).getInt("android_rate_clean_times", 0);
    }

    public static long getInstallDate(Context context) {
        return getPrefs(context).getLong("android_rate_install_date", 0);
    }

    public static boolean shouldShowRate(Context context) {
        if (getInstallDate(context) == 0) {
            return true;
        }

        Date now = new Date();
        long tt = now.getTime() - getInstallDate(context);
        // 1000*60*60*24*3 is 259,200,000 ms, which is three days and fits in an int before
        // widening to long.
        if (tt >= 1000 * 60 *60 * 24 * 3) {
            return true;
        }

        return false;
    }

    public static void setCleanTimes(Context context, int times) {
        SharedPreferences.Editor editor = getPrefsEditor(context);
        editor.putInt("android_rate_clean_times", times);
        editor.commit();
    }
}
