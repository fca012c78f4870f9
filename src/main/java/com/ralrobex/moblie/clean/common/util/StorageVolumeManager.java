/*
 * Lists the storage volumes whose state is mounted, reading both the list and each volume's state
 * through public calls from API 24 and through reflection on hidden methods before it. Reflection
 * failures are not caught and reach the caller as the declared Exception. The Object array it
 * returns is what StoragePathUtils.getPath takes.
 */
package com.ralrobex.moblie.clean.common.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The storage volumes of the device, as StorageManager lists them.
 */
public class StorageVolumeManager {

    private final StorageManager storageManager;

    public StorageVolumeManager(Context context) {
        this.storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
    }

    /**
     * The mounted volumes; StoragePathUtils.getPath gives the root path of each. Before API 24
     * the list comes from the hidden getVolumeList.
     */
    public Object[] getMountedVolumes() throws Exception {
        List<StorageVolume> volumes;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            volumes = storageManager.getStorageVolumes();
        } else {
            volumes = Arrays.asList((StorageVolume[]) StorageManager.class.getMethod("getVolumeList").invoke(storageManager));
        }
        List<Object> mounted = new ArrayList<Object>();
        for (StorageVolume volume : volumes) {
            // The constant is the receiver, so a volume with a null state is dropped rather than
            // throwing.
            if (Environment.MEDIA_MOUNTED.equals(getState(volume))) {
                mounted.add(volume);
            }
        }
        return mounted.toArray();
    }

    private static String getState(StorageVolume volume) throws Exception {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return volume.getState();
        }
        // Before API 24 getState is not public, hence the same reflective route as the volume
        // list.
        return (String) StorageVolume.class.getMethod("getState").invoke(volume);
    }
}
