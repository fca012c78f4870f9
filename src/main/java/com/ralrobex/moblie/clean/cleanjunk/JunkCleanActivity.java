/*
 * Runs the junk-scan screen: it starts a background scan over EventBus, gathers the results into
 * five JunkCategory groups shown in an expandable sticky-header list, and hands the checked
 * entries to the cleaning screen. The EventBus subscribers turn scan events into numbered Message
 * objects for the handler. Five static flags, set by IndexHolder events, track which scans are
 * done, and message 6 is sent once all five are true or when a 15-second timeout fires. startScan
 * asks for results only after both ready events have come back. A clean within the last five
 * minutes skips scanning and opens the finish screen at once.
 */
package com.ralrobex.moblie.clean.cleanjunk;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrobex.moblie.clean.CleanApp;
import com.ralrobex.moblie.clean.R;
import com.ralrobex.moblie.clean.activity.MainPageActivity;
import com.ralrobex.moblie.clean.bean.FileEntry;
import com.ralrobex.moblie.clean.cleanjunk.model.BaseJunk;
import com.ralrobex.moblie.clean.cleanjunk.model.CacheStats;
import com.ralrobex.moblie.clean.cleanjunk.model.ContainerJunk;
import com.ralrobex.moblie.clean.cleanjunk.model.JunkCategory;
import com.ralrobex.moblie.clean.cleanjunk.model.ExpandableContent;
import com.ralrobex.moblie.clean.cleanjunk.model.JunkItem;
import com.ralrobex.moblie.clean.cleanjunk.model.JunkCleanerPingEvent;
import com.ralrobex.moblie.clean.cleanjunk.model.TaskCleanerReadyEvent;
import com.ralrobex.moblie.clean.cleanjunk.model.BoostScanRequestEvent;
import com.ralrobex.moblie.clean.cleanjunk.model.TaskCleanerPingEvent;
import com.ralrobex.moblie.clean.cleanjunk.model.JunkCleanerReadyEvent;
import com.ralrobex.moblie.clean.cleanjunk.model.StopScanEvent;
import com.ralrobex.moblie.clean.cleanjunk.model.ScanFinishedEvent;
import com.ralrobex.moblie.clean.cleanjunk.model.JunkPosition;
import com.ralrobex.moblie.clean.cleanjunk.model.ListRequestEvent;
import com.ralrobex.moblie.clean.cleanjunk.model.SizeHolder;
import com.ralrobex.moblie.clean.common.BaseActivity;
import com.ralrobex.moblie.clean.common.SecurityService;
import com.ralrobex.moblie.clean.common.event.BeanHolder;
import com.ralrobex.moblie.clean.common.event.IndexHolder;
import com.ralrobex.moblie.clean.common.event.JunkItemHolder;
import com.ralrobex.moblie.clean.common.event.StopMemoryScanEvent;
import com.ralrobex.moblie.clean.common.event.NameHolder;
import com.ralrobex.moblie.clean.common.util.AppPaths;
import com.ralrobex.moblie.clean.common.util.AppScanHelper;
import com.ralrobex.moblie.clean.common.util.PackagePrefs;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered as the click listener for the clean button and the title bar, and both are handled in
 * onClick.
 */
