/*
 * Shows the about layout and writes the version name into it through the version string resource;
 * any bound click ends the screen.
 */
package com.ralrobex.moblie.clean.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrobex.moblie.clean.R;
import com.ralrobex.moblie.clean.common.BaseActivity;

/**
 * About screen: the app's name and version. ButterKnife.bind fills llTitle and its click through
 * AboutAppActivity_ViewBinding.
 */
public class AboutAppActivity extends BaseActivity {

    LinearLayout llTitle;

    public void onClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // bind must follow setContentView because it looks views up in the inflated layout.
        ButterKnife.bind(this);
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.version, version));
        } catch (PackageManager.NameNotFoundException e) {
            // If the package is not found, the version view keeps its layout text.
            e.printStackTrace();
        }
    }
}
