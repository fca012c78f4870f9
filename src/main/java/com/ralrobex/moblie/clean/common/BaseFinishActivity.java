/*
 * Shared result screen shown after a cleaning task: a header sums up what was done, then a list of
 * cards offers the other tasks. onCreate runs the subclass hook initData, builds the cards into
 * resultItems, then wires the views and adapter. Tapping a card first checks storage permission or
 * usage access. When access is granted, either at once or after a permission or settings round
 * trip that ends in onPermissionsGranted or onActivityResult, it launches the task screen and
 * finishes this one. Back, from the key or the title bar, returns to the main page.
 */
package com.ralrobex.moblie.clean.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrobex.moblie.clean.R;
import com.ralrobex.moblie.clean.activity.AppManagerActivity;
import com.ralrobex.moblie.clean.activity.MainPageActivity;
import com.ralrobex.moblie.clean.bean.ItemState;
import com.ralrobex.moblie.clean.cleanjunk.JunkCleanActivity;
import com.ralrobex.moblie.clean.common.util.ProcessListUtils;
import com.ralrobex.moblie.clean.memory.BoostActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public abstract class BaseFinishActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * Hint values stored on the cards and compared with the "from" extra, so the task the user
     * just ran gets no card of its own.
     */
    public static final String ITEM_TYPE_PHONE_BOOST = BoostActivity.class.getSimpleName();
    public static final String ITEM_TYPE_JUNK_CLEAN = JunkCleanActivity.class.getSimpleName();

    public static final String ENTER_FINISH_ACTIVITY_EVENT = "enter_finish_activity_event";
    public static final String FLAG_FROM_INNER_BUTTON = "flag_from_inner_button";

    /**
     * Holds this activity; the task launchers use it as the context for their intents.
     */
    private Context mHostContext;
    private String fromTag;
    /**
     * Storage permissions checked before the junk card opens its screen, and checked again after
     * the permission and settings round trips.
     */
    private String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    protected List<ItemState> resultItems = new ArrayList<>();
    protected ListView resultList;
    private BaseAdapter resultAdapter;
    private ViewGroup headerContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mHostContext = this;
        setContentView(R.layout.activity_cleanfinish);
        // Appending "" turns a missing extra into the string "null", which matches neither item
        // type, so both cards are built.
        fromTag = getIntent().getStringExtra("from") + "";

        initData();

        // Fills resultItems ahead of initViews, so the list already holds the cards when the
        // adapter is attached.
        buildResultItems();

        initViews();

    }

    private void initViews() {
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        // Each subclass supplies the title through getTitleTextId.
        txtTitle.setText(getTitleTextId());

        LinearLayout llTitleFinish = (LinearLayout) findViewById(R.id.ll_title_finish);
        View returnView = findViewById(R.id.tv_return);
        returnView.setOnClickListener(this);
        llTitleFinish.setOnClickListener(this);

        resultList = (ListView) findViewById(R.id.result_list);
        // The summary header is added first, so it sits at the top; the empty FrameLayout added
        // later is a second header below it. Header rows come before the adapter's rows, so
        // positions in getView still index resultItems from zero.
        resultList.addHeaderView(createHeaderView());
        resultAdapter = createResultAdapter();
        resultList.setAdapter(resultAdapter);
        headerContainer = new FrameLayout(this);
        resultList.addHeaderView(headerContainer);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each code matches a screen this activity opened: 2221 the app settings dialog for
        // storage, 2222 and 2223 the usage-access settings. Access is checked again on return
        // because the user may come back without granting it.
        switch (requestCode) {
            case 2221:
                if (EasyPermissions.hasPermissions(this, permissions)) {
                    startJunkCleanActivity();
                }
                break;
            case 2222:
                if (hasUsageStatsAccess()) {
                    startBoostActivity();
                }
                break;
            case 2223:
                if (hasUsageStatsAccess()) {
                    startActivity(new Intent(this, AppManagerActivity.class));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Takes a View so it can serve as a click handler; it does what the back key does.
     */
    public void onBack(View v) {
        onBackPressed();
    }


    @Override
    public void onBackPressed() {
        // Back never returns to the screen beneath: it opens the main page, clearing any screens
        // above an existing instance, tags the visit with a "from" extra and closes this one.
        Intent mainActivity = new Intent(this, MainPageActivity.class);
        mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainActivity.putExtra("from", "finish_activity_tag");
        startActivity(mainActivity);
        finish();

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_title_finish:
            case R.id.tv_return:
                onBackPressed();
                break;
            default:
                break;

        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        //已获得权限
        if (EasyPermissions.hasPermissions(this, permissions)) {
            // A grant of only one of the two permissions still arrives here, so both are checked
            // before launching.
            startJunkCleanActivity();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        //未获得权限
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // Only when the user chose never to be asked again does this open the app settings;
            // its request code 2221 brings the result back to onActivityResult, which checks the
            // permissions again. A plain denial leaves the screen as it is.
            new AppSettingsDialog.Builder(this).setTitle("Permission has been denied by you").setRationale("If you do not open the permission, you cannot use the function. Click OK to open the permission")
                    .setRequestCode(2221).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    public void startActivity(Context context, Intent intent) {
        // setFlags replaces any flags already on the intent with NEW_TASK alone.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void showUsageAccessDialog(final int requestCode) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("Grant authority")
                .setMessage("To ensure the normal use of the application, please grant us this permission")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                        // The request code comes back through onActivityResult, where access is
                        // checked again.
                        startActivityForResult(intent, requestCode);
                    }
                }).create();
        // With outside touches ignored and no negative button, the dialog closes only through OK
        // or the back key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void buildResultItems() {
        AlphaAnimation fadeInAnimation = new AlphaAnimation(0, 1.0f);
        fadeInAnimation.setDuration(1000);
        fadeInAnimation.setFillAfter(true);

        if (!fromTag.equals(ITEM_TYPE_JUNK_CLEAN)) {//删除缓存
            ItemState stateOfJunk = new ItemState();
            stateOfJunk.setSummary(getResourceString(R.string.lock_clean));
            // nextInt(100) gives 0 to 99, so the title shows a count from 10 to 109.
            stateOfJunk.setTitle(String.format(getResourceString(R.string.scan_result_action_junk), new Random().nextInt(100) + 10));
            stateOfJunk.setSubtitle(getString(R.string.junk_clean));
            stateOfJunk.setIconId(R.drawable.lo_clean_button);
            stateOfJunk.setHint(ITEM_TYPE_JUNK_CLEAN);
            // Disabled cards hide their description row when bound.
            stateOfJunk.setEnabled(false);
            stateOfJunk.setListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (EasyPermissions.hasPermissions(BaseFinishActivity.this, permissions)) {
                        //已获得权限
                        startJunkCleanActivity();
                    } else {
                        //未获得权限
                        EasyPermissions.requestPermissions(BaseFinishActivity.this, "Please grant permission",
                                2220, permissions);
                    }
                }
            });
            resultItems.add(stateOfJunk);
        }

        if (!fromTag.equals(ITEM_TYPE_PHONE_BOOST)) {//系统运行加速
            ItemState stateOfBoost = new ItemState();
            stateOfBoost.setSummary(getResourceString(R.string.scan_finish_item_click_text_boost));
            stateOfBoost.setIconId(R.drawable.lo_speed_button);
            // The boost title counts the running processes the utility returns; a null list shows
            // 0.
            List<?> runningAppProcesses = ProcessListUtils.getRunningAppProcesses(getApplicationContext());
            stateOfBoost.setTitle(String.format(getResourceString(R.string.scan_result_action_boost), runningAppProcesses == null ? 0 : runningAppProcesses.size()));
            stateOfBoost.setSubtitle(getResourceString(R.string.scan_finish_item_name_boost));
            stateOfBoost.setHint(ITEM_TYPE_PHONE_BOOST);
            stateOfBoost.setEnabled(false);
            stateOfBoost.setListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Usage access is asked for only from Android O on; below that the boost
                    // screen opens at once. The dialog sends the user to settings with code 2222.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (!hasUsageStatsAccess()) {
                            showUsageAccessDialog(2222);
                        } else {
                            startBoostActivity();
                        }
                    } else {
                        startBoostActivity();
                    }
                }
            });

            resultItems.add(stateOfBoost);
        }
    }

    /**
     * Both launchers add the inner-button flag, start the task screen through
     * startActivity(Context, Intent), which makes it a new task, and finish this screen.
     */
    private void startJunkCleanActivity() {
        Intent clean = new Intent(mHostContext, JunkCleanActivity.class);
        clean.putExtra(FLAG_FROM_INNER_BUTTON, true);
        startActivity(mHostContext, clean);
        finish();
    }

    private void startBoostActivity() {
        Intent boost = new Intent(mHostContext, BoostActivity.class);
        boost.putExtra(FLAG_FROM_INNER_BUTTON, true);
        startActivity(mHostContext, boost);
        finish();
    }

    @SuppressLint("NewApi")
    private boolean hasUsageStatsAccess() {
        // Only MODE_ALLOWED counts as granted; the default and ignored modes read as no access.
        AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOp(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    protected View createHeaderView() {
        View header = LayoutInflater.from(this).inflate(R.layout.header_clean_finish, null);

        TextView size = (TextView) header.findViewById(R.id.size);
        TextView clean_compelete_tip = (TextView) header.findViewById(R.id.clean_compelete_tip);
        LinearLayout llCleanSize = (LinearLayout) header.findViewById(R.id.ll_clean_size);
        if (getIntent() != null) {
            // Three header states keyed on the launching intent: from the quick clean, a small
            // result label with no tip; after a fresh clean, the size row hidden and a
            // just-cleaned tip; otherwise the size row in large text showing the "size" extra as
            // passed.
            if ((CleanQuickActivity.class.getSimpleName().equals(getIntent().getStringExtra("from")))) {
                size.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                size.setText(R.string.result_label);
                clean_compelete_tip.setVisibility(View.GONE);
            } else if (getIntent().getBooleanExtra("isJustCleaned", false)) {
                llCleanSize.setVisibility(View.GONE);
                clean_compelete_tip.setText(R.string.justcleaned_tip);
            } else {
                llCleanSize.setVisibility(View.VISIBLE);
                size.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
                size.setText(getIntent().getStringExtra("size"));
            }
        }
        return header;
    }

    protected BaseAdapter createResultAdapter() {
        return new BaseAdapter() {
            @Override
            public int getCount() {
                return resultItems.size();
            }

            @Override
            public Object getItem(int position) {
                return resultItems.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v;
                ItemViewHolder holder;
                // A recycled view is reused only when it carries this adapter's holder; anything
                // else is inflated anew and tagged, so bind always works on a holder whose fields
                // belong to that view.
                if (convertView == null || !(convertView.getTag() instanceof ItemViewHolder)) {
                    holder = new ItemViewHolder();
                    v = holder.createView(parent.getContext(), parent);
                    v.setTag(holder);
                } else {
                    v = convertView;
                    holder = (ItemViewHolder) v.getTag();
                }
                holder.bind(getItem(position));

                return v;
            }
        };
    }

    protected String getResourceString(int resId) {
        return getResources().getString(resId);
    }

    private class ItemViewHolder {
        private View rootView;
        private TextView typeText;
        private TextView sizeText;
        private TextView actionText;
        private TextView descText;
        private ImageView icon;

        public View createView(Context context, ViewGroup parent) {
            // Inflated against the parent but not attached, so the list can lay it out itself.
            View root = LayoutInflater.from(context).inflate(R.layout.cardview_item_scan_result, parent, false);
            rootView = root;
            icon = (ImageView) findChildView(root, R.id.iv_junk);
            sizeText = (TextView) findChildView(root, R.id.tv_junk_num);
            typeText = (TextView) findChildView(root, R.id.tv_junk_type);
            actionText = (TextView) findChildView(root, R.id.tv_junk_clean);
            descText = (TextView) findChildView(root, R.id.tv_junk_text);
            return root;
        }

        private View findChildView(View v, int id) {
            if (v == null) return null;
            return v.findViewById(id);
        }

        /**
         * Empty strings and missing views are skipped, so a reused row keeps whatever text it
         * showed before.
         */
        private void setTextIfNotEmpty(TextView tv, String s) {
            if (tv == null) return;
            if (TextUtils.isEmpty(s)) return;
            tv.setText(s);
        }

        private void setIconIfValid(ImageView im, int resId) {
            if (im == null) return;
            // Negative ids are skipped; any other value, zero included, goes to setImageResource.
            if (resId < 0) return;
            im.setImageResource(resId);
        }

        public void bind(Object data) {
            if (data != null && data instanceof ItemState) {
                ItemState item = (ItemState) data;

                setIconIfValid(icon, item.getIconId());
                setTextIfNotEmpty(sizeText, item.getSubtitle());
                setTextIfNotEmpty(typeText, item.getTitle());
                setTextIfNotEmpty(actionText, item.getSummary());
                // The description row shows only for enabled items; both cards built here are
                // disabled, so it stays hidden for them.
                if (item.isEnabled()) {
                    descText.setVisibility(View.VISIBLE);
                    setTextIfNotEmpty(descText, item.getContent());
                } else {
                    descText.setVisibility(View.GONE);
                }

                // Each bind sets the row's click listener again, so a recycled row runs the
                // listener of the item now in it.
                rootView.setOnClickListener(item.getListener());
            }
        }
    }


    /**
     * Called from onCreate before the cards and views are built.
     */
    public abstract void initData();

    /**
     * String resource for the title bar, read in initViews.
     */
    public abstract int getTitleTextId();

}
