/*
 * Static helpers that share no state. One replaces control characters in a string, two look up a
 * display label for an installed package or for an APK file on disk, one formats today's date, and
 * one expands a short prefix in a relative path into a per-package directory under /Android/data.
 */
package com.ralrobex.moblie.clean.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppUtils {

    /**
     * Returns a copy of the same length in which each char below 0x20 and the DEL char (127)
     * becomes a space, e.g. "a\tb\n" gives "a b ". Null or empty input gives the empty string.
     */
    public static String sanitize(String sPattern) {

        if (sPattern == null || sPattern.length() <= 0)
            return "";

        char[] buf = sPattern.toCharArray();
        int count = buf.length;
        for( int Idx = 0; Idx < count; Idx++ )
        {
            // replace char less than 0x20 and int 127 to space
            if( buf[Idx] < 0x20 || buf[Idx] == 127 )
            {
                buf[Idx] = ' ';
            }
        }

        return new String( buf );
    }
    /**
     * Returns null when packageName is null or empty, when the lookup throws (for example for an
     * unknown package), or when the info is null. Any exception is swallowed.
     */
    public static String getAppLabel(Context context, String packageName) {

        String appLabel = null;

        if (!TextUtils.isEmpty(packageName)) {

            try {
                final PackageManager packageManager = context.getPackageManager();
                // GET_UNINSTALLED_PACKAGES lets the lookup also match packages that were
                // uninstalled with their data kept.
                ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                if (appInfo != null) {
                    appLabel = appInfo.loadLabel(packageManager).toString();
                }
            } catch (Exception e) {
            }
        }

        return appLabel;
    }

    /**
     * Never returns an empty label. When the archive cannot be parsed, or its label loads as empty
     * or fails, the file name is used instead, e.g. "/sdcard/dl/app.apk" gives "app.apk".
     */
    public static String getApkLabel(Context context, String apkPath) {

        PackageManager pm = context.getPackageManager();
        PackageInfo pkgInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);

        String label = "";
        if (pkgInfo != null) {
            ApplicationInfo appInfo = pkgInfo.applicationInfo;
            // Pointing both source paths at the archive lets loadLabel resolve the label resource
            // from the archive file itself.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                appInfo.sourceDir = apkPath;
                appInfo.publicSourceDir = apkPath;
            }

            try
            {
                label = appInfo.loadLabel(context.getPackageManager()).toString();
            }
            catch( Exception e )
            {
                label = "";
            }
        }

        if (label.equals("")) {
            File apkfile = new File(apkPath);
            label = apkfile.getName();
        }

        return label;
    }

    /**
     * Builds a new formatter on each call, because SimpleDateFormat is not thread-safe. It uses
     * the default time zone and gives a ten-character year-month-day string, and Locale.ENGLISH
     * keeps the digits ASCII whatever the device locale.
     */
    public static String getCurrentDate() {

        SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd", Locale.ENGLISH );
        Date date = new Date();

        String strCurTime = sdf.format( date );
        return strCurTime;
    }

    // "@1", "@2" and "@3" prefixes stand for the package's cache, files and data root directories
    public static String expandCachePath( String path, String pkg )
    {

        // path needs at least two chars. A shorter one throws StringIndexOutOfBoundsException even
        // when it carries no prefix, and a null path throws NullPointerException.
        char prefix1 = path.charAt( 0 );
        char prefix2 = path.charAt( 1 );
        // With pkg "a.b", "@1/img" gives "/Android/data/a.b/cache/img". rootPath already ends in
        // '/', so "@3x" gives "/Android/data/a.b/x".
        String stdpath = "/Android/data/" + pkg + "/cache";
        String prefPath = "/Android/data/" + pkg + "/files";
        String rootPath = "/Android/data/" + pkg + "/";
        switch( prefix1 )
        {
            case '@':
                switch( prefix2 )
                {
                    case '1':
                        return stdpath + path.substring( 2 );
                    case '2':
                        return prefPath + path.substring( 2 );
                    case '3':
                        return rootPath + path.substring( 2 );
                    // An '@' followed by any other char is returned unchanged, as is any path that
                    // does not start with '@'.
                    default:
                        return path;
                }
            default:
                return path;
        }
    }
}
