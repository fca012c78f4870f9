/*
 * Binds a list of AppItem entries to list rows, reusing each inflated row through a ViewHolder
 * kept in the row's tag. Each row shows the item's icon, label, a formatted size and a date built
 * from getCacheSize. When an item is selected, its row shows an uninstall button that hands the
 * package name to the UninstallListener, and tapping the row launches that package. Otherwise the
 * button is hidden and the row is not clickable.
 */
package com.ralrobex.moblie.clean.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrobex.moblie.clean.R;
import com.ralrobex.moblie.clean.bean.AppItem;
import com.ralrobex.moblie.clean.common.util.FileSizeFormatter;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class AppManagerAdapter extends BaseAdapter {
    LayoutInflater inflater = null;
    private AppManagerActivity activity;
    public List<AppItem> apps;
    private final UninstallListener listener;

    public AppManagerAdapter(AppManagerActivity activity, List<AppItem> data,
            UninstallListener listener) {
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.apps = new ArrayList();
        // The caller's list is held by reference, so getCount and getItem follow any later changes
        // to it once notifyDataSetChanged is called.
        this.apps = data;
        this.listener = listener;
    }

    public int getCount() {
        return this.apps.size();
    }

    public Object getItem(int position) {
        return this.apps.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public int getViewTypeCount() {
        return 2;
    }

    public int getItemViewType(int position) {
        getItem(position);
        return 1;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            return null;
        }
        ViewHolder holder;
        // A row is inflated and its child views looked up only when there is no convertView to
        // recycle; a recycled row reuses the holder from its tag, so every field below must be set
        // again for the new item.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.listview_software, null);
            holder = new ViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.app_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.app_name);
            holder.sizeView = (TextView) convertView.findViewById(R.id.app_size);
            holder.dateView = (TextView) convertView.findViewById(R.id.app_install_time);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_item);
            holder.uninstallView = (ImageView) convertView.findViewById(R.id.app_uninstall);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AppItem item = (AppItem) getItem(position);
        if (item != null) {
            holder.iconView.setImageDrawable(item.getIcon());
            holder.nameView.setText(item.getLabel());
            // The date column is formatted from getCacheSize, which formatDate treats as
            // milliseconds since the epoch.
            holder.dateView.setText(formatDate(item.getCacheSize()));
            if (item.isChecked()) {
                holder.sizeView.setText(FileSizeFormatter.formatBytes(item.getSize()));
            } else {
                holder.sizeView.setText(FileSizeFormatter.formatBytes(item.getSize()));
            }
        }
        // Visibility and clickability are set in both branches because a recycled row may still
        // carry the other state; a listener left from an earlier binding stays attached, but the
        // hidden button and the unclickable row keep it from firing.
        if (item.isSelected()) {
            holder.uninstallView.setVisibility(View.VISIBLE);
            holder.itemLayout.setClickable(true);
            // The package name is captured per binding, and both listeners are replaced on every
            // selected binding, so a recycled row never acts on the package it showed before.
            final String packageName = item.getPackageName();
            holder.uninstallView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (packageName != null && AppManagerAdapter.this.listener != null) {
                        AppManagerAdapter.this.listener.onUninstall(packageName);
                    }
                }
            });
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (packageName != null) {
                        // getLaunchIntentForPackage returns null for a package with no launcher
                        // entry, and in that case nothing is started.
                        Intent intent = AppManagerAdapter.this.activity.getPackageManager()
                                .getLaunchIntentForPackage(packageName);
                        if (intent != null) {
                            AppManagerAdapter.this.activity.startActivity(intent);
                        }
                    }
                }
            });
        } else {
            holder.uninstallView.setVisibility(View.GONE);
            holder.itemLayout.setClickable(false);
        }
        return convertView;
    }

    /**
     * A new SimpleDateFormat is made on every call and uses the default time zone; for example, 0
     * formats as 1970-01-01 in UTC. Any exception is printed and turned into an empty string.
     */
    public static String formatDate(long date) {
        Timestamp ts = new Timestamp(date);
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return formatter.format(ts);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Receives the package name of the row whose uninstall button was tapped; it is called only
     * when that name is non-null.
     */
    public interface UninstallListener {
        void onUninstall(String str);
    }

    /**
     * Holds the child views of one row so that a recycled row can be rebound without calling
     * findViewById again.
     */
    class ViewHolder {
        TextView dateView;
        TextView sizeView;
        ImageView iconView;
        TextView nameView;
        ImageView uninstallView;
        LinearLayout itemLayout;

        ViewHolder() {
        }
    }
}
