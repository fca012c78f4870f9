/*
 * Binds a list of FileEntry objects to rows showing an icon, a tappable check area, a name and a
 * second line of text. Tapping the check area flips the entry's selected flag, posts a select or
 * deselect event on the default EventBus, redraws the list and asks the owning BoostActivity to
 * refresh its summary. An entry whose checked flag is set is drawn as the clipboard, with the
 * length of its summary shown as a size. Any other entry shows its name and path, with an icon
 * that BoostActivity looks up by title. The row bound to each entry is remembered so that
 * getViewAt can return it.
 */
package com.ralrobex.moblie.clean.memory;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.moblie.clean.R;
import com.ralrobex.moblie.clean.bean.FileEntry;
import com.ralrobex.moblie.clean.common.event.PackageSelectedEvent;
import com.ralrobex.moblie.clean.common.event.PackageDeselectedEvent;
import com.ralrobex.moblie.clean.common.util.FileSizeFormatter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

class ProcessListAdapter extends BaseAdapter {

    private final BoostActivity activity;

    private final Context context;

    /**
     * Raw list whose elements getItem casts to FileEntry; a null list is treated as empty.
     */
    private List items;

    /**
     * Filled by getView and read by getViewAt; an entry has a view here only after it has been
     * bound at least once.
     */
    private ArrayMap<FileEntry, View> viewMap = new ArrayMap<>();

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public FileEntry getItem(int i) {
        return items == null ? null : (FileEntry) items.get(i);
    }

    ProcessListAdapter(BoostActivity boostActivity, Context context, List list) {
        this.activity = boostActivity;
        this.context = context;
        this.items = list;
    }

    public long getItemId(int i) {
        return (long) i;
    }

    private final class ItemCheckListener implements android.view.View.OnClickListener {

        final ProcessListAdapter adapter;

        ItemCheckListener(ProcessListAdapter processListAdapter) {
            this.adapter = processListAdapter;
        }

        @Override
        public final void onClick(View arg) {
            // The entry is read from the tag that getView set on the check layout, so the listener
            // always acts on the entry the row currently shows.
            FileEntry tag = (FileEntry) arg.getTag();
            tag.selected = !tag.selected;
            if (tag.selected) {
                // A PackageSelectedEvent is posted on select and a PackageDeselectedEvent on deselect.
                // Both carry the entry's title.
                EventBus.getDefault().post(new PackageSelectedEvent(tag.getTitle()));
            } else {

                EventBus.getDefault().post(new PackageDeselectedEvent(tag.getTitle()));
            }
            // The redraw repaints the checkbox drawable from the new flag before the activity
            // recomputes its summary.
            adapter.notifyDataSetChanged();
            adapter.activity.updateSummary();
        }
    }

    public View getView(int i, View convertView, ViewGroup parent) {
        ProcessViewHolder holder;
        if (convertView == null) {
            convertView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.task_list_item_layout, parent, false);
            holder = new ProcessViewHolder(this);

            holder.iconView = (ImageView) convertView.findViewById(R.id.process_icon);
            // The checkbox is a TextView, and its background drawable alone shows the checked
            // state.
            holder.checkBox = (TextView) convertView.findViewById(R.id.item_cb);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_processname);
            holder.memView = (TextView) convertView.findViewById(R.id.tv_mem);
            convertView.findViewById(R.id.front);

            holder.checkLayout = convertView.findViewById(R.id.check_layout);
            convertView.setTag(holder);
        } else {
            holder = (ProcessViewHolder) convertView.getTag();
        }
        FileEntry item = getItem(i);

        // The tag and the listener are set again on every bind because a recycled view may have
        // shown another entry.
        holder.checkLayout.setTag(item);
        holder.checkLayout.setOnClickListener(new ItemCheckListener(this));

        holder.checkBox.setBackgroundResource(
                item.selected ? R.drawable.checked : R.drawable.unchecked);
        if (!item.selected) {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.black));
            holder.memView.setTextColor(context.getResources().getColor(R.color.black));
        } else {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.black));
            holder.memView.setTextColor(context.getResources().getColor(R.color.black));
        }
        // For a clipboard entry the second line is the length of its summary text, formatted with
        // FileSizeFormatter.
        if (item.checked) {
            holder.nameView.setText(R.string.clipboard);
            holder.memView.setText(FileSizeFormatter.formatBytes(item.summary.length()));
        } else {
            holder.nameView.setText(item.getName());
            holder.memView.setText(item.getPath());
        }
        if (item.checked) {
            holder.iconView.setImageResource(R.drawable.clipboard);
        } else {
            holder.iconView.setImageDrawable(activity.getAppIcon(item.title));
        }
        this.viewMap.put(item, convertView);
        // Tags the row with its entry under a resource-id key, separate from the holder stored in
        // the plain tag.
        convertView.setTag(R.string.abc_action_bar_home_description, item);
        return convertView;
    }

    /**
     * Returns the row last bound for the entry at position i, or null if that entry has not been
     * bound yet.
     */
    View getViewAt(int i) {
        return this.viewMap.get(this.getItem(i));
    }
}
