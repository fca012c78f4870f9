/*
 * Wraps SharedPreferences for three jobs: a one-time snapshot of installed packages' labels, typed
 * get and put of single values in any named preferences file, and a few package queries through
 * the app-wide CleanApp.context. cachePackageLabels writes the snapshot on a background thread as
 * one string built by serializeMap, and getCachedLabel reads it back through parseKeyValues.
 * Because of this, getCachedLabel returns null until that thread has committed. setJunkCleanTime
 * and getJunkCleanTime keep their value in the "config" file through putPreference and
 * getPreference.
 */
package com.ralrobex.moblie.clean.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.ralrobex.moblie.clean.CleanApp;
import com.ralrobex.moblie.clean.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class PackagePrefs {
    /**
     * Preferences file that holds the label snapshot under the PACKAGE_NAMES key.
     */
    private static final String PACKAGE_NAME_PREFS = "outer_clean";
    private static final String PACKAGE_NAMES = "pkg_names";

    public static final String PREFS = "config";

    /**
     * Returns at once, and the worker thread loads one label per installed package. It builds the
     * snapshot only while the key is absent, so once written it is never refreshed, and packages
     * installed later have no cached label.
     */
    public static void cachePackageLabels(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences prefs = context.getSharedPreferences(PACKAGE_NAME_PREFS, Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = prefs.edit();

                if (prefs.getString(PACKAGE_NAMES, null) != null) {
                    return;
                }

                Map<String, String> pkgNames = new HashMap<String, String>();
                List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
                for (int i = 0; i < packages.size(); i++) {
                    PackageInfo packageInfo = (PackageInfo) packages.get(i);

                    pkgNames.put(packageInfo.packageName,
                            packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());
                }
                ed.putString(PACKAGE_NAMES, serializeMap(pkgNames));
                // commit() writes synchronously, which blocks only this worker thread.
                ed.commit();
            }
        }).start();
    }

    /**
     * The format is key'value pairs joined by "^", e.g. {a=x, b=y} gives "a'x^b'y", in the map's
     * iteration order. A null value is written as empty. Keys that contain ', or keys or values
     * that contain ^, do not round-trip through parseKeyValues.
     */
    public static String serializeMap(Map<?, ?> map) {
        java.lang.StringBuffer sbuf = new java.lang.StringBuffer();
        java.util.Iterator<?> it = map.entrySet().iterator();
        while (it.hasNext()) {
            java.util.Map.Entry<?, ?> entry = (java.util.Map.Entry<?, ?>) it.next();

            sbuf.append(entry.getKey().toString());
            sbuf.append("'");
            sbuf.append((entry.getValue() == null) ? "" : entry.getValue().toString());
            if (it.hasNext()) {
                sbuf.append("^");
            }
        }
        return sbuf.toString();
    }

    /**
     * StringTokenizer skips empty tokens, so an empty line gives an empty map, and "a'^b'y" gives
     * {a=null, b=y}. A pair is split at its first ', so a value may hold more. line must not be
     * null.
     */
    public static Map<String, String> parseKeyValues(String line) {
        Map<String, String> ret = new HashMap<String, String>();

        StringTokenizer st = new StringTokenizer(line, "^");

        while (st.hasMoreTokens()) {
            // Split at the first ' only: package names hold none, labels may.
            String[] pair = st.nextToken().split("'", 2);
            ret.put(pair[0], pair.length > 1 && !pair[1].isEmpty() ? pair[1] : null);
        }

        return ret;
    }

    /**
     * Parses the whole stored string on each call. Returns null when no snapshot exists, when the
     * package is not in it, or when its label was stored empty, since parseKeyValues maps an empty
     * value to null.
     */
    public static String getCachedLabel(Context context, String pkg) {
        SharedPreferences preferences = context.getSharedPreferences(PACKAGE_NAME_PREFS, Context.MODE_PRIVATE);
        preferences.edit();

        String packages = preferences.getString(PACKAGE_NAMES, null);
        if (packages != null) {
            Map<String, String> pkgNames = parseKeyValues(packages);
            if (pkgNames.containsKey(pkg)) {
                return pkgNames.get(pkg);
            }
        }
        return null;
    }

    /**
     * Only Boolean, Float, Integer, Long and String values are stored. Any other type, or null,
     * falls through, and commit() saves nothing new. commit() writes synchronously on the calling
     * thread.
     */
    public static void putPreference(Context context, String prefs, String name, Object target) {
        SharedPreferences preferences = context.getSharedPreferences(prefs, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        if (target instanceof Boolean) {
            editor.putBoolean(name, ((Boolean) target).booleanValue());
        } else if (target instanceof Float) {
            editor.putFloat(name, ((Float) target).floatValue());
        } else if (target instanceof Integer) {
            editor.putInt(name, ((Integer) target).intValue());
        } else if (target instanceof Long) {
            editor.putLong(name, ((Long) target).longValue());
        } else if (target instanceof String) {
            editor.putString(name, (String) target);
        }
        editor.commit();
    }

    /**
     * Returns null at once when defVal is null. The branch is chosen by the name of type with its
     * first ten chars ("java.lang.") cut off, so only those five java.lang classes yield a value
     * and any other type returns null. A defVal whose class differs from type falls back to false,
     * 0 or null.
     */
    public static Object getPreference(Context context, String prefs, String name, Class<?> type, Object defVal) {
        if (defVal == null)
            return null;

        SharedPreferences prefer = context.getSharedPreferences(prefs, Context.MODE_PRIVATE);

        Object ret = null;
        String typeName = type.getName();
        // A class name shorter than ten chars makes substring throw; int.class, named "int", is
        // one example.
        typeName = typeName.substring( "java.lang.".length() );

        if (typeName.equals("Boolean")) {
            ret = Boolean.valueOf(prefer.getBoolean(name, (defVal instanceof Boolean) ? (Boolean) defVal : false));
        } else if (typeName.equals("Float")) {
            ret = Float.valueOf(prefer.getFloat(name, (defVal instanceof Float) ? (Float) defVal : 0));
        } else if (typeName.equals("Integer")) {
            ret = Integer.valueOf(prefer.getInt(name, (defVal instanceof Integer) ? (Integer) defVal : 0));
        } else if (typeName.equals("Long")) {
            ret = Long.valueOf(prefer.getLong(name, (defVal instanceof Long) ? (Long) defVal : 0));
        } else if (typeName.equals("String")) {
            ret = prefer.getString(name, (defVal instanceof String) ? (String) defVal : null);
        }

        return ret;
    }

    public static String getOwnPackageName() {

        // Requires CleanApp.context to be set. Returns "" if the lookup fails, after printing the
        // stack trace.
        PackageManager pm = CleanApp.context.getPackageManager();
        String packageName = "";
        try {
            PackageInfo info = pm.getPackageInfo(CleanApp.context.getPackageName(),0);
            packageName = info.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return packageName;
    }

    /**
     * Returns false both for non-system apps and for names that are not installed, so a caller
     * cannot tell these two cases apart.
     */
    public static boolean isSystemApp(String pkgName) {

        PackageManager pm = CleanApp.context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(pkgName, PackageManager.GET_CONFIGURATIONS);
            if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns the same fixed Uri whatever the context.
     */
    public static Uri getWebsiteUri(Context context) {

        context.getString( R.string.inter_nation_nal );
        return Uri.parse("https://homepage.example/beranda");
    }

    public static void setJunkCleanTime( Context context, long cleanTime ) {
        // cleanTime is autoboxed to Long, so putPreference takes its putLong branch.
        PackagePrefs.putPreference(context, PREFS, "junkclean_time", cleanTime);
    }

    public static long getJunkCleanTime( Context context ) {
        // The literal 0 is boxed as Integer, not Long, so getPreference uses its own 0 default.
        // The result still comes from the Long branch, so the cast and unboxing succeed and give 0
        // when nothing is stored.
        return (Long)PackagePrefs.getPreference(context, PREFS, "junkclean_time", Long.class, 0);
    }
}
