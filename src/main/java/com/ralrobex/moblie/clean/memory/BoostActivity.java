/*
 * Shows a memory-boost screen that gathers running-process entries from EventBus events, lists
 * them, and on request animates the selected rows away and hands the results to
 * BoostFinishActivity. ProcessInfo beans arrive one at a time as BeanHolder events. Each becomes a
 * FileEntry, or is merged by package into allItems, and allItems is copied into the adapter's
 * displayItems in batches. A StateHolder event with state 2 ends the scan: it sorts and summarizes
 * the list, adds any clipboard text as an extra entry, and sets scanReady, which
 * startBoostAnimation requires. Meanwhile a thread started in onStart keeps pinging
 * SecurityService until TaskCleanerReadyEvent sets scanStopped or onDestroy sets destroyed.
 */
package com.ralrobex.moblie.clean.memory;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrobex.moblie.clean.CleanApp;
import com.ralrobex.moblie.clean.R;
import com.ralrobex.moblie.clean.activity.MainPageActivity;
import com.ralrobex.moblie.clean.bean.FileEntry;
import com.ralrobex.moblie.clean.bean.ProcessInfo;
import com.ralrobex.moblie.clean.bean.ViewMode;
import com.ralrobex.moblie.clean.cleanjunk.model.TaskCleanerPingEvent;
import com.ralrobex.moblie.clean.cleanjunk.model.TaskCleanerReadyEvent;
import com.ralrobex.moblie.clean.cleanjunk.model.BoostScanRequestEvent;
import com.ralrobex.moblie.clean.common.BaseActivity;
import com.ralrobex.moblie.clean.common.CleanQuickActivity;
import com.ralrobex.moblie.clean.common.SecurityService;
import com.ralrobex.moblie.clean.common.event.BeanHolder;
import com.ralrobex.moblie.clean.common.event.StateHolder;
import com.ralrobex.moblie.clean.common.event.StopMemoryScanEvent;
import com.ralrobex.moblie.clean.common.event.PackageSelectedEvent;
import com.ralrobex.moblie.clean.common.event.CleanRequest;
import com.ralrobex.moblie.clean.common.util.AppScanHelper;
import com.ralrobex.moblie.clean.common.util.FileSizeFormatter;
import com.ralrobex.moblie.clean.common.util.ItemSizeComparator;
import com.ralrobex.moblie.clean.common.util.MemoryUtils;
import com.ralrobex.moblie.clean.common.util.PackagePrefs;
import com.ralrobex.moblie.clean.common.util.RateAppPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles clicks for the title bar and the boost button, and subscribes to the scan events while
 * registered on the default EventBus.
 */
