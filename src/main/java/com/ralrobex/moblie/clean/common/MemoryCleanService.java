/*
 * Started service that, on each start command, asks the system to kill the background processes of
 * other installed apps. From Android 5.1 on it reads running processes through the
 * AndroidProcesses library in killBackgroundApps. Earlier releases use ActivityManager's list and
 * also try the hidden forceStopPackage through reflection. Both paths leave system apps and this
 * app's own package alone. The work runs inside onStartCommand on the main thread and keeps no
 * state.
 */
package com.ralrobex.moblie.clean.common;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;

import com.ralrobex.moblie.clean.CleanApp;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import com.jaredrummler.android.processes.AndroidProcesses;

/**
 * 后台内存清理进程
 */
public class MemoryCleanService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //终止所有进程
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            killBackgroundApps();
        } else {
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

            List<ActivityManager.RunningAppProcessInfo> relAppProcStr = activityManager.getRunningAppProcesses();
            ActivityManager.RunningAppProcessInfo appProcInfo;

            PackageManager pm = CleanApp.getContext().getPackageManager();
            if (relAppProcStr != null) {

                int numberOfProcesses = relAppProcStr.size();
                for (int i = 0; i < numberOfProcesses; i++) {
                    appProcInfo = relAppProcStr.get(i);
                    try {
                        // The process name is looked up as a package name. A failed lookup is
                        // logged and the process skipped, as killBackgroundApps skips it.
                        ApplicationInfo appInfo = pm.getApplicationInfo(appProcInfo.processName, 0);
                        if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {// 说明系统核心进程
                            continue;
                        }
                        if (CleanApp.getContext().getPackageName().equals(appInfo.packageName)) {
                            continue;
                        }

                    } catch (PackageManager.NameNotFoundException ex) {
                        ex.printStackTrace();
                        continue;
                    }

                    // Larger importance values mean less important, so foreground processes are
                    // left running.
                    if (appProcInfo.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        for (String pkgName : appProcInfo.pkgList) {
                            // Each package in the process is killed, then force-stopped through
                            // reflection; a failed reflective call is printed and the loop goes on
                            // with the next package.
                            activityManager.killBackgroundProcesses(pkgName);
                            try {
                                Method forceStopPackage = activityManager.getClass().getDeclaredMethod("forceStopPackage", String.class);
                                forceStopPackage.setAccessible(true);
                                forceStopPackage.invoke(activityManager, pkgName);
                            } catch (NoSuchMethodException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            }
        }

        // Returns the base class's default start mode.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Static and using the application context, so it can run without a service instance.
     */
    public static void killBackgroundApps() {

        ActivityManager am = (ActivityManager) CleanApp.getContext().getSystemService(Context.ACTIVITY_SERVICE);

        AppInfoLookup lookup = new AppInfoLookup(CleanApp.getContext());

        List<AndroidAppProcess> list = AndroidProcesses.getRunningAppProcesses();

        // An empty list does nothing.
        if (list.isEmpty() || list.size() == 0) {
        } else {
            for (AndroidAppProcess process : list) {
                ApplicationInfo info = lookup.findByProcessName(process.name);
                // FLAG_SYSTEM is a single bit, so the masked value is zero for non-system apps; a
                // process with no matching app info is skipped.
                if (info != null && !CleanApp.getContext().getPackageName().equals(info.packageName) && (info.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                    am.killBackgroundProcesses(info.packageName);
                }
            }
        }
    }
}
