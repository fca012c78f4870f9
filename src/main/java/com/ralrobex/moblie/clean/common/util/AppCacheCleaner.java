/*
 * Frees app caches across the device by calling PackageManager's hidden freeStorageAndNotify
 * through reflection on a minimum-priority background thread, and offers list and regex helpers
 * that callers use to decide which files to keep. startCacheClear starts CacheClearTask.run, which
 * first renames the cache folder of each package from getProtectedPackages under external
 * Android/data to cache1, then invokes the method with a CacheRestoreObserver. The observer
 * renames each cache1 back to cache when the system reports completion, and run calls it directly
 * when reflection fails. The two passes share no fields; they agree only because each rebuilds the
 * same package list.
 */
package com.ralrobex.moblie.clean.common.util;

import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

//处理缓存清理的核心类
public final class AppCacheCleaner {

    /**
     * Builds a new list on every call, so a caller may change it; renameCacheDirs and the restore
     * observer each call it and walk the same 16 names in the same order.
     */
    public final static List<String> getProtectedPackages() {
        List<String> packageNameList = new ArrayList<String>();
        packageNameList.add("com.google.android.apps.maps");
        packageNameList.add("com.here.app.maps");
        packageNameList.add("com.ea.game.simcitymobile_row");
        packageNameList.add("org.videolan.vlc.betav7neon");
        packageNameList.add("com.disney.frozensaga_goo");
        packageNameList.add("com.callapp.contacts");
        packageNameList.add("com.com2us.acefishing.normal.freefull.google.global.android.common");
        packageNameList.add("com.fitstar.pt");
        packageNameList.add("com.linecorp.LGTOYS");
        packageNameList.add("jp.naver.linecamera.android");
        packageNameList.add("jp.colopl.wcatkr");
        packageNameList.add("air.com.ea.game.monopolyslots_na");
        packageNameList.add("air.com.ea.game.monopolyslots_row");
        packageNameList.add("com.ea.game.dungeonkeeper_row");
        packageNameList.add("com.ea.game.dungeonkeeper_na");
        packageNameList.add("jp.colopl.slingshot");
        return packageNameList;
    }

	
    /**
     * matchesRegexWhitelist applies these with find(), so a match anywhere in the input counts,
     * e.g. "/sdcard/uk.co.aifactory.chess" matches the second entry.
     */
    public static List<String> getRegexWhitelist() {
    	List<String> list = new ArrayList<String>();
    	list.add("com.djinnworks(.*)");
    	list.add("uk.co.aifactory(.*)");
    	return list;
    }
    
    /**
     * Compiles each of the seven patterns on every call and returns true at the first one found
     * anywhere in path, e.g. ".../Android/data/com.tabtale.app/cache" hits com.tabtale(.*); a null
     * path throws from matcher.
     */
    public static boolean matchesGameRegex(String path) {
    	List<String> patternList = new ArrayList<String>();
    	patternList.add("com.mobisystems(.*)");
    	patternList.add("com.tp.android(.*)");
    	patternList.add("com.g6677.android(.*)");
    	patternList.add("com.degoo.android(.*)");
    	patternList.add("com.tabtale(.*)");
    	patternList.add("com.libiitech(.*)");
    	patternList.add("com.doodlejoy.studio(.*)");
    	Iterator<String> patternListItr = patternList.iterator();
    	while (patternListItr.hasNext()) {
            Pattern localPattern = Pattern.compile(patternListItr.next());
            boolean isFind = localPattern.matcher(path).find();
            if(isFind) {
            	return true;
            }
        }
        return false;
    }
    
    
    /**
     * Same first-hit search as matchesGameRegex, over the two getRegexWhitelist patterns.
     */
    public static boolean matchesRegexWhitelist(String string) {
    	List<String> patternList = getRegexWhitelist();
    	
    	Iterator<String> patternListItr = patternList.iterator();
    	while (patternListItr.hasNext()) {
            Pattern localPattern = Pattern.compile(patternListItr.next());
            boolean isFind = localPattern.matcher(string).find();
            if(isFind) {
            	return true;
            }
        }
        return false;
    }
    
    public static boolean matchesRegex(String pattern, String string) {
        return Pattern.compile(pattern).matcher(string).find();
    }
    
	/**
	 * With removeBackup false, any name containing "backup" in any case is kept, and an empty
	 * protected list ends the search early; with removeBackup true only exact, case-sensitive
	 * equality with a list entry keeps a file. Example: "MyBackup.zip" gives true with
	 * removeBackup false, and false with removeBackup true and list ["com.a"].
	 */
	public static boolean shouldKeepFile(Context _context, String fileName, List<String> protectedpackages, boolean removeBackup) {
        Iterator<String> protectedPkgListItr;
        
        if(!removeBackup) {
	    	if(fileName.toLowerCase().contains("backup")) {
	            return true;
	    	} else if(protectedpackages.size() == 0) {
	            return false;
	        }
        }
    
        protectedPkgListItr = protectedpackages.iterator();
        while(protectedPkgListItr.hasNext()) {
            if(fileName.equals(protectedPkgListItr.next())) {
                return true;
            }
        }
        return false;
    }
    
