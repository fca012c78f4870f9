package com.ralrobex.moblie.clean.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.ralrobex.moblie.clean.R;
import com.ralrobex.moblie.clean.common.BaseActivity;
import com.facebook.ads.internal.api.sdk.other.AW;

public class SplashActivity extends BaseActivity {

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_launcher);
        // Opens the main page after 2000 ms. The pending post is never cancelled, so it still
        // fires if the user leaves the splash earlier.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                StartUpApp();
            }
        }, 2000);
        AW.initPermission(SplashActivity.this);
    }

    private void StartUpApp() {
        Intent intent = new Intent(SplashActivity.this, MainPageActivity.class);
        startActivity(intent);
        // Finishing removes the splash, so pressing back on the main page does not return here.
        finish();
    }
}
