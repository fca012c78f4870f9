package com.ralrobex.moblie.clean.bean;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.SystemClock;

import com.ralrobex.moblie.clean.cleanjunk.model.TaskCleanerPingEvent;
import com.ralrobex.moblie.clean.cleanjunk.model.TaskCleanerReadyEvent;
import com.ralrobex.moblie.clean.cleanjunk.model.BoostScanRequestEvent;
import com.ralrobex.moblie.clean.cleanjunk.WhitelistManager;
import com.ralrobex.moblie.clean.common.SecurityService;
import com.ralrobex.moblie.clean.common.event.BeanHolder;
import com.ralrobex.moblie.clean.common.event.StateHolder;
import com.ralrobex.moblie.clean.common.event.IndexHolder;
import com.ralrobex.moblie.clean.common.event.StopMemoryScanEvent;
import com.ralrobex.moblie.clean.common.event.ScanProgress;
import com.ralrobex.moblie.clean.common.event.CleanRequest;
import com.ralrobex.moblie.clean.common.util.AppPaths;
import com.ralrobex.moblie.clean.common.util.AppScanHelper;
import com.ralrobex.moblie.clean.common.util.PackageWhitelist;
import com.ralrobex.moblie.clean.common.util.ProcessStats;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TaskCleaner {

    private static ActivityManager activityManager;
    private Set<String> systemWhitelist = new HashSet<>();
    private Set<String> userWhitelist = new HashSet<>();
    private Set basePackages;
    private Set<String> runningIds;
    private HashMap lastActionTimes;
    private List runningServices;
    private volatile boolean isScanning;
    private List runningProcesses;
    private ArrayList<ProcessInfo> cleanableProcesses;
    private int progressCount;
    private int totalCount;
    private ArrayList<ProcessInfo> activeProcesses;
    private Set<String> labels;
    private long lastScanTime;
    private SecurityService service;
    private PackageManager packageManager;
    private static TaskCleaner instance;

    private TaskCleaner(SecurityService service) {
        new HashSet();
        basePackages = new HashSet();
        labels = new HashSet();
        runningIds = new HashSet();
        lastActionTimes = new HashMap();
        isScanning = false;
        cleanableProcesses = new ArrayList();
        totalCount = 0;
        progressCount = 0;
        activeProcesses = new ArrayList();
        this.service = service;
        activityManager = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
        PackageWhitelist.getCommonPackages();
        systemWhitelist = PackageWhitelist.getSystemPackages();
        String homePackage = getHomePackage(service);
        if (homePackage != null) {
            systemWhitelist.add(homePackage);
        }
        basePackages = PackageWhitelist.getBasePackages(service);
    }

    private void killPackage(String packageName) {
        if (activityManager == null) {
            activityManager = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
        }

        try {
            activityManager.restartPackage(packageName);
            Method method = activityManager.getClass().getDeclaredMethod("forceStopPackage", new Class[]{String.class});
            method.setAccessible(true);
            method.invoke(activityManager, new Object[]{packageName});
        } catch (Exception e) {
        }

        forceKillProcess(packageName);
        activityManager.killBackgroundProcesses(packageName);
    }

    public static Set<String> getUserWhitelist(Context context) {
        List ignored = WhitelistManager.getInstance(context).getAllIgnored();
        return new HashSet(ignored);
    }

    private void killPid(int pid) {
        lastScanTime = System.currentTimeMillis();
        if (activityManager == null) {
            activityManager = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
        }

        String strPack = null;
        int index;
        for (index = 0; index < cleanableProcesses.size(); ++index) {
            if (cleanableProcesses.get(index).getPid() == pid) {
                String packageName = cleanableProcesses.get(index).getPackageName();
                if (packageName != null && packageName.length() != 0) {
                    try {
                        Method method = activityManager.getClass().getDeclaredMethod("forceStopPackage", new Class[]{String.class});
                        method.setAccessible(true);
                        method.invoke(activityManager, new Object[]{packageName});
                    } catch (Exception e) {
                    }

                    try {
                        activityManager.restartPackage(packageName);
                        forceKillProcess(packageName);
                        activityManager.killBackgroundProcesses(packageName);
                        strPack = cleanableProcesses.get(index).getAppName();
                    } catch (Exception e) {
                    }

                    // From O on the list holds installed apps keyed by their uid, which is no pid.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                        android.os.Process.killProcess(pid);
                    break;
                }
            }
        }

        if (strPack != null && !strPack.isEmpty()) {//停止同名的其它应用
            for (int i = 0; i < activeProcesses.size(); ++i) {
                String appName = activeProcesses.get(i).getAppName();
                if (appName.equals(strPack)) {
                    String packageName = activeProcesses.get(i).getPackageName();
                    if (packageName != null && packageName.length() != 0) {
                        try {
                            Method method = activityManager.getClass().getDeclaredMethod("forceStopPackage", new Class[]{String.class});
                            method.setAccessible(true);
                            method.invoke(activityManager, new Object[]{packageName});
                        } catch (Exception e) {
                            ;
                        }

                        try {
                            markPackageTime(packageName);
                            activityManager.restartPackage(packageName);
                            forceKillProcess(packageName);
                            activityManager.killBackgroundProcesses(packageName);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
        for (index = 0; index < activeProcesses.size(); ++index) {
            int processPid = activeProcesses.get(index).getPid();
            if (processPid == pid) {
                String packageName = activeProcesses.get(index).getPackageName();
                if (packageName != null && packageName.length() != 0) {
                    try {
                        Method method = activityManager.getClass().getDeclaredMethod("forceStopPackage", new Class[]{String.class});
                        method.setAccessible(true);
                        method.invoke(activityManager, new Object[]{packageName});
                    } catch (Exception e) {
                    }

                    try {
                        markPackageTime(packageName);
                        activityManager.restartPackage(packageName);
                        forceKillProcess(packageName);
                        activityManager.killBackgroundProcesses(packageName);
                    } catch (Exception e) {
                    }
                }
            }
        }

    }

    public static List getRunningServices(Context context) {
        if (activityManager == null) {
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }

        return activityManager.getRunningServices(Integer.MAX_VALUE);
    }

    public static Set<String> getSkipPackages(Context context) {
        HashSet skip = new HashSet();
        skip.addAll(PackageWhitelist.getSystemPackages());
        skip.addAll(PackageWhitelist.getCommonPackages());
        skip.addAll(AppPaths.getOwnPackages());
        // The home launcher and the input methods.
        skip.addAll(PackageWhitelist.getDefaultPackages(context));

        return skip;
    }

    @Subscribe(
            threadMode = ThreadMode.ASYNC
    )
    public void onEventAsync(StopMemoryScanEvent event) {
        if (isScanning)
            isScanning = false;
    }

    @Subscribe(
            threadMode = ThreadMode.ASYNC
    )
    public void onEventAsync(CleanRequest result) {
        SystemClock.sleep(1500L);
        if (result.getMode() != 3) {
            String homePackage;
            String foregroundPackage;
            System.currentTimeMillis();
            AppScanHelper helper = new AppScanHelper(service);
            homePackage = helper.getHomePackageName();
            try {
                handleCleanRequest(result);
                foregroundPackage = helper.getForegroundPackageName();
                if (!foregroundPackage.equals(homePackage) && foregroundPackage.equals("com.example.app")) ;

                SystemClock.sleep(50L);
            } catch (Exception e) {
            }
        } else {
            handleCleanRequest(result);
        }
    }

    public void collectInstalledPackages(Set<String> ignoredPackages, Set<String> skipPackages) {
        if (System.currentTimeMillis() - lastScanTime < 3L * 60 * 1000) {
            EventBus.getDefault().post(new BeanHolder(null));
            return;
        }
        activeProcesses.clear();
        runningIds.clear();
        cleanableProcesses.clear();
        labels.clear();
        if (packageManager == null) {
            packageManager = service.getPackageManager();
        }
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);

        Random random = new Random();
        for (PackageInfo pi : pinfo) {
            if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                continue;
            int randomNum = random.nextInt(10);
            if (randomNum > 6)//随机跳过约三成的应用
                continue;
            if (!isScanning)
                break;
            int pid = pi.applicationInfo.uid;
            String packageName = pi.packageName;

            if (packageName == null || packageName.length() == 0 || skipPackages.contains(packageName) && !userWhitelist.contains(packageName))
                continue;

            if (packageManager == null) {
                packageManager = service.getPackageManager();
            }
            ApplicationInfo appInfo;
            try {
                appInfo = packageManager.getApplicationInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return;
            }

            ProcessInfo processInfo = new ProcessInfo();
            String label = "";
            try {
                label = appInfo.loadLabel(packageManager).toString();
            } catch (Exception ex) {
            }

            processInfo.setPid(pid);
            processInfo.setAppName(label);
            processInfo.setPackageName(packageName);
            if (System.currentTimeMillis() - lastScanTime < 3L * 60 * 1000) {//三分钟内只记录，不统计大小
                activeProcesses.add(processInfo);
            } else {
                long size = ProcessStats.getStorageUsage(service, pi);
                if (size < 1024L)
                    continue;
                processInfo.setMemory(size);
                runningIds.add(String.valueOf(pid));
                processInfo.setSystem(basePackages.contains(packageName));
                if (ignoredPackages.contains(packageName) && !userWhitelist.contains(packageName))
                    processInfo.setRunning(true);
                labels.add(label);
                cleanableProcesses.add(processInfo);
                if (System.currentTimeMillis() - lastScanTime < 3L * 60 * 1000) {
                    try {
                        double lastActionTime = (double) lastActionTimes.get(packageName);
                    } catch (Exception ex) {
                    }
                    System.currentTimeMillis();
                }
                EventBus.getDefault().post(new BeanHolder(processInfo));
            }
        }
    }

    public static String getHomePackage(Context context) {
        String result;
        if (context == null) {
            result = null;
        } else {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.HOME");
            ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
            if (resolveInfo == null) {
                result = null;
            } else {
                if (resolveInfo.activityInfo != null && !resolveInfo.activityInfo.packageName.equals("android")) {
                    result = resolveInfo.activityInfo.packageName;
                } else {
                    result = null;
                }

            }
        }
        return result;
    }

    public void collectRunningServices(Set<String> ignoredPackages, Set<String> skipPackages) {
        activeProcesses.clear();
        runningServices = getRunningServices(service);

        for (ActivityManager.RunningServiceInfo serviceInfo : (ArrayList<ActivityManager.RunningServiceInfo>) runningServices) {
            if (!isScanning) {
                break;
            }
            int pid = serviceInfo.pid;
            String packageName = serviceInfo.service.getPackageName();
            if (packageName != null && packageName.length() != 0 && (!skipPackages.contains(packageName) || userWhitelist.contains(packageName))) {
                if (packageManager == null) {
                    packageManager = service.getPackageManager();
                }
                ApplicationInfo appInfo;
                try {
                    appInfo = packageManager.getApplicationInfo(packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    return;
                }

                ProcessInfo processInfo = new ProcessInfo();
                String label = "";
                try {
                    label = appInfo.loadLabel(packageManager).toString();
                } catch (Exception ex) {
                }

                processInfo.setPid(pid);
                processInfo.setAppName(label);
                processInfo.setPackageName(packageName);
                if (System.currentTimeMillis() - lastScanTime < 3L * 60 * 1000) {//三分钟内只记录，不统计内存
                    activeProcesses.add(processInfo);
                } else {
                    long memory = ProcessStats.getProcessPss(service, pid);

                    if (memory < 1024L) {
                        continue;
                    }

                    processInfo.setMemory(memory);
                    runningIds.add(String.valueOf(pid));
                    processInfo.setSystem(basePackages.contains(packageName));
                    if (ignoredPackages.contains(packageName) && !userWhitelist.contains(packageName)) {
                        processInfo.setRunning(true);
                    }

                    labels.add(label);
                    cleanableProcesses.add(processInfo);

                    if (System.currentTimeMillis() - lastScanTime < 3L * 60 * 1000) {
                        try {
                            double lastActionTime = (double) lastActionTimes.get(packageName);
                        } catch (Exception ex) {
                        }
                        System.currentTimeMillis();
                    }
                    EventBus.getDefault().post(new BeanHolder(processInfo));
                }
            }
        }

    }

    @Subscribe(
            threadMode = ThreadMode.ASYNC
    )
    public void onEventAsync(TaskCleanerPingEvent event) {
        EventBus.getDefault().post(new TaskCleanerReadyEvent());
    }

    @Subscribe(
            threadMode = ThreadMode.ASYNC
    )
    public void onEventAsync(BoostScanRequestEvent event) {
        boolean idle;
        // Requests may arrive on two threads at once: only one of them starts a scan.
        synchronized (this) {
            idle = !isScanning;
            isScanning = true;
        }
        if (idle) {
            Set<String> ignoredPackages = getUserWhitelist(service);
            Set skipPackages = getSkipPackages(service);
            userWhitelist.clear();
            userWhitelist = service.getKeptPackages();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                collectInstalledPackages(ignoredPackages, skipPackages);
            } else {
                collectRunningProcesses(ignoredPackages, skipPackages);
                collectRunningServices(ignoredPackages, skipPackages);
            }
            postStateEvent();
            EventBus.getDefault().post(new StateHolder(2));
            isScanning = false;
        }

    }

    private void handleCleanRequest(CleanRequest result) {
        if (result.isEnabled()) {
            return;
        }
        try {
            int mode = result.getMode();
            switch (mode) {
                case 3:
                    List allPackages0 = new ArrayList<>(result.getNames());
                    for (Object allPackage : allPackages0) {
                        String pkg = (String) allPackage;
                        Thread.sleep(5);
                        killPackage(pkg);
                    }
                    break;

                case 0:
                case 10:
                    killPid(result.getCount());
                    break;
                case 1:
                    List allPackages1 = new ArrayList();
                    allPackages1 = (ArrayList<FileEntry>) result.getItems();
                    for (Object allPackage : allPackages1) {
                        FileEntry item = (FileEntry) allPackage;
                        Thread.sleep(5);
                        killPackage(item.title);
                    }
                    break;
                case 2:
                    killPackage(result.getLabel());
            }
        } catch (Exception e) {
        }
    }

    public void markPackageTime(String packageName) {
        if (lastActionTimes.containsKey(packageName)) {
            lastActionTimes.remove(packageName);
        }
        lastActionTimes.put(packageName, (double) System.currentTimeMillis());
        lastScanTime = System.currentTimeMillis();
    }

    public void unregister() {
        instance = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public static TaskCleaner getInstance(SecurityService service) {
        return instance != null ? instance : (instance = new TaskCleaner(service));
    }

    public void postStateEvent() {
        EventBus.getDefault().post(new IndexHolder(1));
    }

    public void forceKillProcess(String processName) {
        if (activityManager == null) {
            activityManager = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
        }

        Iterator iterator = activityManager.getRunningAppProcesses().iterator();

        while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) iterator.next();
            if (info.processName.equals(processName)) {
                android.os.Process.sendSignal(info.pid, android.os.Process.SIGNAL_KILL);
                break;
            }
        }

    }

    public List getRunningAppProcesses(Context context) {
        if (activityManager == null) {
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }

        return activityManager.getRunningAppProcesses();
    }

    public void collectRunningProcesses(Set<String> ignoredPackages, Set<String> skipPackages) {
        if (System.currentTimeMillis() - lastScanTime < 3L * 60 * 1000) {
            EventBus.getDefault().post(new BeanHolder(null));
            return;
        }
        runningIds.clear();
        cleanableProcesses.clear();
        runningProcesses = getRunningAppProcesses(service);
        progressCount = 0;
        totalCount = runningProcesses.size();
        EventBus.getDefault().post(new ScanProgress(progressCount, totalCount));
        if (!labels.isEmpty()) {
            labels.clear();
        }

        packageManager = service.getPackageManager();
        for (int i = 0; i < runningProcesses.size() && isScanning; ++i) {
            ++progressCount;
            EventBus.getDefault().post(new ScanProgress(progressCount, totalCount));
            int pid = ((ActivityManager.RunningAppProcessInfo) runningProcesses.get(i)).pid;

            try {
                ApplicationInfo appInfo = packageManager.getApplicationInfo(((ActivityManager.RunningAppProcessInfo) runningProcesses.get(i)).processName, 0);
                ProcessInfo processInfo = new ProcessInfo();
                String processName = ((ActivityManager.RunningAppProcessInfo) runningProcesses.get(i)).processName;
                if (skipPackages.contains(processName) && !userWhitelist.contains(processName))
                    continue;
                processInfo.setPackageName(processName);
                long memory = ProcessStats.getProcessPss(service, pid);

                if (memory < 1024L)
                    continue;
                String label = appInfo.loadLabel(packageManager).toString();
                processInfo.setAppName(label);

                processInfo.setPid(pid);
                processInfo.setMemory(memory);
                processInfo.setSystem(basePackages.contains(processName));
                if (ignoredPackages.contains(processName) && !userWhitelist.contains(processName))
                    processInfo.setRunning(true);


                labels.add(label);
                if (System.currentTimeMillis() - lastScanTime < 3L * 60 * 1000) {
                    try {
                        double lastActionTime = (double) lastActionTimes.get(processName);
                    } catch (Exception ex) {
                    }
                    System.currentTimeMillis();
                }

                runningIds.add(String.valueOf(pid));
                EventBus.getDefault().post(new BeanHolder(processInfo));
                cleanableProcesses.add(processInfo);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        EventBus.getDefault().post(new ScanProgress(totalCount, totalCount));

    }
}
