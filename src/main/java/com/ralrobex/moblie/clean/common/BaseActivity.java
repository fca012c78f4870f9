/*
 * Base for the app's screens that tints the status bar as each one is created and offers a helper
 * to enter or leave full-screen mode. onCreate asks getStatusColor for a color resource picked by
 * the screen's runtime type, resolves it to a color and hands it to applyStatusBarColor, so a
 * subclass changes its tint by overriding getStatusColor.
 */
package com.ralrobex.moblie.clean.common;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ralrobex.moblie.clean.R;
import com.ralrobex.moblie.clean.activity.MainPageActivity;
import com.ralrobex.moblie.clean.activity.SplashActivity;

public abstract class BaseActivity extends AppCompatActivity {


    /**
     * 设置顶部状态栏颜色
     */
    public int getStatusColor() {
        // Returns a color resource id, not a color; onCreate resolves it. A subclass of
        // MainPageActivity or SplashActivity takes its parent's branch, and every other screen
        // falls to the default.
        if (this instanceof MainPageActivity) {
            return R.color.color_163a91;
        } else if (this instanceof SplashActivity) {
            return R.color.color_07182a;
        } else {
            return R.color.color_174A8A;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusBarColor(this.getResources().getColor(getStatusColor()));
    }


    protected void setImmersiveMode(boolean on) {
        if (on) {
            // IMMERSIVE_STICKY exists only from KitKat, so older releases get the same flags
            // without it; with it, a swipe shows the bars briefly and they hide again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LOW_PROFILE
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            } else {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LOW_PROFILE
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        } else {
            // Turning the mode off keeps the stable, full-screen layout flags, so content still
            // sits under the status bar while the bars show.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    private void applyStatusBarColor(int color) {
        if (color == 0) return;//不修改状态栏颜色
        // setStatusBarColor exists from Lollipop and takes effect only with the translucent-status
        // flag cleared and system-bar drawing enabled, hence the two flag calls first; older
        // releases keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

}
