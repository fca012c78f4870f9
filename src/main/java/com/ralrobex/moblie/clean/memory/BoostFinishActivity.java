/*
 * Finish screen of the memory boost, titled from R.string.memory_speed; initData stores a
 * clock-derived value on the app singleton.
 */
package com.ralrobex.moblie.clean.memory;

import com.ralrobex.moblie.clean.CleanApp;
import com.ralrobex.moblie.clean.R;
import com.ralrobex.moblie.clean.common.BaseFinishActivity;

public class BoostFinishActivity extends BaseFinishActivity {
    @Override
    public void initData() {
        // The clock millis modulo 104857600 fall in 0..104857599, so the stored value lies in
        // 10485760..115343359.
        long l = System.currentTimeMillis() % 104857600;
        CleanApp.getInstance().setFake_data_pb_clean(l + 10485760);
    }

    @Override
    public int getTitleTextId() {
        return R.string.memory_speed;
    }
}
