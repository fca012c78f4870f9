/*
 * Shows a pattern lock screen and routes a successful unlock according to the lock_from extra.
 * onCreate binds the views, sets up the toolbar, then reads the intent extras and wires a
 * PatternHandler whose callback checks each finished pattern against GestureKeyStore. A correct
 * pattern either opens ApplockActivity or tells AppLockManager to unlock the package named by
 * lock_package_name, and then the activity closes. Wrong patterns are counted and cleared after a
 * short delay until the limit is reached.
 */
package com.ralrobex.moblie.clean.applock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrobex.moblie.clean.R;
import com.ralrobex.moblie.clean.common.BaseActivity;
import com.ralrobex.moblie.clean.util.StatusBarUtils;

import java.util.List;

/**
 * 手势密码解锁页面
 */
public class GestureSelfUnlockActivity extends BaseActivity {


    private LockPatternView patternView; // 手势密码视图
    private int failedAttempts = 0;     // 失败尝试计数
    private TextView titleView;        // 标题视图
    private Toolbar toolbar;

    private RelativeLayout topLayout;
    private GestureKeyStore gestureKeyStore;  // 密钥存储管理器
    private PatternHandler patternHandler;    // 手势模式处理器
    /**
     * Both values come from intent extras in initData. lockFrom must be non-null when a correct
     * pattern is entered, because the success path calls equals on it.
     */
    private String lockPackageName, lockFrom;
    private AppLockManager lockManager; // 应用锁管理器

    protected void initData() {
        lockManager = new AppLockManager(this);
        lockPackageName = getIntent().getStringExtra("lock_package_name");
        lockFrom = getIntent().getStringExtra("lock_from");
        // Runs after initViews, so patternView is already bound when the handler is built around
        // it.
        setupPatternListener();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Order matters here: initViews binds patternView, which setupPatternListener inside
        // initData passes to PatternHandler.
        initViews(savedInstanceState);
        initToolbar();
        initData();
        // The base version is empty, so this call has no effect unless it is overridden.
        onPatternReset();
    }

    public void resetToolbar() {
        // The title view is inflated only once and reused on later calls.
        if (titleView == null)
            titleView = (TextView) getLayoutInflater().inflate(R.layout.layout_toolbar_title, null);
        getSupportActionBar().setCustomView(titleView, new ActionBar.LayoutParams(Gravity.CENTER));
        if (getTitle() != null) {
            //noinspection ConstantConditions
            titleView = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.toolbar_title);
            titleView.setText(getTitle());
        }
    }

    //  设置手势处理监听
    private void setupPatternListener() {
        gestureKeyStore = new GestureKeyStore(this);//密钥存储管理器
        patternHandler = new PatternHandler(patternView);
        patternHandler.setCallback(new PatternHandler.PatternCallback() {
            @Override
            public void onPatternComplete(List<LockPatternView.Cell> pattern) {
                //验证手势是否正确
                if (gestureKeyStore.matchesPattern(pattern)) {
                    patternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
                    // lockFrom decides what a success does; an unrecognised value leaves the
                    // screen showing Correct without finishing.
                    if (lockFrom.equals("lock_from_lock_main_activity")) {
                        // 从应用锁主页启动
                        Intent intent = new Intent(GestureSelfUnlockActivity.this, ApplockActivity.class);
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        finish();
                    } else if (lockFrom.equals("lock_from_finish")) {
                        // 从结束操作启动
                        lockManager.unlockApp(lockPackageName);
                        finish();
                    } else if (lockFrom.equals("lock_from_unlock")) {
                        // 从解锁操作启动时
                        lockManager.setAppUnlocked(lockPackageName, true);
                        lockManager.unlockApp(lockPackageName);
                        sendBroadcast(new Intent("finish_unlock_this_app"));
                        finish();
                    }
                } else {
                    patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    // Patterns shorter than four cells are shown as wrong but not counted as
                    // failed attempts.
                    if (pattern.size() >= 4) {
                        failedAttempts++;
                    }
                    if (failedAttempts >= 3) {
                        // 失败次数过多时关闭自动拍照
                        AppPrefs.getInstance().putBoolean("AutoRecordPic", false);
                    }
                    // The clear is scheduled only below five counted failures: attempts 1 to 4 are
                    // wiped after 500 ms, while from attempt 5 on the wrong pattern stays on
                    // screen.
                    if (failedAttempts < 5) {
                        // 延迟重置手势视图
                        patternView.postDelayed(retryRunnable, 500L);
                    }
                }
            }
        });

        patternView.setOnPatternListener(patternHandler);

        // 启用触觉反馈
        patternView.setTactileFeedbackEnabled(true);
    }

    protected void onPatternReset() {
    }

    /**
     * Posted on the pattern view, so it runs on the UI thread once the delay ends.
     */
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            patternView.clearPattern();
        }
    };

    protected void initViews(Bundle savedInstanceState) {
        patternView = (LockPatternView) findViewById(R.id.unlock_lock_view);
        topLayout = (RelativeLayout) findViewById(R.id.top_layout);
        // Top padding equal to the status bar height keeps the content below the status bar.
        topLayout.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
    }

    protected void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Toolbar setup is skipped entirely when the layout has no view with this id.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            //noinspection ConstantConditions
            getSupportActionBar().setTitle("");
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            resetToolbar();

            getSupportActionBar().setDisplayShowCustomEnabled(true);
            // Elevation 0 removes the action bar's shadow.
            getSupportActionBar().setElevation(0.0F);
        }
    }

    public int getLayoutId() {
        return R.layout.activity_gesture_self_unlock;
    }
}
