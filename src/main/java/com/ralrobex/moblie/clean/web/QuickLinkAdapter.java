/*
 * Shows each site in the list as an icon-and-title cell inflated from layout_browse_quicklink.
 * Every cell gets a QuickLinkClickListener that opens that site's address. Items are cast to
 * SafeSite when bound.
 */
package com.ralrobex.moblie.clean.web;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.moblie.clean.R;

import java.util.List;

class QuickLinkAdapter extends RecyclerView.Adapter {
    /**
     * Read by QuickLinkClickListener at click time; the adapter keeps the list it was given rather
     * than a copy.
     */
    final List sites;

    QuickLinkAdapter(NavigationBrowserActivity activity, List list) {
        this.sites = list;
    }

    @Override
    public int getItemCount() {
        return this.sites.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the inflated
        // cell.
        return new RecyclerView.ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_browse_quicklink, viewGroup, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((ImageView) viewHolder.itemView.findViewById(R.id.quicklink_icon)).setImageResource(((SafeSite) sites.get(i)).iconRes);
        ((TextView) viewHolder.itemView.findViewById(R.id.quicklink_title)).setText(((SafeSite) sites.get(i)).name);
        // A new listener is set on every bind, replacing the one left from the holder's previous
        // item.
        viewHolder.itemView.setOnClickListener(new QuickLinkClickListener(this, viewHolder));
    }
}
