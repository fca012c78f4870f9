/*
 * Lists installed apps in a user tab and a system tab, shows the count and total size of the tab
 * on screen, and opens the platform uninstall screen for a chosen package. onCreate wires the
 * views and runs loadApps on a background thread, which builds fresh lists and then, on the UI
 * thread, swaps them in and attaches a new adapter over displayedApps. The tab handlers copy
 * userApps or systemApps into displayedApps, the one list the adapter reads. An uninstall returns
 * through onActivityResult, which shows the progress layout and reloads everything.
 */
package com.ralrobex.moblie.clean.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrobex.moblie.clean.R;
import com.ralrobex.moblie.clean.activity.widget.AnimListView;
import com.ralrobex.moblie.clean.bean.AppItem;
import com.ralrobex.moblie.clean.common.BaseActivity;
import com.ralrobex.moblie.clean.common.util.ProcessStats;
import com.ralrobex.moblie.clean.common.util.FileSizeFormatter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class AppManagerActivity extends BaseActivity implements View.OnClickListener {

	private AnimListView listView;
	private Button userAppButton;
	private Button systemAppButton;
	private TextView appCountText;
	private TextView occupiedText;
	private List<AppItem> systemApps;
	private List<AppItem> userApps;
	/**
	 * The list shared with the adapter; it is cleared and refilled in place rather than replaced,
	 * so the adapter keeps seeing it.
	 */
	private List<AppItem> displayedApps;
	private AppManagerAdapter appAdapter;
	private RelativeLayout progressLayout;
	/**
	 * Looked up by name on each load and used only below Android O.
	 */
	private Method sizeInfoMethod;
	public static final int CODE_UNINSTALL = 0x7f7;
	private String sourceFrom;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so the list reloads whether the uninstall went through or was
		// cancelled; displayedApps keeps its rows until the new ones arrive.
		if (requestCode == CODE_UNINSTALL) {
			progressLayout.setVisibility(View.VISIBLE);
			userApps.clear();
			systemApps.clear();
			new Thread(new Runnable() {

				@Override
				public void run() {
					loadApps();

				}
			}).start();

		}
	}

	@Override
	public void onBackPressed() {
		// When opened from the toolbar or lock screen, the main page is brought back with
		// CLEAR_TOP and a "from"="onBack" extra before this screen closes; from anywhere else, or
		// with no extra at all, it just finishes.
		if ("toolbar".equals(sourceFrom)||"lock".equals(sourceFrom)) {
			Intent intent=new Intent(AppManagerActivity.this,MainPageActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("from", "onBack");
			startActivity(intent);
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The back icon finishes directly, skipping the main-page relaunch that onBackPressed
			// does.
			case R.id.user_back:
				finish();
				break;
			case R.id.user_app_btn:// 用户应用
				// There is no adapter until the first load completes, so tab taps before then are
				// ignored.
				if (appAdapter == null) {
					return;
				}
				displayedApps.clear();
				displayedApps.addAll(userApps);
				// startLayoutAnimation marks the list to animate on its next layout, which the
				// data change below triggers, so the new rows slide and fade in.
				listView.startLayoutAnimation();
				appAdapter.notifyDataSetChanged();
				updateSummary(displayedApps);
				setTabSelected(true);
				break;

			case R.id.system_app_btn:// 系统应用
				if (appAdapter == null) {
					return;
				}
				displayedApps.clear();
				displayedApps.addAll(systemApps);
				listView.startLayoutAnimation();
				appAdapter.notifyDataSetChanged();
				updateSummary(displayedApps);
				setTabSelected(false);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user);
		sourceFrom=getIntent().getStringExtra("from");

		displayedApps = new ArrayList<>();
		userApps = new ArrayList<>();
		systemApps = new ArrayList<>();
		listView = (AnimListView) findViewById(R.id.user_listview);
		userAppButton = (Button) findViewById(R.id.user_app_btn);
		systemAppButton = (Button) findViewById(R.id.system_app_btn);
		appCountText = (TextView) findViewById(R.id.app_count);
		occupiedText = (TextView) findViewById(R.id.app_occupied);
		progressLayout = (RelativeLayout) findViewById(R.id.rl_progress);
		userAppButton.setSelected(true);
		systemAppButton.setSelected(false);
		setTabSelected(true);
		userAppButton.setOnClickListener(this);
		systemAppButton.setOnClickListener(this);
		listView.setLayoutAnimation(createListAnimation());
		findViewById(R.id.user_back).setOnClickListener(this);
		new Thread(new Runnable() {

			@Override
			public void run() {
				loadApps();
			}
		}).start();
	}

	/**
	 * Runs off the UI thread. It fills new user and system lists, which replace userApps and
	 * systemApps on the UI thread, where displayedApps is then handed to a new adapter.
	 */
	private void loadApps() {
		final List<AppItem> users = new ArrayList<>();
		final List<AppItem> systems = new ArrayList<>();
		PackageManager packageManager = getPackageManager();
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
		try {
			// If the lookup fails, sizeInfoMethod stays null, so below O the invoke throws and the
			// catch there leaves that item without a size.
			sizeInfoMethod = getPackageManager().getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
		} catch (NoSuchMethodException ex) {
			ex.printStackTrace();
		}
		for (final PackageInfo info : packageInfos) {
			final AppItem item = new AppItem();
			Drawable icon = info.applicationInfo.loadIcon(packageManager);
			item.setIcon(icon);
			item.setCacheSize(info.firstInstallTime);
			int apFlags = info.applicationInfo.flags;
			int value = info.applicationInfo.uid;
			item.setProgress(value);
			// A non-zero mask means the package carries FLAG_SYSTEM; it decides both the selected
			// flag and which list the item joins below.
			int mask = (ApplicationInfo.FLAG_SYSTEM & apFlags);
			if (mask != 0) {
				item.setSelected(false);
			} else {
				item.setSelected(true);
			}
			// Checked is true for apps not installed on external storage.
			if ((ApplicationInfo.FLAG_EXTERNAL_STORAGE & apFlags) != 0) {
				item.setChecked(false);
			} else {
				item.setChecked(true);
			}
			String label = info.applicationInfo.loadLabel(packageManager).toString();
			item.setLabel(label);
			String name = info.packageName;
			// This app's own package is left out of both lists; its icon and label were already
			// loaded before the skip.
			if (name.equalsIgnoreCase(getPackageName())) {
				continue;
			}
			item.setPackageName(name);
			item.setExtraInfo(info.versionName);
			// On Android O and later the size comes back at once from
			// ProcessStats.getStorageUsage; earlier versions ask the package manager and receive
			// it later through the observer.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				item.setSize(ProcessStats.getStorageUsage(AppManagerActivity.this, info));
			} else {
				try {
					sizeInfoMethod.invoke(getPackageManager(), name, new IPackageStatsObserver.Stub() {
						@Override
						public void onGetStatsCompleted(final PackageStats pStats, final boolean succeeded) throws RemoteException {
							// Runs on the observer's callback thread, after this loop has moved
							// on; for example cache 1000, code 5000 and data 2000 bytes give a
							// size of 8000.
							synchronized (item) {
								item.setSize(pStats.cacheSize + pStats.codeSize + pStats.dataSize);
							}
						}
					});
					Thread.sleep(5);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			// System packages go to systems with selected false, all others to users with selected
			// true.
			if (mask != 0) {
				item.setSelected(false);
				systems.add(item);
			} else {
				item.setSelected(true);
				users.add(item);
			}
		}
		// The user tab is shown first after every load. The lists are swapped on the UI thread,
		// since the adapter on screen and the tab handlers read them.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				userApps = users;
				systemApps = systems;
				setTabSelected(true);
				displayedApps.clear();
				displayedApps.addAll(userApps);
				// A new adapter is built on every load, with UninstallHandler receiving its
				// uninstall requests.
				appAdapter = new AppManagerAdapter(AppManagerActivity.this, displayedApps, new UninstallHandler());
				listView.setAdapter(appAdapter);
				updateSummary(displayedApps);
				progressLayout.setVisibility(View.GONE);
			}
		});
	}

	private class UninstallHandler implements AppManagerAdapter.UninstallListener {

		@Override
		public void onUninstall(String packageName) {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			// This second setAction replaces the first, so the intent goes out with the DELETE
			// action and a package: URI.
			intent.setAction("android.intent.action.DELETE");
			intent.addCategory("android.intent.category.DEFAULT");
			intent.setData(Uri.parse("package:" + packageName));
			// The result returns to onActivityResult under CODE_UNINSTALL, which triggers the
			// reload.
			startActivityForResult(intent, CODE_UNINSTALL);
		}

	}

	/**
	 * Builds the row entrance: a 300 ms fade from transparent plus a 300 ms slide, staggered top
	 * to bottom so each row starts 0.2 of the animation's duration, about 60 ms, after the one
	 * before.
	 */
	protected LayoutAnimationController createListAnimation() {
		AnimationSet set = new AnimationSet(true);

		Animation animation = new AlphaAnimation(0.0f, 1.0f);

		animation.setDuration(300);
		set.addAnimation(animation);

		// Each row slides up from one row-height below its place while fading in.
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(300);
		set.addAnimation(animation);
		LayoutAnimationController ctrl = new LayoutAnimationController(set, 0.2f);
		ctrl.setOrder(LayoutAnimationController.ORDER_NORMAL);
		return ctrl;
	}

	/**
	 * Counts the items and sums getSize into a long; for example two apps of 1024 and 2048 bytes
	 * show 2 and the formatted 3072 bytes, and an empty list shows 0 for both.
	 */
	private void updateSummary(List<AppItem> items) {
		long totalSize = 0;
		int totalCount = 0;
		for (AppItem item : items) {
			totalCount++;
			totalSize += item.getSize();
		}
		appCountText.setText(String.valueOf(totalCount));
		occupiedText.setText(FileSizeFormatter.formatBytes(totalSize));
	}

	/**
	 * true selects the user tab in white text and dims the system tab in black_3; false does the
	 * reverse.
	 */
	private void setTabSelected(boolean isUserApp) {
		userAppButton.setSelected(isUserApp);
		if (isUserApp) {
			systemAppButton.setSelected(false);
			userAppButton.setTextColor(getResources().getColor(R.color.white));
			systemAppButton.setTextColor(getResources().getColor(R.color.black_3));
		} else {
			userAppButton.setTextColor(getResources().getColor(R.color.black_3));
			systemAppButton.setTextColor(getResources().getColor(R.color.white));
			systemAppButton.setSelected(true);
		}
	}
}
