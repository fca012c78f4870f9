/*
 * Returns ActivityManager's list of running app processes for the given Context, as a raw List of
 * RunningAppProcessInfo.
 */
package com.ralrobex.moblie.clean.common.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ProcessListUtils {

    public static List getRunningAppProcesses(Context context) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return mActivityManager.getRunningAppProcesses();
    }
}