public class BoostActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = BoostActivity.class.getSimpleName();

	private TextView loadingText;

	private TextView runningMemText;

    private TextView selectedCountText;

    /**
     * Each list child fades in and slides up from one own height below over 300 ms. A delay of 0.2
     * is a fraction of that duration, so each next row starts 60 ms after the previous one.
     * onCreate installs it, and the state 2 handler starts it.
     */
    protected LayoutAnimationController createLayoutAnimation() {
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0F, 1.0F);
        animation.setDuration(300);
        set.addAnimation(animation);
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF,
                1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
        animation.setDuration(300);
        set.addAnimation(animation);
        LayoutAnimationController controller = new LayoutAnimationController(
                set, 0.2F);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        return controller;
    }

    private Handler handler = new Handler();
    /**
     * Posted after every new entry, so the selected count and size follow the list while beans
     * keep arriving.
     */
    private Runnable refreshRunnable = new Runnable() {

        @Override
        public final void run() {
            loadingText.setVisibility(View.GONE);
            updateSummary();
        }
    };

    /**
     * Read by the ping thread from onStart as one of its stop conditions. onStart resets it and
     * onDestroy sets it.
     */
    private boolean destroyed = false;

    /**
     * Counts entries added since the last copy into displayItems. It is checked before it is
     * incremented, so the copy happens on the 8th new entry (7 == batchSize), then on the 15th,
     * the 22nd and so on.
     */
    private int pendingCount = 0;

    private int batchSize = 7;

    private View headerView;

    private CleanApp app;

    private ListView processList;

    private PackageManager packageManager;

    public int screenWidth;

    private AppScanHelper scanHelper;

    /**
     * Set either by the state 2 result or by the ping thread just before it posts
     * BoostScanRequestEvent, so that request goes out at most once.
     */
    private boolean scanDone = false;

    /**
     * Gate for startBoostAnimation. Only the state 2 handler sets it.
     */
    private boolean scanReady = false;

    /**
     * Set from TaskCleanerReadyEvent on an EventBus background thread, and ends the ping loop in
     * onStart.
     */
    private boolean scanStopped = false;

    /**
     * Holds selectedTotalBytes as an int for updateMemoryText. The long is widened to float, so
     * Math.round(float) yields the int.
     */
    private int totalMemory = 0;

    /**
     * Sum of getSize over the selected entries. It is sent to the finish screen both raw and
     * formatted.
     */
    private long selectedTotalBytes = 0;

    private int fromWarning;

    /**
     * Titles of boosted entries that have a cached label and are not system apps.
     */
    protected ArrayList<String> boostedPackages = new ArrayList<>();

    private ProcessInfo lastProcessInfo = null;

    /**
     * The adapter's backing list. It is refilled from allItems in batches and on the final result.
     */
    private ArrayList<FileEntry> displayItems = null;

    /**
     * Every entry a CleanRequest was posted for during the boost. It is copied into
     * CleanApp.boostApkList and posted again as one list.
     */
    ArrayList<FileEntry> boostedItems = new ArrayList<>();

    /**
     * Holds one entry per package, because mergeIntoExisting folds repeated packages into the
     * first one.
     */
    private ArrayList<FileEntry> allItems = null;

    /**
     * removeNonRunningItems does anything only while this or needsRecheck is true. onCreate starts
     * both false.
     */
    private boolean needRefresh = false;

    private boolean needsRecheck = false;

    /**
     * Runs on every StateHolder event. The null checks cover calls made before startScanAnimation
     * has looked up the images.
     */
    private void stopScanAnimation() {
        scanLayout.setVisibility(View.GONE);
        if (scanInner != null) scanInner.clearAnimation();
        if (scanOuter != null) scanOuter.clearAnimation();
    }

    /**
     * Replaces the primary clip with an empty plain-text clip. It returns false if the clipboard
     * service call throws. The boost calls it for the clipboard entry instead of posting a
     * CleanRequest.
     */
    @SuppressLint("NewApi")
    public boolean clearClip() {
        try {
            ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("", "");
            cm.setPrimaryClip(clip);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Waits 500 ms before boosting. startBoostAnimation still returns early unless the scan has
     * finished (scanReady), and nothing runs once the screen is finishing (back).
     */
    public void delayBoost() {

        // The runnable is posted on the activity's main-thread handler and runs after the 500 ms
        // delay.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!isFinishing())
                    startBoostAnimation();
            }
        }, 500);

    }

    private Button boostButton;

    /**
     * Falls back to defaultIcon in three cases: the package name is null or empty, the lookup
     * throws (for example, the package is not installed), or it runs out of memory.
     */
    public Drawable getAppIcon(String packageName) {
        if (TextUtils.isEmpty(packageName))
            return defaultIcon;

        Drawable localDrawable = null;
        try {
            localDrawable = this.packageManager
                    .getApplicationIcon(packageName);
        } catch (Exception e) {

        } catch (OutOfMemoryError localOutOfMemoryError) {
            localOutOfMemoryError.printStackTrace();
        }
        if (localDrawable == null)
            localDrawable = this.defaultIcon;

        return localDrawable;
    }

    private String fromSource;

    public void gotoFinishActivity() {
        // The shared static list is reused and emptied, so only this boost's entries remain in it.
        if (CleanApp.boostApkList == null) {
            CleanApp.boostApkList = new ArrayList<>();
        } else {
            CleanApp.boostApkList.clear();
        }
        CleanApp.boostApkList.addAll(boostedItems);
        CleanApp.instance.getAppInstallTime();
        final Locale locale = getResources().getConfiguration().locale;
        // The clean counter for the rating prompt only advances when the prompt is due and the UI
        // language is not "in".
        if (RateAppPrefs.shouldShowRate(this)) {
            if (!locale.getLanguage().equals("in")) {
                RateAppPrefs.setCleanTimes(this, RateAppPrefs.getCleanTimes(this) + 1);
            }
        }

        // Records the time of this boost and bumps the dialog counter in the global settings
        // preferences.
        SharedPreferences.Editor editor = app.getGlobalSettingPreference().edit();
        editor.putLong("last_time_mem_boost", System.currentTimeMillis());
        editor.apply();
        SharedPreferences preferences = app.getGlobalSettingPreference();
        preferences.edit().putInt("show_dialog_number", preferences.getInt("show_dialog_number", 0) + 1).apply();
        Intent intent = new Intent(this, BoostFinishActivity.class);
        intent.putExtra("result_mode", 1);
        // selectedTotalBytes comes from the last updateSummary, so the finish screen shows what
        // the header showed.
        intent.putExtra("boostResult", selectedTotalBytes);
        intent.putExtra("fromDeviceInfo", fromDeviceInfo);
        intent.putExtra("fromWarning", fromWarning);
        intent.putExtra("size", FileSizeFormatter.formatBytes(selectedTotalBytes));
        intent.putExtra("quick_battery_delay_boost", quickBatteryBoost);
        intent.putExtra("from", BoostActivity.class.getSimpleName());
        intent.putExtra("fromTag", fromSource);

        // The inner-button flag is passed on only when it was true, so the finish screen sees it
        // missing otherwise.
        if (getIntent().getBooleanExtra("flag_from_inner_button", false)) {
            intent.putExtra("flag_from_inner_button", true);
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        // Posted after the per-entry requests, with the whole boosted list and mode 1. finish()
        // follows so the scan screen leaves the back stack.
        EventBus.getDefault().post(new CleanRequest(this.boostedItems, 1));
        finish();

    }

    /**
     * Sorts displayItems by FileEntry's natural ordering. Collections.sort is stable, so entries
     * that compare equal keep the order of any earlier sort.
     */
    public void sortAndNotify() {
        Collections.sort(this.displayItems);
        this.listAdapter.notifyDataSetChanged();
    }

    /**
     * Counts only entries whose selected flag is set. For example, two selected entries of 3 MB
     * and 1 MB give a count of 2 and 4,194,304 bytes. An empty list gives 0 and 0.
     */
    public void updateSummary() {
        this.totalMemory = 0;
        this.selectedTotalBytes = 0;
        int selectedCount = 0;
        for (FileEntry displayItem : displayItems) {
            if ((displayItem).selected) {
                selectedCount++;
                this.selectedTotalBytes += displayItem.getSize();
            }
        }
        this.selectedCountText.setText(String.valueOf(selectedCount));
        this.totalMemory = Math.round(this.selectedTotalBytes);
        updateMemoryText(this.totalMemory);
    }

    @Override
    public void onBackPressed() {
        // Screens launched from the toolbar, lock screen or desktop return to MainPageActivity
        // with CLEAR_TOP instead of the previous task entry.
        if ("toolbar".equals(fromSource) || "lock".equals(fromSource) || "desktop".equals(fromSource)) {
            Intent intent = new Intent(this, MainPageActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("from", "onBack");
            startActivity(intent);
            onReturn(null);
            this.finish();
        } else {
            super.onBackPressed();
            onReturn(null);
        }

    }

    /**
     * In quick mode, delayBoost drives the boost, so a manual press is ignored.
     */
    public void onBoost(View view) {
        if (!quickBatteryBoost) {
            startBoostAnimation();
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // The title bar acts as a back button, with the same source check as onBackPressed.
            case R.id.ll_title: {

                if ("toolbar".equals(fromSource) || "lock".equals(fromSource) || "desktop".equals(fromSource)) {
                    Intent intent = new Intent(this, MainPageActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("from", "onBack");
                    startActivity(intent);
                    onReturn(view);
                } else {
                    onReturn(view);
                }
                break;
            }
            case R.id.speedupBoost: {
                onBoost(view);
                // Hiding the button keeps a second tap from starting another boost animation.
                view.setVisibility(View.GONE);
                break;
            }
        }
    }

    public void onReturn(View view) {

        // StopMemoryScanEvent is posted before unregistering. After unregistering, this activity
        // receives no further events while it finishes.
        EventBus.getDefault().post(new StopMemoryScanEvent());
        // The check lets this run after onDestroy or a second time without unregistering twice.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (fromDeviceInfo == 1) {
            finish();
        } else {
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        // Stops the ping thread's loop from its next check on.
        this.destroyed = true;

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // The adapter shares displayItems, so it is empty from here on.
        if (displayItems != null) displayItems.clear();
        if (allItems != null) allItems.clear();
        super.onDestroy();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Runs on an EventBus background thread. The ping thread polls the flag.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(TaskCleanerReadyEvent event) {
        this.scanStopped = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PackageSelectedEvent event) {
        // Only priority 0 is handled. It selects the first entry whose title equals the package
        // name; later duplicates are untouched.
        if (event.priority == 0) {
            String pkg = event.getName();
            for (FileEntry element : displayItems) {
                if ((element).title.equals(pkg)) {
                    (element).selected = true;
                    break;
                }
            }
            // The adapter is refreshed even when no entry matched.
            this.listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads this activity's label from the PackageManager before pruning entries. Any lookup
     * failure is caught and printed, and the rest of onResume is skipped.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            PackageManager pm = getPackageManager();
            ActivityInfo info = pm.getActivityInfo(this.getComponentName(),
                    0);
            String activityName = info.loadLabel(pm).toString();

            String appName = getResources().getString(R.string.app_name);

            if ("".equals(activityName) || appName.equals(activityName)) {
                removeNonRunningItems();
            }

            removeNonRunningItems();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ProcessListAdapter listAdapter;

    private int fromDeviceInfo = 0;

    private boolean quickBatteryBoost = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BeanHolder bean) {
        // A null bean means there is nothing to list, and the finish screen is opened at once.
        this.lastProcessInfo = bean.getBean();
        if (this.lastProcessInfo != null) {
            FileEntry item = new FileEntry();
                // Running processes start unselected and gray. All others start preselected.
                if (lastProcessInfo.isRunning()) {
                    item.selected = false;
                    item.setLevel(getResources().getColor(R.color.gray));
                } else {
                    item.selected = true;
                    item.setLevel(getResources().getColor(R.color.textgray));
                }
            if (lastProcessInfo.isSystem()) {
                item.priority = ViewMode.MODE_SECONDARY;
            } else {
                item.priority = ViewMode.MODE_PRIMARY;
            }
            // count carries the pid. The boost later posts it in a CleanRequest.
            item.count = lastProcessInfo.getPid();
            item.title = lastProcessInfo.getPackageName();
            // CPU usage rounded to two decimals, for example 0.1234 / 0.01 = 12.34, rounded to 12,
            // gives 0.12.
            item.setScore((float) (Math.round(lastProcessInfo.getCpuUsage () / 0.01) * 0.01));
            item.setSize(lastProcessInfo.getMemory ());
            double memory = (float) lastProcessInfo.getMemory ();
            // 1.0485E06 bytes sits just under 1 MiB. For example, 2,097,152 bytes becomes "2.0MB"
            // and 524,288 bytes becomes "512.0KB".
            if (memory > 1.0485E06) {
                item.setPath((float) ((float) Math.round(memory / (1024*1024) / 0.01) * 0.01) + "MB");
            } else {
                item.setPath((float) ((float) Math.round(memory / 1024 / 0.01) * 0.01) + "KB");
            }
            item.name = lastProcessInfo.getAppName();


                // A package already in allItems only has its size added, and that adds no row and
                // posts no refresh.
                if (!mergeIntoExisting(item)) {
                    this.allItems.add(item);
                    if (this.pendingCount == this.batchSize) {
                        this.pendingCount = 0;
                        this.displayItems.clear();
                        // The full accumulated list replaces the displayed one in one step, which
                        // limits how often the list redraws during the scan.
                        this.displayItems.addAll(this.allItems);
                        this.listAdapter.notifyDataSetChanged();
                    }
                    this.pendingCount += 1;
                    this.handler.post(this.refreshRunnable);
                }

        } else {

            // Reported as coming from CleanQuickActivity.
            Intent intent = new Intent(this, BoostFinishActivity.class);
            intent.putExtra("from", CleanQuickActivity.class.getSimpleName());
            startActivity(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StateHolder event) {
        // Every state hides the scan overlay and enables the button, but clicks stay blocked until
        // state 2 calls setClickable.
        this.stopScanAnimation();
        this.boostButton.setVisibility(View.VISIBLE);
        this.boostButton.setEnabled(true);
        this.state = event.getState();
        // State 1 shows an empty list.
        if (this.state == 1) {
            this.displayItems.clear();
            this.listAdapter.notifyDataSetChanged();
        }
        if (this.state == 2) {
            this.displayItems.clear();
            this.displayItems.addAll(this.allItems);

            // The size sort comes first so the stable natural sort in sortAndNotify keeps size
            // order among equal entries.
            Collections.sort(this.displayItems, new ItemSizeComparator());
            this.sortAndNotify();
            this.scanDone = true;
            this.scanReady = true;
            // The summary is computed before the clipboard entry is added, so that entry is not in
            // the count or the byte total at this point.
            this.updateSummary();
            this.boostButton.setClickable(true);

            // Clipboard text is listed as a selected entry at the top; boosting clears it
            String clipText = readClipboardText();
            if (!TextUtils.isEmpty(clipText)) {
                FileEntry clipItem = new FileEntry();
                // checked marks the clipboard entry. The boost clears the clipboard for it, and
                // scrollToFirstSelect skips it.
                clipItem.checked = true;
                clipItem.summary = clipText;
                clipItem.selected = true;
                clipItem.priority = ViewMode.MODE_PRIMARY;
                clipItem.setLevel(getResources().getColor(R.color.textgray));
                // The size is the text's character count, not a byte count of memory.
                clipItem.setSize(clipText.length());
                this.displayItems.add(0, clipItem);
            }

            this.processList.startLayoutAnimation();
            this.listAdapter.notifyDataSetChanged();

            // Quick mode boosts by itself 500 ms after the result, and only if scanReady is set,
            // which it now is.
            if (quickBatteryBoost) {
                delayBoost();
            }
        }
    }

    /**
     * Unit index 3 shows GB and 2 shows MB. Anything else shows KB. The number comes from
     * FileSizeFormatter.formatCount.
     */
    protected void updateMemoryText(int size) {
        TextView memoryUnitText = (TextView) this.headerView
                .findViewById(R.id.tv_runningProcessMemUnit);
        int unitIndex = FileSizeFormatter.getSizeUnitIndex(size);
        switch (unitIndex) {
            case 3:
                memoryUnitText.setText(R.string.gb);
                break;
            case 2:
                memoryUnitText.setText(R.string.mb);
                break;
            default:
                memoryUnitText.setText(R.string.kb);
        }
        this.runningMemText.setText(FileSizeFormatter.formatCount(size));
    }

    private ImageView scanInner;

    private Drawable defaultIcon;

    private RelativeLayout scanLayout;

    /**
     * This needs the layout from setContentView and stores the views that stopScanAnimation later
     * clears. The inner ring turns once per second, and the outer one fades from 1 to 0 every 500
     * ms, both without end.
     */
    private void startScanAnimation() {
        scanLayout = (RelativeLayout) findViewById(R.id.rl_boost_scan);
        scanInner = (ImageView) findViewById(R.id.boost_scan_inner);
        scanOuter = (ImageView) findViewById(R.id.boost_scan_outer);
        RotateAnimation rotateAnim = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(1000);
        rotateAnim.setRepeatMode(Animation.RESTART);
        rotateAnim.setRepeatCount(Animation.INFINITE);
        rotateAnim.setInterpolator(new LinearInterpolator());
        scanInner.startAnimation(rotateAnim);
        ObjectAnimator anim = ObjectAnimator.ofFloat(scanOuter, View.ALPHA, 1f, 0f);
        anim.setDuration(500);
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setRepeatMode(ValueAnimator.RESTART);
        anim.setInterpolator(new LinearInterpolator());
        anim.start();
    }

    private RelativeLayout clickBoostLayout;

    private ImageView rotateImage;

    private TextView memoryPercent;

    private TextView memoryPercentScan;

    private ImageView scanOuter;

    /**
     * Used share of RAM in whole percent. For example, a total of 4000 and 1000 available gives
     * (3000 × 100) / 4000 = 75. Multiplying first keeps the integer division from losing the
     * fraction.
     */
    private int computeMemoryPercent() {
        long availMemory = MemoryUtils.getAvailableMemory(BoostActivity.this);
        long totalMemory = MemoryUtils.getTotalMemory(BoostActivity.this);

        int usedMemoryPercent = (int) ((totalMemory - availMemory) * 100 / totalMemory);

        return usedMemoryPercent;
    }

    /**
     * The list is first scrolled to the first boostable row. The rest is posted to the ListView so
     * it runs after that scroll has been laid out and the visible positions are current.
     */
    private void startBoostAnimation() {
        if (!this.scanReady) {
            return;
        }
        this.scrollToFirstSelect();
        this.startRotateAnimation();
        clickBoostLayout.setVisibility(View.VISIBLE);
        Runnable runnable = new Runnable() {

            // Entries that are selected but not checked become boosted. A CleanRequest is posted
            // with the entry's count, which holds the pid. Only rows inside the visible range get
            // the slide-out animation.
            void animateVisibleItems() {
                // These are adapter positions that include the header, which is why the entry
                // index is offset below.
                final int firstIndex = processList.getFirstVisiblePosition();
                final int lastIndex = processList.getLastVisiblePosition();
                final ArrayList<View> list = new ArrayList<View>();
                for (int i = 0; i < displayItems.size(); i++) {
                    if ((displayItems.get(i)).selected) {
                        if (displayItems.get(i).checked) {
                            clearClip();
                        } else {
                            FileEntry item = displayItems.get(i);
                            boostedItems.add(item);
                            EventBus.getDefault().post(new CleanRequest(item.getCount(), 0));
                            String appLabel = PackagePrefs.getCachedLabel(getApplicationContext(), item.title);
                            if (!TextUtils.isEmpty(appLabel)
                                    && !PackagePrefs.isSystemApp(item.title)) {
                                boostedPackages.add(item.title);
                                Log.e(TAG, "pkg:" + item.title);
                            }
                            // List positions count the header before the entries.
                            int position = i + processList.getHeaderViewsCount();
                            if (position >= firstIndex && position <= lastIndex) {
                                View childView = listAdapter.getViewAt(i);
                                // Each row view is animated once even if it is returned for more
                                // than one entry.
                                if (!list.contains(childView)) {
                                    list.add(childView);
                                }
                            }
                        }
                    }
                }

                final int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
                final int spacing = 200;
                // Each next row starts 200 pixels of progress later. For example, a width of 1080
                // and 3 rows gives an end value of 1080 + 2 × 200 = 1480, and every row ends 1080
                // pixels to the left.
                final int endValue = screenWidth + (list.size() - 1) * spacing;
                final ValueAnimator animator = ValueAnimator.ofInt(0, endValue);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        Integer value = (Integer) valueAnimator.getAnimatedValue();
                        for (int i = 0; i < list.size(); i++) {
                            // Row i stays in place until the value passes i × 200, then moves left
                            // by the excess.
                            if (value - i * spacing > 0) {
                                View view = list.get(i);
                                if (view != null) {
                                    view.setTranslationX(-(value - i * spacing));
                                }
                            }
                        }
                        // Reaching the end value opens the finish screen. With no visible rows the
                        // animation still runs to screenWidth − 200 and then finishes.
                        if (value >= endValue) {
                            animator.cancel();
                            gotoFinishActivity();
                        }
                    }
                });
                // 500 ms plus a share per row that shrinks as the screen widens. For example, 3
                // rows on a 1080-pixel screen give 500 + 3 × 92.6 ≈ 777 ms.
                animator.setDuration((long) (500.0F + list.size() * (100000.0F / screenWidth)));
                animator.start();
            }

            public void run() {
                // Disabling the list keeps taps and scrolling from moving rows while they slide
                // out.
                processList.setEnabled(false);
                animateVisibleItems();
            }
        };
        this.processList.post(runnable);

    }

    /**
     * Counts up from 0 to the used-memory percent over 2 seconds, showing whole numbers in the
     * scan view.
     */
    private void startPercentAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, computeMemoryPercent());
        animator.setDuration((long) 2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                int intValue = (int) value.floatValue();
                memoryPercentScan.setText(intValue + "");
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    /**
     * This does nothing unless needRefresh or needsRecheck is set. It drops every entry whose
     * package has neither a running process nor a running service, posting a CleanRequest with its
     * pid for each. The iterator's remove keeps iteration valid.
     */
    private synchronized void removeNonRunningItems() {
        if (this.displayItems == null) return;
        if ((this.needRefresh) || (this.needsRecheck)) {
            Iterator<FileEntry> iterator = this.displayItems.iterator();
            while (iterator.hasNext()) {
                FileEntry item = iterator.next();
                // An entry stays if its package has either a running process or a running service.
                if ((this.scanHelper.isProcessRunning(item.title)) || (this.scanHelper.isServiceRunning(item.title))) {
                    continue;
                }
                // The pid is posted before the entry is dropped, as during a boost.
                EventBus.getDefault().post(new CleanRequest(item.getCount(), 0));

                iterator.remove();

                // Each removal refreshes the adapter, since it shares displayItems.
                this.listAdapter.notifyDataSetChanged();
                try {
                    // With this extra, needsRecheck is cleared after the first removal, so only
                    // needRefresh can trigger the next call.
                    if (getIntent().hasExtra("fromRestartServiceNotify")) {
                        this.needsRecheck = false;
                    }
                } catch (Exception e) {

                }
            }
            // The pass runs once per needRefresh, and a later call does nothing unless a flag is
            // set again.
            this.needRefresh = false;
        }
    }

    /**
     * The boost overlay image turns once every 800 ms, with no end, until the screen finishes.
     */
    private void startRotateAnimation() {
        ObjectAnimator imgAnimator = ObjectAnimator.ofFloat(this.rotateImage, View.ROTATION, 0f, 360f);
        imgAnimator.setDuration(800);
        imgAnimator.setRepeatCount(ValueAnimator.INFINITE);
        imgAnimator.setRepeatMode(ValueAnimator.RESTART);
        imgAnimator.setInterpolator(new LinearInterpolator());
        imgAnimator.start();
    }

    /**
     * Returns the first clip item's text only when the primary clip declares plain text. Any other
     * case, or an exception, gives the empty string, and an empty result means no clipboard entry
     * is listed.
     */
    @SuppressLint("NewApi")
    private String readClipboardText() {
        String text = "";
        try {
            ClipboardManager clipboard = (ClipboardManager) this
                    .getSystemService(CLIPBOARD_SERVICE);
            if (clipboard != null) {
                boolean flag = clipboard.hasPrimaryClip();
                if (flag) {
                    ClipData cd = clipboard.getPrimaryClip();
                    String str = null;
                    if (cd.getDescription().hasMimeType(
                            ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                        if (cd.getItemCount() > 0)
                            str = cd.getItemAt(0).coerceToText(this).toString();
                    }
                    if (str != null) {
                        text = str;
                    }
                }
            }
        } catch (Exception e) {
        }

        // Trimming makes a whitespace-only clip count as empty.
        return text.trim();

    }

    /**
     * Folds the new entry into the first one with the same title by adding its size and
     * reformatting the label. The new entry's other fields are dropped. For example, 600 KB + 600
     * KB = 1,228,800 bytes, which gives "1.17MB". It returns false when no title matches, so the
     * caller adds the entry.
     */
    private boolean mergeIntoExisting(FileEntry newItem) {
        for (FileEntry item : this.allItems) {
            if (item.title.equals(newItem.title)) {
                item.setSize(item.getSize() + newItem.getSize());
                double sizeFloat = (float) item.getSize();
                if (sizeFloat > 1.0485E06) {
                    float sizeM = (float) ((float) Math.round(sizeFloat / (1024 * 1024) / 0.01) * 0.01);
                    item.setPath(sizeM + "MB");
                } else {
                    float sizeK = (float) ((float) Math.round(sizeFloat / 1024 / 0.01) * 0.01);
                    item.setPath(sizeK + "KB");
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Scrolls to the first entry that will be boosted, skipping the checked clipboard entry. It
     * does nothing if there is none.
     */
    public void scrollToFirstSelect() {
        for (int i = 0; i < this.displayItems.size(); i++) {
            if ((this.displayItems.get(i)).selected && !displayItems.get(i).checked) {
                // The list's header comes before the entries.
                this.processList.setSelection(i + this.processList.getHeaderViewsCount());
                break;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Both flags are reset so a returning screen can ping again.
        this.destroyed = false;
        this.scanStopped = false;
        // onCreate already registers. This re-registers after onReturn has unregistered.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        new Thread(new Runnable() {

            public final void run() {
                // Every 200 ms this starts SecurityService and posts TaskCleanerPingEvent, until
                // TaskCleanerReadyEvent sets scanStopped or the activity is destroyed.
                while ((!scanStopped) && (!destroyed)) {
                    SystemClock.sleep(200);

                    Activity activity = BoostActivity.this;
                    activity.startService(new Intent(activity, SecurityService.class));
                    EventBus.getDefault().post(new TaskCleanerPingEvent());
                }
                // BoostScanRequestEvent is posted at most once per run, and only if no final result has
                // already set scanDone.
                if ((!scanDone) && (!destroyed)) {
                    scanDone = true;
                    // Sent from this background thread when the ping loop ends, which asks for the
                    // boost scan.
                    EventBus.getDefault().post(new BoostScanRequestEvent());
                }
            }
        }).start();
    }

    /**
     * Last state reported by StateHolder, where 1 is an empty result and 2 is the final list.
     */
    private int state = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_memory_boost);
        FrameLayout mAdBannerLayout = (FrameLayout) findViewById(R.id.ad_banner_layout);
        FrameLayout mAdBannerResultLayout = (FrameLayout) findViewById(R.id.ad_banner_result_layout);
        // Runs right after setContentView, because it looks up the scan views.
        this.startScanAnimation();
        fromSource = getIntent().getStringExtra("from");
        // This is registered before the ping thread in onStart starts, so early events can reach
        // the handlers.
        EventBus.getDefault().register(this);
        app = (CleanApp) getApplication();
        fromDeviceInfo = getIntent().getIntExtra(
                "fromDeviceInfo", 0);
        this.fromWarning = getIntent().getIntExtra("fromWarning",
                0);
        // Both lists must exist before updateSummary and the adapter use them below.
        this.displayItems = new ArrayList();
        this.allItems = new ArrayList();
        if (getIntent() != null)
            quickBatteryBoost = getIntent().getBooleanExtra("quick_battery_delay_boost", false);
        this.needRefresh = false;
        this.needsRecheck = false;

        LinearLayout returnButton1 = (LinearLayout) findViewById(R.id.ll_title);
        returnButton1.setOnClickListener(this);

        this.boostButton = (Button) this.findViewById(R.id.speedupBoost);
        this.boostButton.setOnClickListener(this);
        // The button stays unclickable until the state 2 result arrives. This comes after
        // setOnClickListener, which would make it clickable again.
        boostButton.setClickable(false);


        this.rotateImage = (ImageView) this.findViewById(R.id.boost_rotate_clean);

        this.scanHelper = new AppScanHelper(this);
        // Used by getAppIcon whenever a package icon can't be loaded.
        this.defaultIcon = this.getResources().getDrawable(
                R.drawable.ic_not_installation);
        this.loadingText = ((TextView) this
                .findViewById(R.id.tv_loadingProcessView));
        findViewById(R.id.iv_ramToBeClean);

        this.clickBoostLayout = (RelativeLayout) this.findViewById(R.id.click_boost_layout);

        // Inflated without a parent. It becomes the list's header, and its text views feed
        // updateSummary and updateMemoryText.
        this.headerView = LayoutInflater.from(this).inflate(
                R.layout.header_mem_boost, null);
        this.runningMemText = ((TextView) this.headerView
                .findViewById(R.id.tv_runningProcessMem));

        this.selectedCountText = ((TextView) this.headerView
                .findViewById(R.id.boost_selected_count));

        this.memoryPercent = (TextView) this.findViewById(R.id.memory_percent);
        // Shows the used-memory percent at once, while the scan view counts up to the same value.
        this.memoryPercent.setText(String.valueOf(computeMemoryPercent()));

        this.memoryPercentScan = (TextView) this.findViewById(R.id.memory_percent_scan);
        this.startPercentAnimation();

        // On the still-empty list this shows 0 selected and a size of 0.
        this.updateSummary();
        this.processList = ((ListView) this
                .findViewById(R.id.swipProcessList));
        this.listAdapter = new ProcessListAdapter(this, this,
                this.displayItems);
        // The header is added before setAdapter, so list positions include it, as the boost code
        // expects.
        this.processList.addHeaderView(this.headerView);
        this.processList.setAdapter(this.listAdapter);
        this.processList.setLayoutAnimation(createLayoutAnimation());
        this.screenWidth = getResources().getDisplayMetrics().widthPixels;

        this.packageManager = getPackageManager();
        // Opening from the toolbar records when the boost tip was last shown.
        if ("toolbar".equals(fromSource)) {
            PackagePrefs.putPreference(this, "config", "notify_boost_tip_time", System.currentTimeMillis());
        }

    }


}
