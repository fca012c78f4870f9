/*
 * Static holder for the app's external-storage folder, a flag shared across threads, and the
 * package list that TaskCleaner leaves out.
 */
package com.ralrobex.moblie.clean.common.util;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's folder on external storage, the packages a boost skips, and the junk scan's state.
 */
public class AppPaths {

    /**
     * The app's root folder on external storage, ending with a separator.
     */
    public static String rootDir = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "MobileClean" + File.separator;

    /**
     * Set by the junk screen once its list is final; memory rows that arrive later are dropped.
     */
    public static volatile boolean scanCompleted = false;

    /**
     * Package names that TaskCleaner never lists: this app itself, so a boost never stops it.
     */
    public static List<String> getOwnPackages() {
        // A new list on each call, so callers may add to it without affecting others.
        List<String> packages = new ArrayList<String>();
        packages.add(PackagePrefs.getOwnPackageName());
        return packages;
    }
}
