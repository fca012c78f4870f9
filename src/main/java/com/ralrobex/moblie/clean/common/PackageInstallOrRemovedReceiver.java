/*
 * Keeps securityService's package cache in step with installs and removals: a removed package is
 * dropped, and an added one is stored with its lowercased app label.
 */
package com.ralrobex.moblie.clean.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class PackageInstallOrRemovedReceiver extends BroadcastReceiver {

    public SecurityService securityService;
    @Override
    public void onReceive(Context context, Intent intent) {
        // Does nothing until a service is attached to the public field and reports ready.
        if (null != securityService) {
            if (securityService.ready) {
                if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                    // Data strings look like "package:com.example.app", so index 1 after splitting
                    // on ':' is the package name.
                    securityService.cache.remove(intent.getDataString().split(":")[1]);
                }

                if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                    String packageName = intent.getDataString().split(":")[1];
                    PackageManager packageManager = context.getPackageManager();
                    String name = "";
                    // If the lookup fails the label stays empty and the package is still cached
                    // with "".
                    try {
                        name = packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)).toString();
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Lowercased like the labels AppScanHelper fills the cache with.
                    securityService.cache.put(packageName, name.toLowerCase());
                }
            }

        }
    }
}
