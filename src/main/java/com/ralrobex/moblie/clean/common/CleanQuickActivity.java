/*
 * Quick-clean screen: it records when it was opened, shows a spinning icon, starts
 * MemoryCleanService and after about four seconds moves on to SplashActivity. Two worker threads
 * each sleep two seconds and post a message to uiHandler; message 1 starts the second thread, and
 * message 2 opens the splash with "from" and "to" extras and finishes. Cancelling finishes early,
 * which stops the service in onDestroy and turns any later message into a no-op.
 */
package com.ralrobex.moblie.clean.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.ralrobex.moblie.clean.R;
import com.ralrobex.moblie.clean.activity.SplashActivity;
import com.ralrobex.moblie.clean.common.util.PackagePrefs;

public class CleanQuickActivity extends BaseActivity {

    private Intent serviceIntent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Saves the open time in milliseconds before any UI work, so it is kept even if the user
        // cancels at once.
        PackagePrefs.putPreference(CleanQuickActivity.this, "config", "notify_optimize_tip_time", System.currentTimeMillis());

        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_quick_boost);

        ImageView imageView = (ImageView) findViewById(R.id.jiasu1);
        if (null != imageView) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_rotate_quick);
            // A linear interpolator keeps the spin at a constant speed.
            LinearInterpolator lin = new LinearInterpolator();
            animation.setInterpolator(lin);
            imageView.startAnimation(animation);
        }

        BoostDelayThread boostDelayThread = new BoostDelayThread();
        boostDelayThread.start();

        ImageView cancelButton = (ImageView) findViewById(R.id.quick_cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        serviceIntent = new Intent(this, MemoryCleanService.class);
        startService(serviceIntent);
    }


    /**
     * Built without a Looper, so it uses that of the thread creating the activity, the main
     * thread; the delays run on worker threads, but the navigation in message 2 runs on the UI
     * thread.
     */
    private Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // After cancel the screen is finishing, and the delayed steps do nothing.
            if (isFinishing()) {
                return true;
            }
            switch (msg.what) {
                case 1:
                    SplashDelayThread splash = new SplashDelayThread();
                    splash.start();
                    break;
                case 2:

                    Intent intent = new Intent(CleanQuickActivity.this, SplashActivity.class);
                    // The "from" value matches the check in BaseFinishActivity's header; "to"
                    // names the finish screen.
                    intent.putExtra("from", CleanQuickActivity.class.getSimpleName());
                    intent.putExtra("to", FinishQuickActivity.class.getSimpleName());
                    startActivity(intent);
                    finish();
                    break;
            }
            return true;
        }
    });


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The service started in onCreate stops when the screen goes, whether by cancel or by the
        // move to the splash.
        if (serviceIntent != null) {
            stopService(serviceIntent);
        }
    }

    private class BoostDelayThread extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                // An interrupt skips the message, so the chain stops and the screen stays until
                // cancelled.
                Thread.sleep(2000);
                Message msg = uiHandler.obtainMessage();
                msg.what = 1;
                uiHandler.sendMessage(msg);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private class SplashDelayThread extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                Thread.sleep(2000);

                Message msg = uiHandler.obtainMessage();
                msg.what = 2;
                uiHandler.sendMessage(msg);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
