/*
 * ListView adapter over a list it keeps by reference, so changes to that list show after
 * notifyDataSetChanged. Rows are inflated once and reused through convertView, and every bind asks
 * the package manager for the icon and label.
 */
package com.ralrobex.moblie.clean.applock;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.moblie.clean.R;

import java.util.List;

/**
 * Rows of the app-lock tabs: each entry's icon and name, read from the ApplicationInfo that
 * ApplockActivity set on it.
 */
public class LockAppAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final PackageManager packageManager;
    private final List<CommLockInfo> lockInfoList;

    public LockAppAdapter(Context context, List<CommLockInfo> lockInfoList) {
        this.inflater = LayoutInflater.from(context);
        this.packageManager = context.getPackageManager();
        this.lockInfoList = lockInfoList;
    }

    public int getCount() {
        return lockInfoList.size();
    }

    public Object getItem(int position) {
        return lockInfoList.get(position);
    }

    public long getItemId(int position) {
        // Positions serve as ids, so an id does not follow its entry when the list changes.
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row is fully rebound below, so nothing from its previous position remains.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lock_app, parent, false);
        }
        CommLockInfo lockInfo = lockInfoList.get(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.app_icon);
        TextView name = (TextView) convertView.findViewById(R.id.app_name);
        // Needs the ApplicationInfo to be set before the list is shown; icon and label are loaded
        // again on every bind.
        icon.setImageDrawable(packageManager.getApplicationIcon(lockInfo.getApplicationInfo()));
        name.setText(packageManager.getApplicationLabel(lockInfo.getApplicationInfo()));
        return convertView;
    }
}
