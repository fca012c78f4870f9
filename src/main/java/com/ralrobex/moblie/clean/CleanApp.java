/*
 * Application subclass that stores itself and its application context in static fields when
 * created, so code without a Context can reach them, and keeps in memory what the last scans left
 * along with flags set by other components. The static getters return null until onCreate has run,
 * and the installed-app map is built once, on first request.
 */
package com.ralrobex.moblie.clean;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.ralrobex.moblie.clean.bean.FileEntry;
import com.ralrobex.moblie.clean.cleanjunk.model.BaseJunk;
import com.ralrobex.moblie.clean.common.util.AppScanHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * The application: holds the app-wide context, the global settings and what the last scans left.
 */
public class CleanApp extends Application {

    public static CleanApp instance;
    public static Context context;
    /** Cached path of the temperature sensor file, see ThermalUtils. */
    public static String globalTempPath;
    public static int batteryTemperature;
    public static int currentTemperature;
    /** The items of the last boost. */
    public static List<FileEntry> boostApkList;

    private long lastScanTime;
    private ArrayList<BaseJunk> junks;
    private Map installAppMap;
    /**
     * Both sets are created with the application and their getters hand out the same instances, so
     * callers change shared state rather than a copy.
     */
    private HashSet observerApkList = new HashSet();
    private HashSet lastScanPathList = new HashSet();
    private boolean serviceRunning;
    private boolean dbLoadingFinished;
    private long fakeDataJcClean;
    private long fakeDataPbClean;

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context lives as long as the process, so keeping it in a static does not
        // hold on to any activity.
        instance = this;
        context = getApplicationContext();
    }

    public static CleanApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Opens this app's page in the store, or in a browser when no store app is there.
     */
    public static void launchAppDetail(Activity activity) {
        String pkg = activity.getPackageName();
        // startActivity throws ActivityNotFoundException when no app handles the market: scheme,
        // and that exception selects the web address in the catch.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }

    /**
     * Opens a mail composer for feedback on this app.
     */
    public static void launchEmail(Activity activity) {
        // No recipient is set, so the user fills it in; ACTION_SENDTO with a mailto: URI is
        // answered only by mail apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " feedback");
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Without a mail app the request is only logged, and the user sees nothing.
            e.printStackTrace();
        }
    }

    public SharedPreferences getGlobalSettingPreference() {
        // The file is looked up by name on each call, so all callers share one private preferences
        // file.
        return getSharedPreferences("com.cougarmobi.preferences", Context.MODE_PRIVATE);
    }

    public void setServiceRunning(boolean running) {
        serviceRunning = running;
    }

    public long getLastScanTime() {
        return lastScanTime;
    }

    public void setLastScanTime(long time) {
        lastScanTime = time;
    }

    public void setJunks(ArrayList<BaseJunk> junks) {
        this.junks = junks;
    }

    /**
     * Installed package name to label, built on first use.
     */
    public synchronized Map getInstallAppMap() {
        // synchronized keeps two threads from both building the map; later calls get the cached
        // map, which this class never rebuilds after apps are installed or removed.
        if (installAppMap == null) {
            installAppMap = new AppScanHelper(this).getInstalledAppLabels();
        }
        return installAppMap;
    }

    public HashSet getObserverApkList() {
        return observerApkList;
    }

    public HashSet getLastScanPathList() {
        return lastScanPathList;
    }

    public void setDBLoadingFinished(boolean finished) {
        dbLoadingFinished = finished;
    }

    /**
     * When this app was first installed, 0 if unknown.
     */
    public long getAppInstallTime() {
        try {
            // firstInstallTime is in milliseconds since the epoch; the checked
            // NameNotFoundException must be caught even for the app's own package.
            return getPackageManager().getPackageInfo(getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public void setFake_data_jc_clean(long size) {
        fakeDataJcClean = size;
    }

    public void setFake_data_pb_clean(long size) {
        fakeDataPbClean = size;
    }
}
