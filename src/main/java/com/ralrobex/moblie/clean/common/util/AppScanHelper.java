/*
 * Gathers device facts for a cache scan: installed packages with lowercased labels, non-system
 * storage roots that have content and can be written, the home launcher package, whether a package
 * has a running process or service, and the foreground process name, plus a byte-size formatter.
 * Instance methods share the Context given to the constructor, and the activityManager field is
 * fetched again on each running check, so call order does not matter. Most lookups catch their own
 * exceptions and return an empty map, list or string, or the input, instead of throwing.
 */
package com.ralrobex.moblie.clean.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.ralrobex.moblie.clean.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 缓存扫描app帮助类
 */
public class AppScanHelper {
    /**
     * Reassigned by isProcessRunning and isServiceRunning before each use, so no call relies on an
     * earlier one.
     */
    private ActivityManager activityManager;
    Context context;
    
    /**
     * Only the Context is kept; every instance method reads it.
     */
    public AppScanHelper(Context context) {
        List<String> regexWhitelist = new ArrayList<>();
        List<String> protectedpackages = new ArrayList<>();
        this.context = context;
        this.context.getPackageManager();
    }

    /**
     * Divides by 1024 into KB, then again each time the value is over 900, so the number shown is
     * at most 900 of its unit and the unit is never below KB. Example: 1,500,000 bytes becomes
     * 1464.8, then 1.43, and prints as "1.4" with the mb string; 700 bytes prints as "0.68" KB.
     */
    public static String formatSize(Context context, long size) {
        // A null Context gives "" because the unit text comes from string resources.
        if (context == null) {
            return "";
        }
        float displaySize = size;
        displaySize /= 1024.0F;
        int resStrId = R.string.kb;
        if (displaySize > 900.0F) {
            resStrId = R.string.mb;
            displaySize /= 1024.0F;
        }
        if (displaySize > 900.0F) {
            displaySize /= 1024.0F;
            resStrId = R.string.gb;
        }
        String back = "";
        // String.format uses the default locale, so the decimal separator may be a comma; e.g.
        // 5.27 prints "5.3" and 146.48 prints "146".
        if (displaySize < 1.0F) {
            back = String.format("%.2f", displaySize);
        } else if (displaySize < 10.0F) {
            back = String.format("%.1f", displaySize);
        } else {
            back = String.format("%.0f", displaySize);
        }
        return back + context.getString(resStrId);
    }
    
    
    /**
     * Keys are package names and values are labels lowercased with the default locale; a failure
     * on one package skips only that entry, and a failure listing packages returns whatever was
     * collected, usually an empty map.
     */
    public final Map getInstalledAppLabels() {
        Map map = new HashMap();
        try {
            PackageManager packageManager = this.context.getPackageManager();
            Iterator iterator = packageManager.getInstalledPackages(0).iterator();
            
            while (iterator.hasNext()) {
                PackageInfo packageInfo = (PackageInfo) iterator.next();
                
                try {
                    String label = String.valueOf(packageInfo.applicationInfo.loadLabel(packageManager));
                    // Empty labels are stored unchanged.
                    if (!TextUtils.isEmpty(label)) {
                        label = label.toLowerCase();
                    }
                    
                    map.put(packageInfo.packageName, label);
                } catch (Exception exception) {
                    ;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        
        return map;
    }
    
    
    /**
     * Returns mounted volume roots, other than five system paths, that contain at least one entry,
     * and from KitKat on only those passing canWriteDirectory; at SDK 10 and below only primary
     * external storage is tried. If nothing was collected, primary external storage is added when
     * it has entries, and any Exception or OutOfMemoryError returns the list built so far.
     */
    public final List<String> getStorageRoots() {
        List storageRootPathList = new ArrayList();
        
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                StorageVolumeManager storageVolumeManager = new StorageVolumeManager(context);
                // StorageVolumeManager supplies the volume objects, and StoragePathUtils.getPath
                // turns each into a root path.
                Object[] volumes = storageVolumeManager.getMountedVolumes();
                int i = volumes.length;
                
                for (int index = 0; index < i; ++index) {
                    Object volume = volumes[index];
                    String rootPath = StoragePathUtils.getPath(volume);
                    // Exact string comparison, so a subpath such as /data/media is not excluded.
                    if (!rootPath.equals("/data")
                        && !rootPath.equals("/system")
                        && !rootPath.equals("/dev") && !rootPath.equals("/cache")
                        && !rootPath.equals("/sys")) {
                        File file = new File(rootPath);
                        // listFiles returns null for unreadable or non-directory paths, so those
                        // are skipped along with empty folders.
                        if (file.listFiles() == null || file.listFiles().length <= 0) {
                            continue;
                        }
                        
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            storageRootPathList.add(rootPath);
                        } else if (canWriteDirectory(rootPath)) {
                            storageRootPathList.add(rootPath);
                        }
                    }
                }
            } else {
                String externalStorageState = Environment.getExternalStorageState();
                if (externalStorageState.equals(Environment.MEDIA_MOUNTED)) {
                    File externalStorageDirectory = Environment.getExternalStorageDirectory();
                    if (externalStorageDirectory.listFiles() != null) {
                        if (externalStorageDirectory.listFiles().length > 0) {
                            storageRootPathList.add(externalStorageDirectory.getPath());
                        }
                    }
                }
            }
        } catch (Exception | OutOfMemoryError throwable) {
        
        }
        
        try {
            // Runs after either branch, so on the older branch it repeats the same check after a
            // failed first try.
            if (storageRootPathList.size() == 0) {
                File externalStorageDirectory = Environment.getExternalStorageDirectory();
                if (externalStorageDirectory.listFiles() != null) {
                    if (externalStorageDirectory.listFiles().length > 0) {
                        storageRootPathList.add(externalStorageDirectory.getPath());
                    }
                }
            }
        } catch (Exception | OutOfMemoryError throwable) {
        
        }
        
        return storageRootPathList;
    }
    
    
    // 桌面包名
    public final String getHomePackageName() {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            
            // When nothing resolves, the null dereference is caught and "" is returned.
            return this.context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.packageName;
        } catch (Exception exception) {
            return "";
        }
    }
    
    // 查看进程是否是在运行状态
    public final boolean isProcessRunning(String pkgName) {
        // Null or empty names give false before any system call.
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        this.activityManager = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        // Matches the name exactly against every package loaded in each running process, not only
        // the process name.
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : activityManager
            .getRunningAppProcesses()) {
            String[] pkgList = runningAppProcessInfo.pkgList;
            if (pkgList != null) {
                for (String pkg : pkgList) {
                    if (!TextUtils.isEmpty(pkg) && pkg.equals(pkgName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    // 是否可以写这个文件夹
    public final boolean canWriteDirectory(String string) {
        // Probes by creating and then deleting cougart.txt in the directory; createNewFile throws
        // when the directory is missing or not writable, which gives false. An existing file of
        // that name is deleted as well.
        try {
            File file = new File(string);
            File dir = new File(file, "cougart.txt");
            if (!dir.exists()) {
                dir.createNewFile();
            }
            dir.delete();
            return true;
        } catch (Exception exception) {
            return false;
        }
    }
    
    // 按列表中第一个包含在字符串里的项的长度，截去字符串开头
    public final String removePrefixes(List<String> list, String string) {
        // Example: with list ["/storage/emulated/0"] and "/storage/emulated/0/DCIM" the result is
        // "/DCIM"; when no entry occurs, or on an exception, the string comes back as given.
        try {
            for (String s : list) {
                if (string.indexOf(s) != -1) {
                    string = string.substring(s.length());
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }
    
    
    public final boolean isServiceRunning(String string) {
        
        if (TextUtils.isEmpty(string)) {
            return false;
        } else {
            // getRunningServices(Integer.MAX_VALUE) asks for every running service; each one's
            // component package, cut at the first ":" if it has one (e.g. "com.a:remote" becomes
            // "com.a"), is compared exactly.
            activityManager = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE));
            List<ActivityManager.RunningServiceInfo> runningServiceInfoList = activityManager
                .getRunningServices(Integer.MAX_VALUE);
            Iterator<ActivityManager.RunningServiceInfo> iterator = runningServiceInfoList
                .iterator();
            
            while (iterator.hasNext()) {
                ActivityManager.RunningServiceInfo runningServiceInfo = iterator.next();
                String packageName = runningServiceInfo.service.getPackageName();
                if (packageName != null) {
                    if (packageName.contains(":")) {
                        packageName = packageName.split(":")[0];
                    }
                    
                    if (!TextUtils.isEmpty(packageName) && packageName.equals(string)) {
                        return true;
                    }
                }
            }
            
            return false;
        }
    }
    
    
    public final String getForegroundPackageName() {
        String packageName = "";
        
        try {
            // Above KITKAT_WATCH it takes the processName of the first running process entry,
            // which may carry a ":name" suffix; earlier versions take the top activity's package
            // from the most recent task. An empty list or any other exception gives "".
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                packageName = ((ActivityManager.RunningAppProcessInfo) ((ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE))
                    .getRunningAppProcesses().get(0))
                    .processName;
            } else {
                ActivityManager manager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
                packageName = ((ActivityManager.RunningTaskInfo) manager.getRunningTasks(1).get(0))
                    .topActivity.getPackageName();
            }
        } catch (Exception exception) {
            ;
        }
        
        return packageName;
    }
    

}