public class JunkCleanActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Gets every numbered message this screen sends: 1 for a header size, 5 for a name, 6 for scan
     * end, 7 for a single junk item, and the file-type codes chosen in the JunkItemHolder
     * subscriber.
     */
    private JunkCleanHandler handler;
    private TextView sizeText;
    private TextView unitText;
    private TextView scanSizeText;
    private TextView scanUnitText;
    private ExpandableStickyListHeadersListView listView;
    private ImageView waveView;
    private RelativeLayout scanLayout;
    private JunkAdapter adapter;
    public long totalSize;
    /**
     * When true, a finished scan clears the application's stored junk instead of saving junkGroups
     * and the scan time.
     */
    private boolean isFromCache;
    /**
     * [0] 缓存垃圾 是否 完成
     * [1] 安装包 垃圾 是否 完成
     * [2] 残留垃圾 是否 完成
     * [3] 缓存垃圾2 是否 完成
     * [4] 内存加速是否完成
     */
    public static boolean[] lastCheckedGroups = new boolean[]{false, false, false, false, false};
    /**
     * These static flags follow the same index order as lastCheckedGroups. startScan resets them
     * or copies them in, and the IndexHolder subscriber sets each one true. Because they are
     * static, their values outlive this activity instance.
     */
    public static boolean isStopCacheScan = false;
    public static boolean isStopCacheScan5 = false;
    public static boolean isStopResidualScan = false;
    public static boolean isStopApkScan = false;
    public static boolean isFinishMemScan = false;
    public static List<String> sJunkCleanCheckTableType0 = new ArrayList<>();
    public static List<String> sJunkCleanCheckTableType1 = new ArrayList<>();
    public static List<String> sJunkCleanCheckTableType2 = new ArrayList<>();
    private String fromTag; // 来源
    // 存缓存垃圾
    ArrayList<BaseJunk> junkGroups = new ArrayList<>();
    private CleanApp app;
    private ObjectAnimator rotateAnimator;
    // 扫描图标旋转
    private void startIconRotation() {
        // Spins the scan icon one full turn per second, at constant speed and with no end;
        // onDestroy cancels it.
        rotateAnimator = ObjectAnimator.ofFloat(waveView, View.ROTATION, 0f, 360f);
        rotateAnimator.setDuration(1000);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.start();
    }

    // 重置缓存扫描数据
    private void initData() {
        // Rebuilds the five groups in a fixed order: two cache groups, then a residual group, then
        // an installed-package group, then one more. Each starts at zero bytes and selected. Later
        // code reaches the first group only by index 0, so this order must be kept.
        junkGroups.clear();
        JunkCategory cacheGroup = new JunkCategory();
        CacheStats cacheData2 = new CacheStats();
        cacheData2.totalBytes = 0;
        cacheGroup.setData(cacheData2);
        cacheGroup.setSelected(true);
        cacheGroup.refresh();
        junkGroups.add(cacheGroup);

        JunkCategory residualGroup = new JunkCategory();
        CacheStats cacheData = new CacheStats();
        cacheData.totalBytes = 0;
        residualGroup.setData(cacheData);
        residualGroup.setSelected(true);
        residualGroup.refresh();
        junkGroups.add(residualGroup);

        JunkCategory installedPackageGroup = new JunkCategory();
        CacheStats cacheData3 = new CacheStats();
        cacheData3.totalBytes = 0;
        installedPackageGroup.setData(cacheData3);
        installedPackageGroup.setSelected(true);
        installedPackageGroup.refresh();
        junkGroups.add(installedPackageGroup);

        JunkCategory cacheGroup5 = new JunkCategory();
        CacheStats cacheData4 = new CacheStats();
        cacheData4.totalBytes = 0;
        cacheGroup5.setData(cacheData4);
        cacheGroup5.setSelected(true);
        cacheGroup5.refresh();
        junkGroups.add(cacheGroup5);

        JunkCategory advertiseGroup = new JunkCategory();
        CacheStats advertiseData = new CacheStats();
        advertiseData.totalBytes = 0;
        advertiseGroup.setData(advertiseData);
        advertiseGroup.setSelected(true);
        // Unlike the other four groups, this one is set up with setup() rather than refresh().
        advertiseGroup.setup();
        junkGroups.add(advertiseGroup);
    }

    public static ExpandableContent toExpandableContent(FileEntry fileEntry) {
        ExpandableContent expandableContent = new ExpandableContent();
        // Sets only the size, and copies it from the entry's timestamp field; no other field of
        // the result is filled.
        expandableContent.size = fileEntry.timestamp;

        return expandableContent;

    }

    public static void postSelectChangeEvent(long total) {
        // The SizeHolder subscriber below catches this event and rewrites both size labels.
        EventBus.getDefault().post(new SizeHolder(total));
    }

    /**
     * 通知扫描结束（完成或超时）
     */
    private void notifyScanEnded() {
        // This can run more than once for one scan: from the last IndexHolder flag and again from
        // the 15-second timeout.
        handler.sendEmptyMessage(6);
    }


    /**
     * 检查上次清理是否在5分钟内，如果在5分钟内直接跳转到完成页，否则重新扫描
     */
    private void checkRecentScan() {
        // 获取上次清理时间
        long lastTime = PackagePrefs.getJunkCleanTime(this);
        long currentTime = System.currentTimeMillis();
        // The window is 300000 ms. If the last clean was 200000 ms ago, the check passes and the
        // finish screen opens with no scan. At 400000 ms a fresh scan starts.
        if (currentTime - lastTime < 60 * 5 * 1000) {
            goFinish();
        } else {
            // Passing null makes startScan set all five completion flags to false, so every scan
            // runs again.
            lastCheckedGroups = null;
            startService(new Intent(this, SecurityService.class));
            startScan(lastCheckedGroups);
        }
    }



    @Override
    public void finish() {
        super.finish();
        // Runs after every finish call, including those from goCleaning, goFinish, back and the
        // title bar. It posts the stop events and ends the handshake thread.
        stopScan();
    }


    public void goCleaning() {
        Intent intent = new Intent(this, CleaningJunkActivity.class);
        // Assumes sizeText holds a plain decimal integer; both size formatters write one with %d.
        // Any other text would make Integer.valueOf throw.
        intent.putExtra("size", Integer.valueOf(sizeText.getText().toString()));
        intent.putExtra("unit", unitText.getText().toString());
        intent.putExtra("from", JunkCleanActivity.class.getSimpleName());
        // The inner-button flag is copied on only when it is true; otherwise the extra is left
        // out.
        boolean isFromInnerButton = getIntent().getBooleanExtra("flag_from_inner_button", false);
        if (isFromInnerButton) {
            intent.putExtra("flag_from_inner_button", true);
        }
        startActivity(intent);
        finish();
    }


    /**
     * 跳转到完成Activity
     */
    public void goFinish() {
        Intent intent = new Intent(this, JunkCleanFinishActivity.class);
        // Joins the number and the unit with no space. For example, "12" and "MB" become "12MB".
        intent.putExtra("size", sizeText.getText().toString() + unitText.getText().toString());

        intent.putExtra("from", JunkCleanActivity.class.getSimpleName());
        intent.putExtra("fromTag", fromTag);
        intent.putExtra("isJustCleaned", true);
        intent.putExtra("flag_from_inner_button", false);
        startActivity(intent);
        finish();
    }

    public void updateTotalSizeText() {
        // Uses whole-unit truncation by shifting. For example, 1572864 bytes is at least 1048576,
        // so 1572864 >> 20 = 1, and the label shows "1" with the MB string.
        if (totalSize >= 1024 * 1024 * 1024) {
            sizeText.setText(String.format(Locale.getDefault(), "%d", totalSize >> 30));
            unitText.setText(R.string.gb);
            scanSizeText.setText(String.format(Locale.getDefault(), "%d", totalSize >> 30));
            scanUnitText.setText(R.string.gb);
        } else if (totalSize >= 1024 * 1024) {
            sizeText.setText(String.format(Locale.getDefault(), "%d", totalSize >> 20));
            unitText.setText(R.string.mb);
            scanSizeText.setText(String.format(Locale.getDefault(), "%d", totalSize >> 20));
            scanUnitText.setText(R.string.mb);
        } else if (totalSize >= 1024) {
            sizeText.setText(String.format(Locale.getDefault(), "%d", totalSize >> 10));
            unitText.setText(R.string.kb);
            scanSizeText.setText(String.format(Locale.getDefault(), "%d", totalSize >> 10));
            scanUnitText.setText(R.string.kb);
        } else {
            sizeText.setText(String.format(Locale.getDefault(), "%d", totalSize));
            unitText.setText(R.string.b);
            scanSizeText.setText(String.format(Locale.getDefault(), "%d", totalSize));
            scanUnitText.setText(R.string.b);
        }
    }

    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onBackPressed() {
        // Screens opened from the toolbar, the lock screen or the desktop return to the main page
        // instead of the previous task entry. Both branches end by finishing this screen.
        if ("toolbar".equals(fromTag) || "lock".equals(fromTag) || "desktop".equals(fromTag)) {
            goMainPage();
            finish();
        }else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 清理按钮
            case R.id.junk_clear_bottom_button:
                // The button is hidden right after cleaning starts, so it cannot be pressed twice.
                startCleaning();
                v.setVisibility(View.GONE);
                break;
            case R.id.ll_title:
                if ("toolbar".equals(fromTag) || "lock".equals(fromTag) || "desktop".equals(fromTag)) {
                    goMainPage();
                    finish();
                }else {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_junk_clear);
        // 标签来源
        fromTag = getIntent().getStringExtra("from");
        app = (CleanApp) getApplication();
        // The handler and the groups are created before the views, because the adapter built in
        // initViews is given junkGroups.
        handler = new JunkCleanHandler(this);
        initData();
        storageHelper = new AppScanHelper(this);
        // EventBus throws when an object is registered twice, so the guard also lets onResume call
        // register again without harm.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        if ("toolbar".equals(fromTag)) {
            // Records when a toolbar launch opened this screen, under the "config" preferences.
            PackagePrefs.putPreference(this, "config", "notify_optimize_tip_time", System.currentTimeMillis());
        }

        // The views must exist before checkRecentScan, because goFinish reads the size labels at
        // once.
        initViews();
        startIconRotation();
        checkRecentScan();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending handler messages and the scan timeout so none reach views after destroy.
        handler.removeCallbacksAndMessages(null);
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
    }

    /**
     * 收到扫描开始事件
     * @param event 扫描开始事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JunkCleanerReadyEvent event) {
        // One half of the handshake the scan thread in startScan waits for. The flag is volatile
        // so that thread sees the change.
        isScanEventReceived = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }


    public void scrollToFirstSelection() {
        // Turns the first checked entry into a flat list position by adding up the child counts of
        // the groups before it. For example, if group 0 has 3 children and the second child of
        // group 1 is checked, the position is 3 + 1 = 4.
        int groupOffset = 0;
        for (int i = 0; i < junkGroups.size(); i++) {
            ContainerJunk group = (JunkCategory) junkGroups.get(i);
            for (int j = 0; j < group.children.size(); j++) {
                BaseJunk entry = group.children.get(j);

                // A null entry is passed to isItemChecked as null data and is not cast.
                if (adapter.isItemChecked(entry != null ? (JunkItem) entry.getData() : null)) {
                    listView.setSelection(groupOffset + j);
                    return;
                }

            }
            groupOffset += group.children.size();
        }
    }

    public void setHeadSize(long size) {
        // The size is boxed as a Long into msg.obj and sent as message 1.
        Message msg = Message.obtain(null, 1);
        msg.obj = size;
        handler.sendMessage(msg);
    }

    public void stopScan() {
        // isStopped also makes the BeanHolder subscriber ignore any later memory results.
        EventBus.getDefault().post(new StopScanEvent());
        EventBus.getDefault().post(new StopMemoryScanEvent());
        isStopped = true;
    }
    /**
     * Written on the main thread and read by the handshake thread, so it is volatile.
     */
    private volatile Boolean isStopped = false;

    private String readClipboardText() {
        String text = "";
        // Returns an empty string when there is no clipboard service, no text, or any exception.
        // The result is trimmed, so clipboard text made only of whitespace counts as empty.
        try {
            ClipboardManager clipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null && clipboard.hasText()) {
                text = String.valueOf(clipboard.getText());
                if (null == text)
                    text = "";
            }
        } catch (Exception ignored) {
        }
        return text.trim();
    }


    /**
     * 返回主界面
     */
    private void goMainPage() {
        Intent intent = new Intent(this, MainPageActivity.class);
        // CLEAR_TOP closes any activities above an existing main page instead of stacking a new
        // copy on top of them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("from", "onBack");
        startActivity(intent);
    }


    /**
     * Supplies the storage roots that isInstalledAppDataPath checks paths against.
     */
    private AppScanHelper storageHelper;
    private void postScanRequests() {
        // The list request is always sent, but the memory-boost request is skipped when the memory
        // scan is already marked finished.
        EventBus.getDefault().post(new ListRequestEvent());
        if (!JunkCleanActivity.isFinishMemScan) {
            EventBus.getDefault().post(new BoostScanRequestEvent());
        }
    }

    /**
     * 初始化View
     */
    private void initViews() {
        scanLayout = (RelativeLayout) findViewById(R.id.rl_junk_scaning);
        findViewById(R.id.junk_clear_bottom_button).setOnClickListener(this);
        // 返回的监听事件
        findViewById(R.id.ll_title).setOnClickListener(this);
        waveView = (ImageView) findViewById(R.id.wave_4);
        listView = (ExpandableStickyListHeadersListView) findViewById(R.id.list);
        listView.setDivider(null);
        adapter = new JunkAdapter(this, junkGroups);
        if (listView != null) {
            listView.setAdapter(adapter);
            // Blocks child layout while the scan fills the list; onScanFinished unblocks it.
            listView.setBlockLayoutChildren(true);
            listView.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {
                @Override
                public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
                    int rotation;
                    // Toggles the clicked group and turns its header arrow to match: 0 degrees
                    // when collapsed, 90 when expanded.
                    if (!listView.isHeaderCollapsed(headerId)) {
                        listView.collapse(headerId);
                        rotation = 0;
                    } else {
                        listView.expand(headerId);
                        rotation = 90;
                    }
                    header.findViewById(R.id.icon).setRotation(rotation);
                }
            });
        }
        sizeText = (TextView) findViewById(R.id.junk_size_text);
        unitText = (TextView) findViewById(R.id.unit);

        scanSizeText = (TextView) findViewById(R.id.junk_scan_size);
        scanUnitText = (TextView) findViewById(R.id.junk_scan_unit);
    }


    /**
     * Both flags are set by main-thread subscribers and polled by the handshake thread in
     * startScan.
     */
    private volatile boolean isScanEventReceived;
    private volatile boolean isCleanDataReady;

    private void postScanStartEvents() {
        // Starting an already running service starts it again rather than creating a second copy.
        // The loop in startScan depends on this to resend start requests safely.
        startService(new Intent(this, SecurityService.class));
        EventBus.getDefault().post(new JunkCleanerPingEvent());
        EventBus.getDefault().post(new TaskCleanerPingEvent());
    }


    /**
     * clean扫描开始
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TaskCleanerReadyEvent event) {
        // The other half of the handshake in startScan.
        isCleanDataReady = true;
    }

    /**
     * 设置扫描完成
     */
    void onScanFinished() {
        // Hides the progress layout and gets the clean button ready. Then it reorders the first
        // group's entries by category and, unless the scan was cancelled, stores the results in
        // the application.
        scanLayout.setVisibility(View.GONE);
        final TextView cleanButton = (TextView) findViewById(R.id.junk_clear_bottom_button);
        // Visibility is posted to the button's message queue, so it takes effect after the current
        // pass, while enabled state and text change at once.
        cleanButton.post(new Runnable() {
            @Override
            public void run() {
                cleanButton.setVisibility(View.VISIBLE);
            }
        });
        cleanButton.setEnabled(true);
        cleanButton.setText(R.string.lock_clean);
        listView.setBlockLayoutChildren(false);

        try {
            // Tells other listeners the scan is over before the first group is rebuilt.
            EventBus.getDefault().post(new ScanFinishedEvent());
            try {
                // Buckets the first group's entries by their JunkItem category, keeping each
                // bucket in the order it was scanned. Any child whose data is not a JunkItem
                // throws here, and the error is only printed.
                Map<Integer, List<BaseJunk>> tempList = new HashMap<>();
                if (junkGroups != null && junkGroups.get(0) != null) {
                    List<BaseJunk> entries = ((JunkCategory)junkGroups.get(0)).getChildren();
                    if (entries != null) {
                        for (BaseJunk list : entries) {
                            if (tempList.keySet().contains(((JunkItem) list.getData()).category)) {
                                tempList.get(((JunkItem) list.getData()).category).add(list);
                            } else {
                                tempList.put(((JunkItem) list.getData()).category, new ArrayList<BaseJunk>() {
                                    {
                                        add(list);
                                    }
                                });
                            }
                        }

                    }
                }
                // Totals are read before clearChildren and written back after the reorder, so the
                // group keeps its scanned sizes even though its entry list is rebuilt.
                long likeJunkSize = junkGroups != null ? ((JunkCategory)junkGroups.get(0)).getTotalSize() : 0;
                Long advancedJunkSize = junkGroups != null ? ((CacheStats) junkGroups.get(0).getData()).extraBytes : null;
                if (junkGroups != null) ((JunkCategory)junkGroups.get(0)).clearChildren();

                // Adds the buckets back in priority order: categories 1 and 7 first, in the map's
                // key order, then 41, then 0, then all the rest.
                for (Integer key : tempList.keySet()) {
                    if (key == 1 || key == 7) {
                        ((JunkCategory) junkGroups.get(0)).getChildren().addAll(tempList.get(key));
                    }
                }

                for (Integer key : tempList.keySet()) {
                    if (key == 41) {
                        ((JunkCategory) junkGroups.get(0)).getChildren().addAll(tempList.get(key));
                    }
                }

                for (Integer key : tempList.keySet()) {
                    if (key == 0) {
                        ((JunkCategory) junkGroups.get(0)).getChildren().addAll(tempList.get(key));
                    }
                }
                // 其余
                for (Integer key : tempList.keySet()) {
                    // Collects every category not already added above, so no entry is lost from
                    // the group.
                    if (key != 0 && key != 1 && key != 41 && key != 7) {
                        ((JunkCategory) junkGroups.get(0)).getChildren().addAll(tempList.get(key));
                    }
                }

                ((CacheStats) junkGroups.get(0).getData()).totalBytes = likeJunkSize;
                ((CacheStats) junkGroups.get(0).getData()).extraBytes = advancedJunkSize;
                ((JunkCategory) junkGroups.get(0)).refresh();
                ((JunkCategory) junkGroups.get(0)).selected = true;

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The scan time is saved only when junkGroups is saved, and AppPaths.scanCompleted is
            // set true on that same path.
            if (!isScanCancelled) {
                if (isFromCache) {
                    app.setJunks(null);
                    app.setLastScanTime(0);
                } else {
                    app.setJunks(junkGroups);
                    app.setLastScanTime(System.currentTimeMillis());
                    AppPaths.scanCompleted = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isScanCancelled;

    /**
     * 开始扫描
     *
     * @param checkedJunk 各项扫描是否已完成：[0]缓存 [1]安装包 [2]残留 [3]缓存5 [4]内存加速，为null时全部重新扫描
     */
    private void startScan(boolean[] checkedJunk) {

        // Maps the array in the order of its Javadoc: [0] cache, [1] installed packages, [2]
        // residual, [3] second cache, [4] memory. An array shorter than five entries throws here.
        if (checkedJunk != null) {
            isStopCacheScan = checkedJunk[0];
            isStopApkScan = checkedJunk[1];
            isStopResidualScan = checkedJunk[2];
            isStopCacheScan5 = checkedJunk[3];
            isFinishMemScan = checkedJunk[4];
        } else {
            isFinishMemScan = false;
            isStopCacheScan = false;
            isStopResidualScan = false;
            isStopApkScan = false;
            isStopCacheScan5 = false;

        }

        // Clears any stored results and the completed flag before scanning, so nothing sees the
        // old data while this scan runs.
        app.setJunks(null);
        app.setLastScanTime(0);
        AppPaths.scanCompleted = false;
        // The handshake runs on its own thread because it sleeps between pings. The ready flags it
        // polls are set on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Exits only after both JunkCleanerReadyEvent and TaskCleanerReadyEvent have
                // arrived; until then both start events are re-posted and SecurityService is
                // started again every 200 ms. The scan requests are sent only after that
                // handshake, and none once the screen has stopped the scan.
                while (!isScanEventReceived || !isCleanDataReady) {
                    if (isStopped) return;
                    SystemClock.sleep(200);
                    postScanStartEvents();
                }
                postScanRequests();
            }
        }).start();

        // 超时处理
        // Fires 15000 ms after the scan starts whether or not it has finished. It posts the same
        // StopScanEvent that stopScan posts, then sends message 6. A scan that completes earlier
        // has already sent message 6, so the handler can receive it twice. It is posted on the
        // screen's handler, so onDestroy removes it with the pending messages.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new StopScanEvent());
                notifyScanEnded();
            }
        }, 15000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NameHolder event) {
        // Forwards the reported name as message 5.
        String clickPkg = event.getName();
        Message msg = Message.obtain(null, 5);
        msg.obj = clickPkg;
        handler.sendMessage(msg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BeanHolder event) {
        // Memory results are dropped once the screen has stopped its scan or once a scan has been
        // stored as completed.
        if (event.getBean() == null || isStopped || AppPaths.scanCompleted) {
            return;
        }
        // Fractional memory values are cut down to a whole number by the long cast below.
        float memory = event.getBean().getMemory();
        String packageName = event.getBean().getPackageName();
        String label = event.getBean().getAppName();
        event.getBean().getMemory();
        // Each running app produces two messages: its label as message 5, then the item as message
        // 7.
        Message msg = Message.obtain(null, 5);
        msg.obj = label;
        handler.sendMessage(msg);
        JunkItem junkEntry = new JunkItem(4, null,
                (long) memory, packageName, 2, true, "", label, null, null);
        // The process id is kept in the item's state field.
        junkEntry.state = event.getBean().getPid();
        Message message = Message.obtain(null, 7);
        message.obj = junkEntry;
        handler.sendMessage(message);
    }


    /**
     * 是否是已安装APP数据目录
     *
     * @param filePath 文件路径
     * @return 是否是已安装APP数据目录
     */
    private boolean isInstalledAppDataPath(String filePath) {
        try {
            final List<String> folderPaths = storageHelper.getStorageRoots();
            for (String folderPath : folderPaths) {
                final String dataPath = folderPath + "/Android/data/";
                // Skips roots the path is not under, and also the data folder itself, where no
                // package name follows.
                if (!filePath.startsWith(dataPath) || filePath.length() <= dataPath.length()) {
                    continue;
                }
                // Takes the path segment just after the data folder as the package name. For
                // example, root "/storage/emulated/0" and path
                // "/storage/emulated/0/Android/data/com.example.app/cache" give "com.example.app".
                String packName = filePath.substring(dataPath.length());
                final int indOfSlash = packName.contains("/") ? packName.indexOf("/") : packName.length();
                packName = packName.contains("/") ? packName.substring(0, indOfSlash) : packName;
                // Returns true on the first root whose package name is in the installed-app map.
                // Any exception gives false.
                if (app.getInstallAppMap().containsKey(packName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IndexHolder event) {
        // Index 1 marks the memory scan done. Indexes 2 to 5 mark the first cache, residual,
        // installed-package and second cache scans. Each case sends message 6 only when all five
        // flags are true, so the last one to finish ends the scan, whatever order they arrive in.
        switch (event.getIndex()) {
            case 1:
                String clipboardText = readClipboardText();
                if (!TextUtils.isEmpty(clipboardText)) {
                    // Adds the clipboard as a top-level item whose size is its length in
                    // characters. An empty clipboard adds nothing, but the memory scan is still
                    // marked done below.
                    JunkItem junkEntry = new JunkItem(4, null,
                            clipboardText.length(), getString(R.string.clipboard), 2, true, "",getString(R.string.clipboard), null, null);
                    junkEntry.isTopLevel = true;
                    Message message = Message.obtain(null, 7);
                    message.obj = junkEntry;
                    handler.sendMessage(message);
                }

                isFinishMemScan = true;//内存加速扫描完成
                if (isStopCacheScan && isStopResidualScan && isStopApkScan && isStopCacheScan5) {
                    // 扫描完成
                    notifyScanEnded();
                }
                break;
            case 2:
                isStopCacheScan = true;
                if (isFinishMemScan && isStopResidualScan && isStopApkScan && isStopCacheScan5) {
                    //扫描完成
                    notifyScanEnded();
                }
                break;
            case 3:
                isStopResidualScan = true;
                // The outer check on the cache flag together with the inner check still needs all
                // five flags true, the same rule the other cases use.
                if (isStopCacheScan) {
                    if (isFinishMemScan && isStopApkScan && isStopCacheScan5) {
                        //扫描完成
                        notifyScanEnded();
                    }
                }
                break;
            case 4:
                isStopApkScan = true;
                if (isStopCacheScan) {
                    if (isFinishMemScan && isStopResidualScan && isStopCacheScan5) {
                        //扫描完成
                        notifyScanEnded();
                    }
                }
                break;
            case 5:
                isStopCacheScan5 = true;
                if (isStopCacheScan) {
                    if (isFinishMemScan && isStopResidualScan && isStopApkScan) {
                        //扫描完成
                        notifyScanEnded();
                    }
                }
                break;
        }

    }


    protected void startCleaning() {
        // Scrolls to the first checked entry, then disables the list so the selection cannot
        // change while cleaning requests go out.
        scrollToFirstSelection();
        listView.setEnabled(false);
        // Posted to the list's queue so it runs after the scroll call has been queued.
        listView.post(new Runnable() {
            @Override
            public void run() {
                // Keeps the adapter's per-group checked state in the static field. checkRecentScan
                // sets that field to null again before the next full scan.
                JunkCleanActivity.lastCheckedGroups = adapter.groupChecked;
                // This time starts the five-minute window that checkRecentScan uses to skip the
                // next scan.
                PackagePrefs.setJunkCleanTime(CleanApp.context, System.currentTimeMillis());
                for (int i = 0; i < junkGroups.size(); i++) {
                    ContainerJunk group = (JunkCategory) junkGroups.get(i);

                    for (int j = 0; j < group.children.size(); j++) {
                        BaseJunk entry = group.children.get(j);
                        // One JunkPosition event is posted for each checked entry, in group and
                        // child order.
                        if (adapter.isItemChecked(entry != null ? (JunkItem) entry.getData() : null)) {
                            postCleanEvent(entry);
                        }
                    }

                }
                // Opens the cleaning screen only after every clean event has been posted;
                // goCleaning then finishes this screen.
                this.navigateToCleaning();
            }

            private void navigateToCleaning() {
                goCleaning();
            }

        });
    }

    private void postCleanEvent(BaseJunk item) {
        JunkPosition junkPosition = new JunkPosition();
        // Every clean request uses position 1.
        junkPosition.setPosition(1);
        junkPosition.setParentJunk(item);
        EventBus.getDefault().post(junkPosition);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JunkItemHolder event) {

        int fileType = 0;
        // Turns the item's data type into the message code sent to the handler. Unknown types are
        // sent as code 0.
        switch (event.getItem().dataType) {
            case 1:
                fileType = 3;
                break;
            case 2:
                fileType = 2;
                break;
            case 3:
                fileType = 4;
                break;
            case 5:
                fileType = 8;
                // Type-5 items that lie in an installed app's data folder are dropped and never
                // sent.
                if(event.getItem().absolutePath != null){
                    if(isInstalledAppDataPath(event.getItem().absolutePath)) {
                        return;
                    }
                }

                break;
            case 8:
                fileType = 12;
                break;
            case 10:
                fileType = 16;
                break;
            default:
                break;
        }

        Message msg = Message.obtain(null, fileType);
        msg.obj = event.getItem();
        handler.sendMessage(msg);
    }

    /**
     * 更新文件总大小和扫描进度
     *
     * @param event 扫描总大小变化通知
     */
    @Subscribe
    public void onEventMainThread(SizeHolder event) {
        // This subscriber sets no thread mode, so EventBus runs it on the thread that posted the
        // SizeHolder. Unlike updateTotalSizeText, it writes the literal unit strings instead of
        // string resources.
        long size = event.size;
        String unit = "B";
        if (size >= 1024 * 1024 * 1024) {
            size = size >> 30;
            unit = "GB";
        } else if (size >= 1024 * 1024) {
            size = size >> 20;
            unit = "MB";
        } else if (size >= 1024) {
            size = size >> 10;
            unit = "KB";
        }

        sizeText.setText(String.format(Locale.getDefault(), "%d", size));
        unitText.setText(unit);

        scanSizeText.setText(String.format(Locale.getDefault(), "%d", size));
        scanUnitText.setText(unit);


    }

}
