package com.ralrobex.moblie.clean.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.ralrobex.moblie.clean.R;
import com.ralrobex.moblie.clean.common.BaseActivity;
import com.ralrobex.moblie.clean.common.FinishQuickActivity;
import com.facebook.ads.internal.api.sdk.other.AW;

public class SplashActivity extends BaseActivity {

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_launcher);
        // Opens the next screen after 2000 ms. The pending post is removed in onDestroy, so it does
        // not fire if the user leaves the splash earlier.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startUpApp();
            }
        }, 2000);
        AW.initPermission(SplashActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    private void startUpApp() {
        Intent intent = new Intent(SplashActivity.this, MainPageActivity.class);
        // The quick boost sends "to" with the result screen it goes on to, and its "from" is
        // passed on for that screen's header.
        if (FinishQuickActivity.class.getSimpleName().equals(getIntent().getStringExtra("to"))) {
            intent = new Intent(SplashActivity.this, FinishQuickActivity.class);
            intent.putExtra("from", getIntent().getStringExtra("from"));
        }
        startActivity(intent);
        // Finishing removes the splash, so pressing back on the main page does not return here.
        finish();
    }
}
