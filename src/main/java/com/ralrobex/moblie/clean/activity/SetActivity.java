/*
 * Settings screen whose rows lead back, to CleanApp.launchAppDetail, to an about screen, to a
 * privacy web page, or into the app-lock flow. ButterKnife.bind in onCreate fills the layout
 * fields, and every row click arrives at onClick. Turning on app lock needs usage-access
 * permission. If the app already has it, the lock is enabled at once; otherwise the system
 * settings page opens, and onActivityResult checks again on return before enabling.
 */
package com.ralrobex.moblie.clean.activity;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.ralrobex.moblie.clean.CleanApp;
import com.ralrobex.moblie.clean.R;
import com.ralrobex.moblie.clean.applock.AppPrefs;
import com.ralrobex.moblie.clean.applock.GestureSelfUnlockActivity;
import com.ralrobex.moblie.clean.applock.LoadAppListService;
import com.ralrobex.moblie.clean.common.BaseActivity;
import com.ralrobex.moblie.clean.common.util.PackagePrefs;

public class SetActivity extends BaseActivity {

    LinearLayout llTitle;
    RelativeLayout rlMark;
    RelativeLayout rlAbout;
    RelativeLayout rlPrivacy;
    RelativeLayout rlLock;

    @SuppressLint("NewApi")
    private boolean hasUsageStatsPermission() {
        // Checks the op for this app's own uid and package. Only MODE_ALLOWED counts, so
        // MODE_DEFAULT or MODE_IGNORED read as no permission.
        AppOpsManager appOps = (AppOpsManager) this.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOp(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), getPackageName());
        return (mode == AppOpsManager.MODE_ALLOWED);
    }
    /**
     * Starts LoadAppListService and stores is_lock as true. It then opens
     * GestureSelfUnlockActivity with the lock package and origin extras and closes this screen.
     * The fade transition is set after finish so it applies to this screen's exit.
     */
    private void enableAppLock() {
        Intent intent = new Intent(this, LoadAppListService.class);
        this.startService(intent);
        AppPrefs.getInstance().putBoolean("is_lock", true);
        Intent lockIntent = new Intent(this, GestureSelfUnlockActivity.class);
        lockIntent.putExtra("lock_package_name", "com.example.lock");
        lockIntent.putExtra("lock_from", "lock_from_lock_main_activity");
        startActivity(lockIntent);
        this.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not used; whether usage access was granted is read again from
        // AppOpsManager.
        switch (requestCode) {
            // usage stats permission request
            case 2008:
                if (hasUsageStatsPermission()) {
                    enableAppLock();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Comes after super.onBackPressed so the slide animation replaces the default exit
        // animation.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_title:
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.rl_mark:
                CleanApp.launchAppDetail(this);

                // The is_comm flag is set as soon as launchAppDetail returns, whatever happens on
                // the screen it opens.
                AppPrefs.getInstance().putFlag("is_comm", true);
                break;
            case R.id.rl_about:
                Intent intent = new Intent(SetActivity.this, AboutAppActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_privacy:
                // Any exception from building the URI or starting the viewer, such as no activity
                // handling the VIEW intent, is printed, and the click then does nothing.
                try {
                    Uri webPageUri = PackagePrefs.getWebsiteUri(SetActivity.this);
                    Intent privacyIntent = new Intent("android.intent.action.VIEW",
                            webPageUri);
                    startActivity(privacyIntent);
                    System.gc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // App lock needs usage access: without it, the system's usage-access settings open and
            // the result comes back as request 2008.
            case R.id.rl_lock:
                if (hasUsageStatsPermission()) {
                    enableAppLock();
                } else {
                    startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 2008);
                }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Fills the fields and click listeners through SetActivity_ViewBinding; it must follow
        // setContentView so the views exist.
        ButterKnife.bind(this);
    }
}
