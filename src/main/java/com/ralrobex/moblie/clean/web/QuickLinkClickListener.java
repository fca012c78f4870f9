/*
 * Handles a click on one quick-link cell: it looks up the holder's current adapter position at
 * click time and opens that SafeSite's url through WebBrowserActivity.visit.
 */
package com.ralrobex.moblie.clean.web;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class QuickLinkClickListener implements View.OnClickListener {
    final QuickLinkAdapter adapter;
    final RecyclerView.ViewHolder holder;

    QuickLinkClickListener(QuickLinkAdapter adapter, RecyclerView.ViewHolder viewHolder) {
        this.adapter = adapter;
        this.holder = viewHolder;
    }

    @Override
    public void onClick(View view) {
        // Reading the position now rather than at bind time keeps the right site after items
        // shift.
        WebBrowserActivity.visit(view.getContext(), ((SafeSite) this.adapter.sites.get(this.holder.getAdapterPosition())).url);
    }
}
