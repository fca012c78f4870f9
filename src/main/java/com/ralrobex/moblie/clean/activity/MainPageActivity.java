/*
 * Acts as the home screen: it shows RAM and storage use in two animated rings, keeps two icons
 * swinging while visible, and sends taps to the lottery, settings, browser, junk clean, memory
 * boost and app manager screens. Junk clean needs storage read and write permissions through
 * EasyPermissions, and on Android O and later boost and app manager need usage-stats access
 * granted in system settings. Each request reports back by request code through onActivityResult
 * or the permission callbacks, and the feature opens only after access is checked again. On
 * creation it may also show a CommDialog, driven by stored counters.
 */
package com.ralrobex.moblie.clean.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.ralrobex.moblie.clean.R;
import com.ralrobex.moblie.clean.applock.AppPrefs;
import com.ralrobex.moblie.clean.cleanjunk.JunkCleanActivity;
import com.ralrobex.moblie.clean.common.BaseActivity;
import com.ralrobex.moblie.clean.common.util.MemoryUtils;
import com.ralrobex.moblie.clean.util.ColorHelper;
import com.ralrobex.moblie.clean.memory.BoostActivity;
import com.ralrobex.moblie.clean.view.CircularProgressView;
import com.ralrobex.moblie.clean.view.CommDialog;
import com.ralrobex.moblie.clean.web.NavigationBrowserActivity;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class MainPageActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Time of the last Back press that only showed the exit hint; a second press within 2000 ms of
     * it closes the screen.
     */
    private long lastBackPressTime;
    private ObjectAnimator iconRotation;
    private ObjectAnimator secondIconRotation;
    ImageView ivM;
    ImageView ivS;
    CircularProgressView mStorageRing;
    TextView mStoragePercent;
    TextView mStorage;
    CircularProgressView mRamRing;
    TextView mRamPercent;
    private String[] storagePermissions = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    private void startJunkClean() {
        Intent cleanIntent = new Intent(MainPageActivity.this, JunkCleanActivity.class);
        cleanIntent.putExtra("flag_from_inner_button", true);
        startActivity(cleanIntent);
    }

    /**
     * Only MODE_ALLOWED counts as access; any other mode for this app's uid and package means no
     * access. It is reached only on Android O and later, from the O branches in onClick or the
     * results of the dialog they open.
     */
    @SuppressLint("NewApi")
    private boolean hasUsageStatsAccess() {
        AppOpsManager appOpsManager=(AppOpsManager)getSystemService(APP_OPS_SERVICE);
        int checkOp=appOpsManager.checkOp(AppOpsManager.OPSTR_GET_USAGE_STATS,android.os.Process.myUid(),getPackageName());
        return checkOp==AppOpsManager.MODE_ALLOWED;
    }

    private void showUsageAccessDialog(final int code) {
        // The code becomes the request code, so onActivityResult knows whether to go on to boost
        // (2222) or app manager (2223); there is no negative button and touches outside do not
        // close it.
        AlertDialog callingDialog=new AlertDialog.Builder(this).setTitle("Grant authority")
                .setMessage("To ensure the normal use of the application, please grant us this permission")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent enableIntent=new Intent("android.settings.USAGE_ACCESS_SETTINGS");
                        MainPageActivity.this.startActivityForResult(enableIntent,code);
                    }
                }).create();
        callingDialog.setCanceledOnTouchOutside(false);
        callingDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not read; each case checks access again, so returning from settings
        // without granting does nothing. 2221 comes from the app-settings dialog opened in
        // onPermissionsDenied.
        switch (requestCode) {
            case 2221:
                if (EasyPermissions.hasPermissions(this, storagePermissions)) {
                    startJunkClean();
                }
                break;
            case 2222:
                if (hasUsageStatsAccess()){
                    startBoost();
                }
                break;
            case 2223:
                if (hasUsageStatsAccess()){
                    startActivity(new Intent(MainPageActivity.this, AppManagerActivity.class));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        long currentTimeMillis = System.currentTimeMillis();
        // Example: a press at t=0 shows the hint and stores 0; a press at t=1500 exits; a press at
        // t=2500 would instead show the hint again and store 2500.
        if (currentTimeMillis - lastBackPressTime < 2000) {
            finish();
            return;
        }
        lastBackPressTime = currentTimeMillis;
        if (!isFinishing()) {
            Toast.makeText(this, getResources().getString(R.string.quithint), Toast.LENGTH_SHORT).show();
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_gift://Lucky draw
                Intent intent = new Intent(this, LotteryAnimActivity.class);
                startActivity(intent);
                break;
            case R.id.img_setting://Set up
                startActivity(new Intent(this, SetActivity.class));
                overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
                break;
            case R.id.ll_memory_boost:
            // Both the boost row and relativeLayout4 open boost; below Android O no usage-access
            // check is made.
            case R.id.relativeLayout4:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    boolean bool = hasUsageStatsAccess();
                    if (!bool){
                        showUsageAccessDialog(2222);
                    }else {
                        startBoost();
                    }
                }else {
                    startBoost();
                }
                break;
            case R.id.ll_garbage_collection:
            case R.id.relativeLayout:
                if (EasyPermissions.hasPermissions(this, storagePermissions)) {
                    startJunkClean();
                } else {
                    // The answer returns through onRequestPermissionsResult to
                    // onPermissionsGranted or onPermissionsDenied, neither of which checks the
                    // code 2220.
                    EasyPermissions.requestPermissions(this, "Please grant permission", 2220, storagePermissions);
                }
                break;
            case R.id.ll_screaty_collection:
                NavigationBrowserActivity.start(this);
                break;
            case R.id.ll_app_manager:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    boolean bool = hasUsageStatsAccess();
                    if (!bool){
                        showUsageAccessDialog(2223);
                    }else {
                        startActivity(new Intent(this, AppManagerActivity.class));
                    }
                }else {
                    startActivity(new Intent(this, AppManagerActivity.class));
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setImmersiveMode(false);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);//Binding View
        // The dialog is skipped for good once is_open or is_comm is true, and showing it sets
        // is_open, so it appears at most once; open_count is only read here.
        if (!AppPrefs.getInstance().getBoolean("is_open") &&
                !AppPrefs.getInstance().getBoolean("is_comm")) {
            int count = AppPrefs.getInstance().getInt("open_count");
            long time = AppPrefs.getInstance().getLong("open_time");
            // show the dialog on the 2nd launch, every 5th launch, or once 3 days have passed since the stored time
            if (count == 2 || count % 5 == 0 || (time != 0 && time + 259200000L <= System.currentTimeMillis())) {
                CommDialog commDialog = new CommDialog(this);
                commDialog.setActivity(MainPageActivity.this);
                commDialog.show();
                AppPrefs.getInstance().putBoolean("is_open", true);
            }
        }

        mRamRing.setRingColors(new int[]{ColorHelper.getColor(R.color.color_8b48e6), ColorHelper.getColor(R.color.color_6085ed), ColorHelper.getColor(R.color.color_8c47d5)});
        // The ring takes a fraction, so the memory percent is divided by 100, matching the 0 to 1
        // fraction used for storage below.
        mRamRing.animateProgress(MemoryUtils.getMemoryUsagePercent(this) / 100.0f, true);
        // Values under 10 get a leading zero, e.g. 7 becomes "07" and 45 stays "45".
        mRamPercent.setText(((int) MemoryUtils.getMemoryUsagePercent(this) < 10 ? "0" : "")+(int)MemoryUtils.getMemoryUsagePercent(this));
        mStorage.setText(Formatter.formatFileSize(this, MemoryUtils.getTotalDataSize() - MemoryUtils.getAvailableDataSize()) + "/" + Formatter.formatFileSize(this, MemoryUtils.getTotalDataSize()));

        // The float cast makes the division fractional: 64 GB total with 16 GB free gives 0.75 and
        // the text "75", and 0.759 is truncated to "75". If the total is 0, 0/0.0f is NaN and
        // (int) NaN is 0, so the text reads "00".
        float percent = (MemoryUtils.getTotalDataSize() - MemoryUtils.getAvailableDataSize()) / (float) MemoryUtils.getTotalDataSize();
        mStorageRing.setRingColors(new int[]{ColorHelper.getColor(R.color.color_26e7bc), ColorHelper.getColor(R.color.color_2496f6), ColorHelper.getColor(R.color.color_2bffdc)});
        mStorageRing.animateProgress(percent, true);
        mStoragePercent.setText(((int) (percent * 100) < 10 ? "0" : "")+(int) (percent * 100) );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // end() stops the swinging while the screen is hidden; onResume starts the same animators
        // again.
        if (iconRotation != null) {
            iconRotation.end();
        }
        if (secondIconRotation != null) {
            secondIconRotation.end();
        }
    }

    @Override
    public void onPermissionsDenied(int code, List<String> list) {
        // Only a permanent denial opens the app-settings dialog; an ordinary denial does nothing,
        // and the next tap asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(this);
            builder.setTitle("Permission has been denied by you");
            builder.setRationale("If you do not open the permission, " +
                    "you cannot use the function. Click OK to open the permission");
            // 2221 routes the return from app settings to onActivityResult, which starts junk
            // clean if both permissions are now held.
            builder.setRequestCode(2221);
            builder.build().show();
        }
    }

    @Override
    public void onPermissionsGranted(int code, List<String> list) {
        // Both permissions are checked again, since this callback also runs when only part of the
        // request was granted.
        if (EasyPermissions.hasPermissions(this, storagePermissions)) {
            startJunkClean();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The animators are built on the first resume and reused; start() replays them from the
        // beginning after onPause ended them.
        if (iconRotation != null) {
            iconRotation.start();
        } else {
            // Swings from 0 to 360 degrees and back, 4 s each way, without end; the second icon
            // does the same at 3 s per pass.
            iconRotation = ObjectAnimator.ofFloat(ivM, "rotation", 0, 360);
            iconRotation.setDuration(4000);
            iconRotation.setRepeatCount(ObjectAnimator.INFINITE);
            iconRotation.setRepeatMode(ObjectAnimator.REVERSE);
            iconRotation.start();
        }
        if (secondIconRotation != null) {
            secondIconRotation.start();
        } else {
            secondIconRotation = ObjectAnimator.ofFloat(ivS, "rotation", 0, 360);
            secondIconRotation.setDuration(3000);
            secondIconRotation.setRepeatCount(ObjectAnimator.INFINITE);
            secondIconRotation.setRepeatMode(ObjectAnimator.REVERSE);
            secondIconRotation.start();
        }
    }

    private void startBoost() {
        Intent boostIntent = new Intent(MainPageActivity.this, BoostActivity.class);
        boostIntent.putExtra("flag_from_inner_button", true);
        startActivity(boostIntent);
    }
}
