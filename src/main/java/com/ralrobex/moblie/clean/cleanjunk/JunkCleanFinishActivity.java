/*
 * Finish screen for junk cleaning: titled with the junk_clean string, and initData stores on the
 * app a byte count from 100 MiB to under 400 MiB, varied by the current time.
 */
package com.ralrobex.moblie.clean.cleanjunk;

import com.ralrobex.moblie.clean.CleanApp;
import com.ralrobex.moblie.clean.R;
import com.ralrobex.moblie.clean.common.BaseFinishActivity;

public class JunkCleanFinishActivity extends BaseFinishActivity {

    @Override
    public void initData() {
        CleanApp.getInstance().setFake_data_jc_clean(100 * 1024 * 1024 + System.currentTimeMillis() % (300 * 1024 * 1024));
    }

    @Override
    public int getTitleTextId() {
        return R.string.junk_clean;
    }

}
