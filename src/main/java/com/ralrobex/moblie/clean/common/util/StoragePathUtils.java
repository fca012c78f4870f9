/*
 * Turns a storage volume, passed as Object to match StorageVolumeManager's array, into its root
 * path: from API 30 through the public getDirectory, before that through a reflective call to the
 * hidden getPath.
 */
package com.ralrobex.moblie.clean.common.util;

import android.os.Build;
import android.os.storage.StorageVolume;

/**
 * Root paths of the volumes that StorageVolumeManager lists.
 */
public class StoragePathUtils {

    /**
     * The root path of a StorageVolume. Before API 30 it comes from the hidden getPath.
     */
    public static String getPath(Object volume) throws Exception {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return ((StorageVolume) volume).getDirectory().getPath();
        }
        return (String) StorageVolume.class.getMethod("getPath").invoke(volume);
    }
}
