/*
 * Started service that lists launcher activities, makes an unselected, unlocked entry for each,
 * hands them to AppLockManager and then stops for this start request.
 */
package com.ralrobex.moblie.clean.applock;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the lock list: one entry, not locked, for each installed app that the launcher shows.
 * Packages already in the list keep their entry.
 */
public class LoadAppListService extends Service {

    /**
     * Used only as a started service, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null);
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager packageManager = getPackageManager();
        // Only activities answering MAIN with the LAUNCHER category come back, so apps without a
        // launcher icon are never added.
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(launcherIntent, 0);
        // An app with several launcher activities shows several times here; it is stored once.
        List<CommLockInfo> lockInfoList = new ArrayList<>();
        for (ResolveInfo resolveInfo : resolveInfos) {
            lockInfoList.add(new CommLockInfo(resolveInfo.activityInfo.packageName, false, false));
        }
        new AppLockManager(this).addLockInfoList(lockInfoList);
        // stopSelf(startId) stops only if no later start is pending, and START_NOT_STICKY keeps
        // the system from restarting the service after its process is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
