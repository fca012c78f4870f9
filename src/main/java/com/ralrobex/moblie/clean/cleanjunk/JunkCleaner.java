/*
 * Singleton EventBus subscriber that starts and stops junk scans and deletes the files of a junk
 * group. A ListRequestEvent runs startTask, which waits for the SecurityService and hands storage
 * roots, rules and caches to a new JunkCore. task stays set until a ScanFinishedEvent or
 * StopScanEvent clears it, so a second request during a scan starts nothing. A JunkPosition event
 * sends the group's paths through deletePath, which tries a shell rm -r, falls back to a file
 * walk, and posts StatusReporter progress events. The handlers use @Subscribe with no thread mode,
 * so EventBus runs each one on the posting thread.
 */
package com.ralrobex.moblie.clean.cleanjunk;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ralrobex.moblie.clean.CleanApp;
import com.ralrobex.moblie.clean.bean.JunkItemNode;
import com.ralrobex.moblie.clean.cleanjunk.model.BaseJunk;
import com.ralrobex.moblie.clean.cleanjunk.model.ClearModel;
import com.ralrobex.moblie.clean.cleanjunk.model.ClearModelHolder;
import com.ralrobex.moblie.clean.cleanjunk.model.JunkCleanerPingEvent;
import com.ralrobex.moblie.clean.cleanjunk.model.ScanFinishedEvent;
import com.ralrobex.moblie.clean.cleanjunk.model.StopScanEvent;
import com.ralrobex.moblie.clean.cleanjunk.model.JunkCleanerReadyEvent;
import com.ralrobex.moblie.clean.cleanjunk.model.ExpandableContent;
import com.ralrobex.moblie.clean.cleanjunk.model.JunkItem;
import com.ralrobex.moblie.clean.cleanjunk.model.JunkPosition;
import com.ralrobex.moblie.clean.cleanjunk.model.ListRequestEvent;
import com.ralrobex.moblie.clean.cleanjunk.model.JunkCleanDueEvent;
import com.ralrobex.moblie.clean.cleanjunk.model.PathListJunk;
import com.ralrobex.moblie.clean.cleanjunk.model.StatusReporter;
import com.ralrobex.moblie.clean.common.SecurityService;
import com.ralrobex.moblie.clean.common.event.StateHolder;
import com.ralrobex.moblie.clean.common.event.IndexHolder;
import com.ralrobex.moblie.clean.common.event.CleanRequest;
import com.ralrobex.moblie.clean.common.util.AppCacheCleaner;
import com.ralrobex.moblie.clean.common.util.AppScanHelper;
import com.ralrobex.moblie.clean.common.util.RecycleBinHelper;
import com.ralrobex.moblie.clean.common.util.RuleManager;
import com.ralrobex.moblie.clean.common.util.ShellExecutor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public final class JunkCleaner {
	private SecurityService securityService;
	boolean recycleBinEnabled = false;
	/**
	 * Public and static. While it is false, deletePath never uses the shell command and only the
	 * file walk runs.
	 */
	public static boolean deleteEnabled = false;
	/**
	 * Volatile because StopScanEvent may set it from another thread while startTask polls it. The
	 * stop handler is not synchronized, so it can run while startTask holds the monitor.
	 */
	private volatile boolean cancelled = false;
	/**
	 * Counts files and folders handled since the last JunkPosition event. Progress is posted when
	 * it is a multiple of batchSize: at 10, 20, 30 and so on.
	 */
	private int deleteCount = 0;
	private int batchSize = 10;
	private static JunkCleaner instance = null;
	List junkPaths;
	AppScanHelper junkScanner = null;
	/**
	 * Non-null while a scan is active; startTask builds a new one only when it is null.
	 */
	JunkCore task = null;

	private JunkCleaner(SecurityService paramSecurityService) {
		new JunkItemNode();
		this.securityService = paramSecurityService;
		this.junkScanner = new AppScanHelper(this.securityService);
		this.junkPaths = this.junkScanner.getStorageRoots();

		// EventBus throws on a second register of the same subscriber, hence the check.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		CleanApp localCleanApp = (CleanApp) this.securityService.getApplication();
		if (localCleanApp.getGlobalSettingPreference().contains("last_junkclean_date")) {
			// The date is stored as a string of epoch milliseconds. 259200000 ms is 3 × 24 × 3600
			// × 1000, so a JunkCleanDueEvent is posted when the last clean was more than three
			// days ago, or when no date was ever recorded.
			if (System.currentTimeMillis() - Long.parseLong(localCleanApp.getGlobalSettingPreference().getString("last_junkclean_date", "0")) > 259200000L) { // 3 days
				EventBus.getDefault().post(new JunkCleanDueEvent());
			}
		} else {
			EventBus.getDefault().post(new JunkCleanDueEvent());
		}
	}


	/**
	 * Counts every file it is given, whether or not the delete works. With the recycle bin on, an
	 * image over 512000 bytes (500 × 1024) whose path lacks "thumbnails" is saved by
	 * RecycleBinHelper first. Progress is posted only when the delete succeeds, reporting is on
	 * and the count is a multiple of batchSize, after a 20 ms pause.
	 */
	private void deleteFile(File paramFile, boolean paramBoolean) {
		this.deleteCount += 1;
		if ((this.recycleBinEnabled) && (paramFile.length() > 512000L) && (paramFile.getPath().contains("thumbnails") == false) && (RecycleBinHelper.isImageFile(paramFile.getPath()) == true)) {
			RecycleBinHelper.saveToRecycle(this.securityService, paramFile.getPath());
		}

		if ((paramFile.delete()) && (paramBoolean) && (this.deleteCount % this.batchSize == 0)) {
			SystemClock.sleep(20L);
			postDeleteEvent(paramFile.getPath());
		}
	}

	/**
	 * Shares its monitor with postDeleteEvent, so a progress post waits while this method polls
	 * for the service. Nothing starts if a scan object exists, or if cancelled is set during the
	 * wait.
	 */
	private synchronized void startTask() {
		this.cancelled = false;
		// Only one scan runs at a time. task is cleared again by ScanFinishedEvent (scan end) or
		// StopScanEvent (stop).
		if (this.task == null) {
			// Without an application object, the scan gets an empty APK path set.
			CleanApp app = (CleanApp) this.securityService.getApplicationContext();
			// apk path
			HashSet apkPaths;
			if (app == null) {
				apkPaths = new HashSet();
			} else {
				apkPaths = app.getObserverApkList();
			}
			// 等待服务就绪
			while ((!this.securityService.isReady()) || (!this.securityService.isDatabaseLoaded())) {
				if (this.cancelled) {
					return;
				}
				SystemClock.sleep(20L);
			}

			// The rule lists are read and the scan started while holding RuleManager's lock
			// object.
			synchronized (RuleManager.getInstance().getLock()) {
				this.task = new JunkCore(this.securityService, this.junkPaths, this.securityService.getRuleLoader().getCustomPaths(), apkPaths, this.securityService.getProcessNames(), this.securityService.getCache(), this.securityService.getRuleLoader().getAppRules(), this.securityService.getRuleLoader().getResidualRules());
				this.task.startScan();
			}
		}
	}

	/**
	 * The shell route needs API 14 or later, deleteEnabled, and the recycle bin off; with the bin
	 * on, each file instead passes through deleteFile, which can save images. Empty paths, "/" and
	 * missing paths are refused, and any error is printed and ignored. Whatever still exists
	 * afterwards, because the shell route was skipped or rm failed, goes through deleteDirectory.
	 */
	private void deletePath(File file, boolean postDeleteEvent) {
		try {
			if (Build.VERSION.SDK_INT >= 14 && recycleBinEnabled == false && deleteEnabled) {
				String path = file.getAbsolutePath();
				if (!TextUtils.isEmpty(path) && !path.trim().equals("/") && new File(path).exists()) {
					// quote the path so the shell treats it as a single argument
					String quotedPath = "'" + path.replace("'", "'\\''") + "'";
					ShellExecutor.runShellCommand("rm -r " + quotedPath);
					deleteCount++;
					// The shell removal counts as one deletion. Progress goes out on the first
					// deletion and on every tenth: counts 1, 10 and 20 post, while 2 to 9 don't.
					if (postDeleteEvent && (deleteCount % batchSize == 0 || deleteCount <= 1)) {
						SystemClock.sleep(20L);
						postDeleteEvent(path);
					}
				}
			}
		} catch (Throwable localThrowable) {
			localThrowable.printStackTrace();
		}

		if (!file.exists()) {
			return;
		}
		deleteDirectory(file, postDeleteEvent);
	}

	@Subscribe
	public final void onEventAsync(JunkPosition paramJunkPosition) {
		// Re-read on each event, so a change to the recycle_bin setting applies to the next clean.
		this.recycleBinEnabled = ((CleanApp) securityService.getApplication()).getGlobalSettingPreference().getBoolean("recycle_bin", false);
		int mCurPosition = paramJunkPosition.getPosition();
		this.deleteCount = 0;
		BaseJunk mParentJunk = paramJunkPosition.getParentJunk();
		if (((JunkItem) mParentJunk.getData()).dataType == 4) {
			// dataType 4 deletes nothing here; it posts a CleanRequest carrying the item's state.
			EventBus.getDefault().post(new CleanRequest(((JunkItem) mParentJunk.getData()).state, 0));
		} else if ((((JunkItem) mParentJunk.getData()).category == 1) && (Build.VERSION.SDK_INT <= 22)) {
			// Category 1 on API 22 or lower is cleared through AppCacheCleaner instead of by
			// deleting files.
			AppCacheCleaner.startCacheClear(securityService);
			if (mCurPosition == 1) {
				postDeleteEvent(((JunkItem) mParentJunk.getData()).label);
			}
		} else if ((mParentJunk instanceof ClearModel)) {// item 所属的 组

			List<ExpandableContent> children = (List<ExpandableContent>) ((ClearModel) mParentJunk).getItems();// 所有的子模型

			// 循环删除每个模型
			for (ExpandableContent child : children) {
				if (child != null) {// 非空判断
					// Folder children delete every sub-path without progress events, whatever the
					// position.
					if (child.isFolder) {// 是否是文件夹

						for (String path : (List<String>) child.subPaths) { //获取文件夹的路径
							File file = new File(path);
							deletePath(file, false);
						}

					} else { //文件

						String path = child.path;

						if (path != null) {// 非空判断
							if (mCurPosition == 1) {
								File file = new File(path);
								deletePath(file, true);
							} else {
								File file = new File(path);
								deletePath(file, false);
							}
						}
					}
				}
			}

		} else if (((JunkItem) mParentJunk.getData()).dataType == 5) { //PathListJunk 数据类型
			PathListJunk listJunk = (PathListJunk) mParentJunk;
			List<String> paths = (List<String>) listJunk.getPaths();

			for (String path : paths) {
				if (!"".equals(path)) {
					if (mCurPosition == 1) {
						postDeleteEvent(path);
						File localFile = new File(path);
						deletePath(localFile, true);
					} else {
						File localFile = new File(path);
						deletePath(localFile, false);
					}
				}
			}


		} else if ((((JunkItem) mParentJunk.getData()).category == 2) && (((JunkItem) mParentJunk.getData()).ignoredPaths != null)) {
			for (String s1 : (Set<String>) ((JunkItem) mParentJunk.getData()).ignoredPaths) {
				if (mCurPosition == 1) {
					postDeleteEvent(s1);
					File localFile = new File(s1);
					deletePath(localFile, true);
				} else {
					File localFile = new File(s1);
					deletePath(localFile, false);
				}
			}
		} else if ((((JunkItem) mParentJunk.getData()).category == 4) && ((((JunkItem) mParentJunk.getData()).packageNames != null))) {
			for (String s1 : (Set<String>) ((JunkItem) mParentJunk.getData()).packageNames) {
				if (mCurPosition == 1) {
					postDeleteEvent(s1);
					File localFile = new File(s1);
					deletePath(localFile, true);
				} else {
					File localFile = new File(s1);
					deletePath(localFile, false);
				}
			}

		} else if ((((JunkItem) mParentJunk.getData()).category == 41) && ((((JunkItem) mParentJunk.getData()).packageNames != null))) {
			for (String s1 : (Set<String>) ((JunkItem) mParentJunk.getData()).packageNames) {
				if (mCurPosition == 1) {
					postDeleteEvent(s1);
					File localFile = new File(s1);
					deletePath(localFile, true);
				} else {
					File localFile = new File(s1);
					deletePath(localFile, false);
				}
			}
		} else if ((((JunkItem) mParentJunk.getData()).category == 5) && (((JunkItem) mParentJunk.getData()).extraPaths != null)) {
			for (String sItem : (Set<String>) ((JunkItem) mParentJunk.getData()).extraPaths) {
				if (mCurPosition == 1) {
					postDeleteEvent(sItem);
					File file = new File(sItem);
					deletePath(file, true);
				} else {
					File file = new File(sItem);
					deletePath(file, false);
				}
			}
		} else if ((((JunkItem) mParentJunk.getData()).category == 7) && (((JunkItem) mParentJunk.getData()).pathSet != null)) {
			for (String s1 : (Set<String>) ((JunkItem) mParentJunk.getData()).pathSet) {
				if (mCurPosition == 1) {
					postDeleteEvent(s1);
					File localFile = new File(s1);
					deletePath(localFile, true);
					continue;
				} else {
					File localFile = new File(s1);
					deletePath(localFile, false);
				}
			}
		} else if ((((JunkItem) mParentJunk.getData()).category == 6) && (((JunkItem) mParentJunk.getData()).cacheKeys != null)) {
			for (String s1 : (Set<String>) ((JunkItem) mParentJunk.getData()).cacheKeys) {
				if (mCurPosition == 1) {
					postDeleteEvent(s1);
					File localFile = new File(s1);
					deletePath(localFile, true);
				} else {
					File localFile = new File(s1);
					deletePath(localFile, false);
				}
			}
		} else if ((mParentJunk != null) && (mParentJunk.getData() != null) && (((JunkItem) mParentJunk.getData()).absolutePath != null)) {
			if (mCurPosition == 1) {
				postDeleteEvent(((JunkItem) mParentJunk.getData()).absolutePath);
			}
			File localFile = new File(((JunkItem) mParentJunk.getData()).absolutePath);
			deletePath(localFile, true);
		}

	}

	private synchronized void postDeleteEvent(String paramString) {
		StatusReporter localStatusReporter = new StatusReporter();
		localStatusReporter.reportStatus(paramString);
		EventBus.getDefault().post(localStatusReporter);
	}


    /**
     * Removes a tree without recursion. Files are deleted as they are met, and directories are
     * gathered in breadth-first order, then deleted in reverse so each is already emptied when
     * File.delete, which removes only empty directories, reaches it. For root/a/b the order is the
     * files, then b, a and finally root. When listFiles returns null, as for a plain file, the
     * path is deleted as a file. An OutOfMemoryError ends the walk silently, leaving the rest on
     * disk.
     */
    private void deleteDirectory(File paramFile, boolean paramBoolean) {
		int i = 0;
		LinkedList localLinkedList1 = new LinkedList();
		LinkedList localLinkedList2;
		try {
			File[] arrayOfFile1 = paramFile.listFiles();
			if (arrayOfFile1 != null) {
				for (i = 0; i < arrayOfFile1.length; i++) {
					if (arrayOfFile1[i].isDirectory()) {
						localLinkedList1.add(arrayOfFile1[i]);
					} else {
						deleteFile(arrayOfFile1[i], paramBoolean);
					}
				}

				localLinkedList2 = new LinkedList();
				int j;
				// Directories still to scan; each one taken off is also recorded in
				// localLinkedList2 for the removal pass below.
				while (!localLinkedList1.isEmpty()) {
					File localFile2 = (File) localLinkedList1.removeFirst();
					if (localFile2.isDirectory()) {
						localLinkedList2.add(localFile2);
						try {
							File[] arrayOfFile3 = localFile2.listFiles();
							if (arrayOfFile3 != null) {
								for (j = 0; j < arrayOfFile3.length; j++) {
									if (arrayOfFile3[j].isDirectory()) {
										localLinkedList1.add(arrayOfFile3[j]);
									} else {
										deleteFile(arrayOfFile3[j], paramBoolean);
									}
								}
							}
						} catch (OutOfMemoryError localOutOfMemoryError2) {
						}
					} else {
						deleteFile(localFile2, paramBoolean);
					}
				}
				// directories are removed deepest first
				for (i = localLinkedList2.size(); i > 0; i--) {
					// Directory removals count toward deleteCount too, so they follow the same
					// every-tenth progress schedule.
					this.deleteCount += 1;
					((File) localLinkedList2.get(i - 1)).delete();
					if ((paramBoolean) && (this.deleteCount % this.batchSize == 0)) {
						SystemClock.sleep(20L);
						postDeleteEvent(((File) localLinkedList2.get(i - 1)).getPath());
					}
				}
				localLinkedList1.clear();
				localLinkedList2.clear();
				paramFile.delete();
			} else {
				deleteFile(paramFile, paramBoolean);
			}
		} catch (OutOfMemoryError localOutOfMemoryError1) {
		}
	}


	/**
	 * Creates the instance on the first call; later calls return it and ignore their argument.
	 */
	public static JunkCleaner getInstance(SecurityService paramSecurityService) {
		if (instance == null) {
			instance = new JunkCleaner(paramSecurityService);
		}
		return instance;
	}

	@Subscribe
	public final void onEventAsync(ClearModelHolder paramChannel) {
		paramChannel.getModel();
		throw null;
	}

	@Subscribe
	public final void onEventAsync(JunkCleanerPingEvent paramPingEvent) {
		// Answers a ping, so a sender learns the cleaner is registered.
		EventBus.getDefault().post(new JunkCleanerReadyEvent());
	}


	@Subscribe
	public final void onEventAsync(ScanFinishedEvent paramFinishedEvent) {
		// Clears the scan so the next ListRequestEvent can start a new one.
		this.task = null;
	}

	@Subscribe
	public final void onEventAsync(ListRequestEvent paramListRequestEvent) {
		// 开始 任务
		startTask();
	}

	@Subscribe
	public final void onEventAsync(StopScanEvent paramStopEvent) {
		// This also ends startTask's readiness wait if it is still polling.
		this.cancelled = true;
		if (this.task != null) {
			this.task.cancelScan();
		} else {
			EventBus.getDefault().post(new IndexHolder(5));
			EventBus.getDefault().post(new IndexHolder(3));
			EventBus.getDefault().post(new IndexHolder(4));
			EventBus.getDefault().post(new IndexHolder(2));
			EventBus.getDefault().post(new StateHolder(2));
		}
		// task is cleared in both cases, so a later ListRequestEvent can start a fresh scan.
		this.task = null;
	}
}
