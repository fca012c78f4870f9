/*
 * Shows the apps that can be locked, split into a system tab and a third-party tab. onCreate sets
 * the layout, then initViews creates the PackageManager and AppLockManager before starting
 * LoadAppTask, which needs both. The task runs on the thread pool, attaches each entry's
 * ApplicationInfo, drops entries it cannot resolve and stores the selected count in preferences.
 * Its result returns on the main thread to loadAppInfoSuccess, which builds the tab titles,
 * fragments and pager adapter. The toolbar is set up right after initViews and does not wait for
 * loading.
 */
package com.ralrobex.moblie.clean.applock;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ralrobex.moblie.clean.R;
import com.ralrobex.moblie.clean.common.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ApplockActivity extends BaseActivity {

    private Toolbar toolbar;

    /**
     * Built in loadAppInfoSuccess. Index 0 is the system-app fragment and index 1 the user-app
     * fragment, matching the order of tabTitles.
     */
    private List<Fragment> fragments;
    private List<String> tabTitles;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView toolbarTitle;

    private TabPagerAdapter pagerAdapter;
    private AppLockManager lockManager;
    private LoadAppTask loadTask;

    private PackageManager packageManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews(savedInstanceState);
        setupToolbar();
    }

    protected void initViews(Bundle savedInstanceState) {
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        packageManager = getPackageManager();
        lockManager = new AppLockManager(this);
        loadAppInfo();
    }

    public int getLayoutId() {
        return R.layout.activity_lock_main;
    }

    /**
     * The title view is inflated only once and then reused. It is installed as the action bar's
     * centred custom view, then looked up again inside that view and given the activity title when
     * one is set.
     */
    public void resetToolbar() {
        if (toolbarTitle == null) {
            toolbarTitle = (TextView) getLayoutInflater().inflate(R.layout.layout_toolbar_title, null);
        }
        getSupportActionBar().setCustomView(toolbarTitle, new ActionBar.LayoutParams(Gravity.CENTER));
        if (getTitle() != null) {
            toolbarTitle = (TextView) (getSupportActionBar().getCustomView()
                    .findViewById(R.id.toolbar_title));
            toolbarTitle.setText(getTitle());
        }
    }

    protected void setupToolbar() {
        // All the setup below depends on setSupportActionBar running first, so that
        // getSupportActionBar acts on this toolbar. If the layout has no toolbar, the whole setup
        // is skipped.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // The empty built-in title keeps it from showing beside the centred custom title.
            getSupportActionBar().setTitle("");
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            resetToolbar();
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setElevation(0);
        }
    }

    public void loadAppInfo() {
        loadTask = new LoadAppTask();
        // Runs on the shared thread pool instead of the default serial executor, so it does not
        // queue behind other AsyncTasks.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void loadAppInfoSuccess(List<CommLockInfo> lockInfoList) {
        // Counts each kind for the tab labels. For example, a list of 3 system and 5 user entries
        // gives titles ending in (3) and (5).
        int system = 0, normal = 0;
        for (int i = 0; i < lockInfoList.size(); i++) {
            if (lockInfoList.get(i).isSystem()) {
                ++system;
            } else {
                ++normal;
            }
        }
        tabTitles = new ArrayList<>();
        tabTitles.add("系统应用 (" + system + ")");
        tabTitles.add("第三方应用 (" + normal + ")");
        // Both fragments are given the whole list, system and user entries alike.
        SystemAppsFragment systemAppsFragment = SystemAppsFragment.newInstance(lockInfoList);
        UserAppsFragment userAppsFragment = UserAppsFragment.newInstance(lockInfoList);
        fragments = new ArrayList<>();
        fragments.add(systemAppsFragment);
        fragments.add(userAppsFragment);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        // The adapter is set before setupWithViewPager so the tabs take their labels from
        // getPageTitle.
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    public class TabPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragments = new ArrayList<Fragment>();
        private List<String> titles = new ArrayList<String>();

        public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            // The page count comes from titles, so fragments must hold at least as many entries,
            // or getItem fails.
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    private class LoadAppTask extends AsyncTask<Void, String, List<CommLockInfo>> {

        @Override
        protected List<CommLockInfo> doInBackground(Void... params) {
            // The iterator's remove is used below, so this list must support removal.
            List<CommLockInfo> commLockInfoList = lockManager.getLockInfoList();
            int selectedCount = 0;
            for (Iterator<CommLockInfo> iterator = commLockInfoList.iterator(); iterator.hasNext(); ) {
                CommLockInfo commLockInfo = iterator.next();
                // Set AppInfo
                try {
                    // GET_UNINSTALLED_PACKAGES also finds apps that were removed with their data
                    // kept. A package that is not found at all throws, and its entry is dropped.
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(commLockInfo.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
                    if (applicationInfo != null) {
                        Drawable appIcon = packageManager.getApplicationIcon(applicationInfo);
                        if (appIcon != null) {
                            commLockInfo.setApplicationInfo(applicationInfo);
                            // FLAG_SYSTEM is one bit in flags, so it is tested with a mask rather
                            // than with equality.
                            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                                commLockInfo.setSystem(true);
                                commLockInfo.setAppType("系统应用");
                            } else {
                                commLockInfo.setSystem(false);
                                commLockInfo.setAppType("用户应用");
                            }
                            // Only entries that pass the checks are counted, so removed packages
                            // never add to the stored total.
                            if(commLockInfo.isSelected()){
                                ++selectedCount;
                            }
                        } else {
                            iterator.remove();
                        }
                    } else {
                        iterator.remove();
                    }
                } catch (PackageManager.NameNotFoundException e1) {
                    e1.printStackTrace();
                    iterator.remove();
                }
            }
            AppPrefs.getInstance().putInt("lock_faviter_num", selectedCount);
            return commLockInfoList;
        }

        @Override
        protected void onPostExecute(List<CommLockInfo> commLockInfoList) {
            super.onPostExecute(commLockInfoList);
            // onPostExecute runs on the main thread, so the views can be touched here.
            loadAppInfoSuccess(commLockInfoList);
        }
    }

}
