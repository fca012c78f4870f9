package com.ralrobex.moblie.clean.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.ralrobex.moblie.clean.CleanApp;
import com.ralrobex.moblie.clean.R;
import com.ralrobex.moblie.clean.bean.TaskCleaner;
import com.ralrobex.moblie.clean.cleanjunk.BatteryMonitor;
import com.ralrobex.moblie.clean.cleanjunk.DatabaseLoader;
import com.ralrobex.moblie.clean.cleanjunk.JunkCleaner;
import com.ralrobex.moblie.clean.cleanjunk.WhitelistManager;
import com.ralrobex.moblie.clean.common.event.JunkEvent;
import com.ralrobex.moblie.clean.common.util.AppScanHelper;
import com.ralrobex.moblie.clean.common.util.RuleManager;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Background service that creates the scanner, cleaner and database helpers on worker threads
 * started in onCreate, so those fields stay null until their thread finishes.
 */
public class SecurityService extends Service {

	private TaskCleaner taskCleaner;

	private WhitelistManager whitelistManager;

	public volatile DatabaseLoader databaseLoader;

	public JunkCleaner junkCleaner;

	public static BatteryMonitor batteryMonitor;

	public volatile boolean ready;

	public Set<String> processNames;

	/**
	 * Needs whitelistManager, which is set only by ServiceInitTask; calling this earlier throws
	 * NullPointerException.
	 */
	public Set<String> getKeptPackages() {

		return whitelistManager.loadKeptPackageSet();
	}

	private CleanApp app;

	// Held so that onDestroy can unregister it.
	private PackageInstallOrRemovedReceiver mPackageInstallOrRemovedReceiver;

	@Override
	public void onCreate() {

		super.onCreate();

		// Следим за установкой и удалением пакетов.
		// The "package" data scheme is required because add and remove broadcasts carry a package
		// URI, and a filter without a scheme does not match intents that have data.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		mPackageInstallOrRemovedReceiver = new PackageInstallOrRemovedReceiver();
		mPackageInstallOrRemovedReceiver.securityService = this;

		registerReceiver(mPackageInstallOrRemovedReceiver, filter);

		app = (CleanApp) getApplication();

		app.setServiceRunning(true);

		// A copy-on-write set lets refreshProcessNames add entries while other threads iterate it
		// without ConcurrentModificationException.
		processNames = new CopyOnWriteArraySet<String>();

		ready = false;

		// The three tasks run in parallel with no order between them, so readers should check
		// isReady, isDatabaseLoaded or null before using what they set.
		new Thread(new SyncMapTask()).start();

		new Thread(new ServiceInitTask()).start();

		new Thread(new DatabaseLoaderInitTask()).start();

		// onStart registers too, and EventBus throws if the same subscriber is registered twice,
		// so registration is guarded in both places.
		if(!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		// The torch flag is cleared every time the service is created.
		app.getGlobalSettingPreference().edit().putBoolean("is_torch_on",false).apply();

	}

	@Override
	public void onDestroy() {

		// Both helpers may still be null if the service is destroyed before ServiceInitTask
		// completes.
		if(taskCleaner != null) {
			taskCleaner.unregister();
		}

		if(whitelistManager != null) {
			whitelistManager.reset();
		}

		// What onCreate registered goes with the service.
		unregisterReceiver(mPackageInstallOrRemovedReceiver);
		EventBus.getDefault().unregister(this);

	}

	private class DatabaseLoaderInitTask implements Runnable {

		@Override
		public final void run() {
			databaseLoader = DatabaseLoader.getInstance(SecurityService.this);
		}
	}

	private class ServiceInitTask implements Runnable {

		@Override
		public final void run() {

			whitelistManager = WhitelistManager.getInstance(SecurityService.this);

			whitelistManager.register();

			junkCleaner = JunkCleaner.getInstance(SecurityService.this);

			batteryMonitor = BatteryMonitor.getInstance(SecurityService.this);

			taskCleaner = TaskCleaner.getInstance(SecurityService.this);

			taskCleaner.register();

		}
	}

	public Map getCache() {
		return cache;
	}

	public Map cache;

	public boolean isReady() {
		return ready;
	}

	/**
	 * ready is false while the label map is built and becomes true only after cache is assigned,
	 * so isReady means the cache is usable.
	 */
	private class SyncMapTask implements Runnable {

		@Override
		public final void run() {

			ready = false;

			AppScanHelper scanHelper = new AppScanHelper(SecurityService.this);

			// Each read or write through cache is synchronized on its own; iterating it still
			// needs a lock on the map.
			cache = Collections.synchronizedMap(scanHelper.getInstalledAppLabels());

			ready = true;
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {

		super.onStart(intent, startId);

		if(!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		Notification.Builder builder = new Notification.Builder(this).
				setSmallIcon(R.drawable.courgar_shield_icon_trans).
				setTicker("Foreground Service Started.").
				setWhen(System.currentTimeMillis()).
				setContentTitle("Foreground Service").
				setContentText("Foreground Service Started.").
				setAutoCancel(true);

		// From API 26 a notification needs a channel, or startForeground fails.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel("foreground_service", "Foreground Service", NotificationManager.IMPORTANCE_LOW);
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
			builder.setChannelId(channel.getId());
		}

		Notification notification = null;

		// Builder.build() exists only from API 16, so older releases use getNotification().
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			notification = builder.getNotification();
		} else {
			notification = builder.build();
		}

		// Id 0 would leave the service in the background with no notification shown.
		startForeground(1, notification);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		app = (CleanApp) getApplication();
		// The base implementation calls onStart, which posts the foreground notification, then
		// returns a sticky mode so the system restarts the service after killing it.
		return super.onStartCommand(intent, START_STICKY, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onEventAsync(JunkEvent event) {
	}

	/**
	 * The set is cleared only when the last scan time is 0; otherwise user packages build up
	 * across calls, and duplicates collapse. Needs whitelistManager to be initialized.
	 */
	public Set refreshProcessNames() {

		List<String> packageNames = whitelistManager.getJunkWhitelist();

		CleanApp app = (CleanApp) getApplication();

		if(app.getLastScanTime() == 0) {

			if(processNames != null) {
				processNames.clear();
			}
		}

		for(String current : packageNames) {
			processNames.add(current);

		}

		return processNames;

	}

	/**
	 * False until DatabaseLoaderInitTask has assigned databaseLoader and it reports ready.
	 */
	public boolean isDatabaseLoaded() {
		return databaseLoader != null && databaseLoader.isReady();
	}

	/**
	 * Each call rebuilds the set through refreshProcessNames rather than just reading it.
	 */
	public Set getProcessNames() {
		return refreshProcessNames();
	}

	/**
	 * Throws NullPointerException before DatabaseLoaderInitTask finishes; check isDatabaseLoaded first.
	 */
	public RuleManager getRuleLoader() {
		return databaseLoader.getHelper();
	}

}