	public static void startCacheClear(final Context mContext) {
		// CacheClearTask is an inner class, so a throwaway AppCacheCleaner instance is needed to
		// build it; this method returns at once and the caller gets no signal when the clear or
		// restore finishes.
		Thread clearCacheThread = new Thread(new AppCacheCleaner().new CacheClearTask(mContext));
		clearCacheThread.setPriority(Thread.MIN_PRIORITY);
        clearCacheThread.start();
	}
	
	// 将受保护应用的cache目录临时改名为cache1
	public static void renameCacheDirs() {
        try {
            String externalState = Environment.getExternalStorageState();
            // Without mounted external storage nothing is renamed; the restore pass makes the same
            // check.
            if(externalState.equals(Environment.MEDIA_MOUNTED)) {
                File sdCardPath = Environment.getExternalStorageDirectory();
                File packageListFile = null;
                List<String> pkgList = getProtectedPackages();
                Iterator<String> pkgListItr = pkgList.iterator();
                while(pkgListItr.hasNext()) {
                    String pkgName = pkgListItr.next();
                    // Builds <external root>/Android/data/<package>/cache, e.g.
                    // /sdcard/Android/data/com.fitstar.pt/cache when the root is /sdcard.
                    packageListFile = new File(sdCardPath.getAbsolutePath() + File.separator + "Android/data"
                                               + File.separator + pkgName + "/cache");
                    if(packageListFile.exists() && packageListFile.isDirectory()) {
                        // renameTo's boolean result is not checked, so a folder that fails to
                        // rename stays named cache.
                        packageListFile.renameTo(new File(sdCardPath.getAbsolutePath() + File.separator
                                + "Android/data" + File.separator + pkgName + "/cache1"));
                    }
                }
            }
        } catch(Exception exception) {
            // Any exception ends the loop quietly, so packages later in the list keep their cache
            // name.
            ;
        }
    }

	final class CacheClearTask implements Runnable {
	    final Context context;

	    CacheClearTask(Context mContext) {
	        context = mContext;
	    }

	    @Override
	    public final void run() {
	        // The method is found by reflection. Long.MAX_VALUE asks for as much space as possible
	        // to be freed. If lookup or invoke throws, the exception is printed and the cache1
	        // directories are renamed back at once.
	        String methodName = "freeStorageAndNotify";
	        
	        // Must come before the reflective call so the folders are already named cache1 while
	        // the system frees space; the observer undoes it afterwards.
	        renameCacheDirs();
	        
	        PackageManager pkgManager = context.getPackageManager();
	        // Long.TYPE is primitive long; these types must match the hidden method's signature
	        // exactly, or getMethod throws NoSuchMethodException and the catch restores the
	        // folders.
	        Class conditionTypes[] = {Long.TYPE, IPackageDataObserver.class};
	        Long condition = Long.MAX_VALUE;
	        try {
	            Method freeStorageMethod = pkgManager.getClass().getMethod(methodName, conditionTypes);
	            if(freeStorageMethod != null) {
	                // invoke unboxes the Long; the new observer receives the system's completion
	                // callback, which triggers the restore.
	                Object[] conditions = { condition, new CacheRestoreObserver() };
	                freeStorageMethod.invoke(pkgManager, conditions);
	            }
	        } catch(Exception exception) {
	            exception.printStackTrace();
	            // The null package name and false flag are ignored by the restore code, which only
	            // walks the protected list.
	            new CacheRestoreObserver().onRemoveCompleted(null, false);
	        }
	    }

	   // 清理完成后把cache1目录改回cache
	   final class CacheRestoreObserver extends IPackageDataObserver.Stub {
	        /**
	         * Ignores both arguments and renames each existing cache1 of the protected packages
	         * back to cache, running on whichever thread calls it: the system's callback thread or
	         * the task thread from run's catch.
	         */
	        @Override
	        public final void onRemoveCompleted(String packageName, boolean succeeded) {
	            try {
	                String externalState = Environment.getExternalStorageState();
	                if(externalState.equals(Environment.MEDIA_MOUNTED)) {
	                    File sdCardPath = Environment.getExternalStorageDirectory();
	                    File packageListFile = null;
	                    List<String> pkgList = getProtectedPackages();
	                    Iterator<String> pkgListItr = pkgList.iterator();
	                    while(pkgListItr.hasNext()) {
	                        String pkgName = pkgListItr.next();
	                        packageListFile = new File(sdCardPath.getAbsolutePath() + File.separator + "Android/data"
	                                + File.separator + pkgName + "/cache1");
	                        if(packageListFile.exists() && packageListFile.isDirectory()) {
	                            packageListFile.renameTo(new File(new StringBuilder().append(sdCardPath.getAbsolutePath())
	                                    .append(File.separator).append("Android/data").append(File.separator).append(pkgName)
	                                    .append("/cache").toString()));
	                        }
	                    }
	                }
	            } catch(Exception exception) {
	                // Exceptions are swallowed, so packages after a failure stay as cache1 until
	                // another restore pass succeeds.
	                ;
	            }
	        }

	        CacheRestoreObserver() {
	        }
	    }
	}

}
