/*
 * Quick-clean result screen: the shared finish layout, titled with the app name.
 */
package com.ralrobex.moblie.clean.common;

import com.ralrobex.moblie.clean.CleanApp;
import com.ralrobex.moblie.clean.R;

public class FinishQuickActivity extends BaseFinishActivity {

    @Override
    public void initData() {
        // Clock modulo 300 MiB plus 100 MiB, so the stored value lies from 100 MiB to just under
        // 400 MiB.
        CleanApp.getInstance().setFake_data_jc_clean(System.currentTimeMillis() % (1024 * 1024 * 300) + 1024 * 1024 * 100);
    }

    @Override
    public int getTitleTextId() {
        return R.string.app_name;
    }
}
