/*
 * Feeds a sticky-header list in which each JunkCategory is a header and its children are rows,
 * addressed by one flat position that getItem and getHeaderId map back to a child and a group.
 * Per-item selection lives in selectionMap and per-group header state lives in groupChecked. Row
 * and header checkbox listeners keep the two in step and call notifyDataSetChanged so the other
 * side redraws. After a selection change, the selected byte total is summed over all items and
 * posted to JunkCleanActivity. Row icons start from the group index and may be replaced by an APK,
 * installed-app or thumbnail image depending on the item's type fields.
 */
package com.ralrobex.moblie.clean.cleanjunk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.moblie.clean.R;
import com.ralrobex.moblie.clean.cleanjunk.model.BaseJunk;
import com.ralrobex.moblie.clean.cleanjunk.model.ContainerJunk;
import com.ralrobex.moblie.clean.cleanjunk.model.JunkCategory;
import com.ralrobex.moblie.clean.cleanjunk.model.JunkItem;
import com.ralrobex.moblie.clean.common.util.JunkSizeFormatter;
import com.ralrobex.moblie.clean.common.util.SizeAdjustUtils;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * Lists junk items grouped by category, with a selection state per item and per group.
 */
final class JunkAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private Context context;
    private List<JunkCategory> groups;
    /**
     * Keyed by the JunkItem itself; an item absent from the map counts as selected.
     */
    private HashMap<JunkItem, Boolean> selectionMap = new HashMap<JunkItem, Boolean>();
    /**
     * One header state per group index 0–4, the same indices getGroupName names; all groups start
     * checked, like their items.
     */
    boolean[] groupChecked = {true, true, true, true, true};

    JunkAdapter(Context context, List groups) {
        this.groups = groups;
        this.context = context;

        if (this.groups != null) {
            for (int i = 0; i < this.groups.size(); i++) {
                // JunkCategory entries are read through ContainerJunk to reach the children list.
                ContainerJunk junk = this.groups.get(i);
                // Put selections in a hash map
                for (BaseJunk j : junk.children) {
                    JunkItem o = (JunkItem) j.getData();
                    if (!selectionMap.containsKey(o)) {
                        selectionMap.put(o, true);
                    }
                }

                // An empty group gets a zero-size "Empty" row so it still owns a flat position and
                // therefore a header. This adds to the caller's list, and the row enters the map
                // only once drawn.
                if (junk.children.size() == 0) {
                    JunkItem item = new JunkItem(0, null, 0, null, 0, false, null, null, null, null);
                    item.label = "Empty";
                    BaseJunk j = new BaseJunk();
                    j.setData(item);
                    this.groups.get(i).children.add(j);
                }
            }
        }

        // Reports the initial total, which covers every item since all start selected.
        postSelectionChange();
    }

    @Override
    public int getCount() {
        // Null categories or null child lists add nothing to the row count.
        int count = 0;
        if (groups != null) {
            for (int i = 0; i < groups.size(); i++) {
                JunkCategory category = groups.get(i);
                if (category != null && category.children != null) {
                    count += category.children.size();
                }
            }
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        // Subtracts each group's size until the position falls inside one. E.g. with sizes 3 and
        // 2, position 4 is at least 3, so 1 is left, giving the second group's child 1.
        for (int i = 0; i < groups.size(); i++) {
            JunkCategory junk = groups.get(i);
            if (position < junk.children.size()) {
                return junk.children.get(position);
            } else {
                position -= junk.children.size();
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public long getHeaderId(int position) {
        // Same walk as getItem; returns groups.size() for positions past the last row, which
        // getHeaderView checks for.
        for (int i = 0; i < groups.size(); i++) {
            JunkCategory junk = groups.get(i);
            if (position < junk.children.size()) {
                // For the same sizes 3 and 2, position 4 returns 1, the second group's index.
                return i;
            } else {
                position -= junk.children.size();
            }
        }
        return groups.size();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Placeholder rows resolve here too, so every drawn row has a JunkItem, labelled "Empty"
        // for those.
        BaseJunk j1 = (BaseJunk) getItem(position);
        JunkItem item = (JunkItem) j1.getData();

        ItemHolder holer;
        View row;

        if (convertView == null) {
            holer = new ItemHolder();
            row = holer.createView(parent);
            row.setTag(holer);
        } else {
            row = convertView;
            holer = (ItemHolder) (row.getTag());
        }

        holer.sizeView.setText(SizeAdjustUtils.formatSize(context, item.size));
        holer.nameView.setText(item.label);

        // Passes the group index, not the flat position; bindIcon switches on it.
        bindIcon(holer.iconView, item, (int) getHeaderId(position));

        // Guarantees a map entry, so the unboxing in setChecked below never meets null.
        if (!selectionMap.containsKey(item)) {
            selectionMap.put(item, true);
        }

        // A click toggles the box before this listener runs, so the change listener below has
        // already stored the new state when the total is posted.
        holer.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postSelectionChange();
            }
        });

        // Both listeners are replaced before setChecked below; on a recycled row the old listener
        // would otherwise store this item's state under the previous item. setChecked fires this
        // listener only on an actual change, and it then writes the value already in the map.
        holer.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                selectionMap.put(item, isChecked);

                int groupIndex = (int) getHeaderId(position);
                JunkCategory junk = groups.get(groupIndex);

                // Recomputes the header only when this item disagrees with it: the group is
                // checked only if every child is checked, and children missing from the map count
                // as checked.
                if (junk.children.size() > 0 && groupChecked[groupIndex] != isChecked) {
                    boolean newChecked = true;
                    for (int i = 0; i < junk.children.size(); i++) {
                        Boolean checked = selectionMap.get(junk.children.get(i).getData());
                        if (checked != null) {
                            newChecked &= checked;
                        }
                    }

                    groupChecked[groupIndex] = newChecked;

                    // Redraws so the header shows the new groupChecked value.
                    notifyDataSetChanged();
                }
            }
        });

        holer.checkBox.setChecked(selectionMap.get(item).booleanValue());

        return row;
    }

    /**
     * Items never put in the map (rows not drawn yet) count as selected, as every item starts so.
     */
    boolean isItemChecked(JunkItem item) {
        Boolean isChecked = selectionMap.get(item);
        if (isChecked == null) return true;
        return isChecked;
    }

    /**
     * Sends the current selected total through JunkCleanActivity's static method.
     */
    private void postSelectionChange() {
        JunkCleanActivity.postSelectChangeEvent(getSelectedSize());
    }

    @Override
    public final boolean isEmpty() {
        // The constructor's placeholders give each group it saw at least one row, so a non-empty
        // group list counts above 0.
        int count = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            count += getGroupSize(i);
        }
        return count == 0;
    }

    private class ItemHolder {
        ImageView iconView;
        TextView nameView;
        TextView sizeView;
        CheckBox checkBox;

        View createView(final ViewGroup parent) {

            final View vieww = LayoutInflater.from(context).inflate(R.layout.item_junk_second_level, parent, false);

            iconView = (ImageView) vieww.findViewById(R.id.icon);
            nameView = (TextView) vieww.findViewById(R.id.name);
            sizeView = (TextView) vieww.findViewById(R.id.size);
            checkBox = (CheckBox) vieww.findViewById(R.id.check);

            return vieww;
        }

    }

    /**
     * Reads the icon from an APK file that need not be installed. It returns null only for an
     * empty path; when parsing or loading fails, it falls back to ic_not_installation.
     */
    private Drawable loadApkIcon(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        Drawable icon = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
            if (info != null) {
                ApplicationInfo appInfo = info.applicationInfo;
                // Pointing both source paths at the archive lets loadIcon read resources from the
                // file.
                appInfo.sourceDir = filePath;
                appInfo.publicSourceDir = filePath;
                icon = appInfo.loadIcon(pm);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (icon == null) {
            icon = context.getResources().getDrawable(R.drawable.ic_not_installation);
        }
        return icon;
    }

    /**
     * Treats the name as a package name. It returns null for an empty name or when the lookup
     * throws, e.g. for an unknown package, and the caller then draws a fallback.
     */
    private Drawable loadInstalledAppIcon(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        Drawable icon = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            // GET_UNINSTALLED_PACKAGES also finds packages removed with their data kept.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (applicationInfo != null) {
                icon = applicationInfo.loadIcon(packageManager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return icon;
    }

    private long getSelectedSize() {
        long selectSize = 0;
        // Sums over every group's rows, drawn or not.
        for (JunkCategory junk : groups) {
            for (BaseJunk j : junk.children) {
                // Items not in the map count as selected, so rows never drawn still add their
                // size; zero-size placeholders add nothing.
                if (isItemChecked((JunkItem) j.getData())) {
                    selectSize += ((JunkItem) j.getData()).size;
                }
            }
        }
        return selectSize;
    }

    /**
     * position here is the group index. The first switch sets the group's default icon for groups
     * 0–3. The second keeps that icon for categories 1–7, 9 and 41, and for other categories may
     * replace it based on dataType.
     */
    private void bindIcon(ImageView iconView, JunkItem item, int position) {
        int type = item.category;

        switch (position) {
            case 0: {
                iconView.setImageResource(R.drawable.ic_cache_garbage);
                break;
            }
            case 1: {
                iconView.setImageResource(R.drawable.ic_installation);
                break;
            }
            case 2: {
                iconView.setImageResource(R.drawable.ic_residual_files);
                break;
            }
            case 3: {
                iconView.setImageResource(R.drawable.ic_ad_caches);
                break;
            }
        }

        switch (type) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                break;
            case 9:
                break;
            case 41:
                break;
            default: {
                // dataType 2, 5, 22 and 23 keep the group icon, and 1 loads the APK icon. Type 4
                // shows a clipboard for top-level items, or else the installed app's icon with
                // item.name as the package. Any other type shows the thumbnail if one exists.
                switch (item.dataType) {
                    case 1: // APK
                        // the loaded icon is kept on the item for later bindings
                        if (item.icon == null) {
                            item.icon = loadApkIcon(item.path);
                        }
                        Drawable icon = item.icon;
                        if (icon != null) {
                            iconView.setImageDrawable(icon);
                        } else {
                            iconView.setImageResource(R.drawable.ic_not_installation);
                        }
                        break;
                    case 2:
                        break;
                    case 23:
                    case 22:
                    case 5:
                        break;
                    default:
                        if (item.dataType == 4) {
                            if (item.isTopLevel) {
                                iconView.setImageResource(R.drawable.clipboard);
                            } else {
                                Drawable appIcon = loadInstalledAppIcon(item.name);
                                if (appIcon != null) {
                                    iconView.setImageDrawable(appIcon);
                                } else {
                                    iconView.setImageResource(R.drawable.ic_not_installation);
                                }
                            }
                        } else {
                            Bitmap preview = item.thumbnail;
                            if (preview != null) {
                                iconView.setImageBitmap(preview);
                            }
                        }
                }
            }
        }
    }

    private class HeaderHolder {
        TextView nameView;
        TextView sizeView;
        CheckBox checkBox;

        View createView(final ViewGroup parent) {
            final View vieww = LayoutInflater.from(context).inflate(R.layout.item_junk_header, parent, false);
            nameView = (TextView) vieww.findViewById(R.id.name);
            sizeView = (TextView) vieww.findViewById(R.id.size);
            checkBox = (CheckBox) vieww.findViewById(R.id.check);

            return vieww;
        }

    }

    @Override
    public View getHeaderView(int position, View convertView, final ViewGroup parent) {
        HeaderHolder holer;
        View row;

        if (convertView == null) {
            holer = new HeaderHolder();
            row = holer.createView(parent);
            row.setTag(holer);
        } else {
            row = convertView;
            holer = (HeaderHolder) (row.getTag());
        }

        // Headers are requested by row position, so the group comes from the same walk as getItem.
        final int groupIndex = (int) getHeaderId(position);

        // getHeaderId gives groups.size() past the last row; such a header is returned unbound.
        if (groupIndex >= groups.size()) return row;

        final JunkCategory junk = groups.get(groupIndex);

        // The formatter receives the view's current text as well as the category.
        holer.sizeView.setText(JunkSizeFormatter.formatCategorySize(junk, holer.sizeView.getText().toString(), context));
        holer.nameView.setText(getGroupName(groupIndex));

        final HeaderHolder headerHolder = holer;
        // The click arrives after the toggle, so isChecked() is the new header state. It is copied
        // to every child, rows are redrawn, and the new total is posted.
        holer.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = headerHolder.checkBox.isChecked();
                for (BaseJunk j : junk.children) {
                    selectionMap.put((JunkItem) j.getData(), checked);
                    if (((JunkItem) j.getData()).label.equals("NVIDIA Tegra Services")) {
                        System.out.println("");
                    }
                }
                notifyDataSetChanged();
                postSelectionChange();
            }
        });

        // Set before setChecked below, so a recycled header's old listener cannot write into
        // another group's slot.
        holer.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                groupChecked[groupIndex] = isChecked;
            }
        });

        holer.checkBox.setChecked(groupChecked[groupIndex]);

        return row;
    }

    /**
     * Maps a group index to its title; indices past 4 give null.
     */
    private String getGroupName(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.cache_garbage);
            case 1:
                return context.getString(R.string.not_installation);
            case 2:
                return context.getString(R.string.residual_files);
            case 3:
                return context.getString(R.string.ad_caches);
            case 4:
                return context.getString(R.string.the_cache);
            default:
                return null;
        }
    }

    /**
     * Counts a group's rows, including any placeholder.
     */
    private int getGroupSize(int position) {
        return groups.get(position).getChildren().size();
    }

    private int getGroupCount() {
        return groups.size();
    }
}
