/*
 * Collects package names a boost must leave running, each set from its own source: a fixed name
 * list, a shared whitelist, the apps the package manager flags as system, and this device's own
 * app, home launcher and input methods. The methods share no state and can be called in any order.
 * Only the Context-taking ones query the system, so their results follow what is installed at call
 * time.
 */
package com.ralrobex.moblie.clean.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.ralrobex.moblie.clean.bean.TaskCleaner;
import com.ralrobex.moblie.clean.common.event.WhitelistedPackages;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Packages that a boost leaves alone. Every call builds a new mutable set.
 */
public class PackageWhitelist {

    /**
     * System and vendor packages that are never stopped.
     */
    public static Set<String> getSystemPackages() {
        // Copying into a HashSet collapses any repeated names and keeps callers' edits away from
        // the source list.
        return new HashSet<String>(PackageNameLists.getSystemPackageNames());
    }

    /**
     * Common apps that are never stopped: messengers, alarms, launchers and the like.
     */
    public static Set<String> getCommonPackages() {
        return WhitelistedPackages.getWhitelist();
    }

    /**
     * The installed packages flagged as system apps.
     */
    public static Set<String> getBasePackages(Context context) {
        Set<String> packages = new HashSet<String>();
        List<PackageInfo> installed = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : installed) {
            // A package without applicationInfo is skipped rather than dereferenced; updated
            // system apps keep FLAG_SYSTEM and so are included.
            if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                packages.add(info.packageName);
            }
        }
        return packages;
    }

    /**
     * The packages ignored by default: this app, the home launcher and the input methods.
     */
    public static Set<String> getDefaultPackages(Context context) {
        Set<String> packages = new HashSet<String>();
        packages.add(context.getPackageName());
        String home = TaskCleaner.getHomePackage(context);
        // The home package is added only when one was found, so no null entry lands in the set.
        if (home != null) {
            packages.add(home);
        }
        InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> list = im.getInputMethodList();
        // A null input-method list leaves only this app and the launcher; a package offering
        // several input methods is stored once.
        if (list != null) {
            for (InputMethodInfo info : list) {
                packages.add(info.getPackageName());
            }
        }
        return packages;
    }
}
