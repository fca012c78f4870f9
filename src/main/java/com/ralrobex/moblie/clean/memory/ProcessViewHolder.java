/*
 * Caches the child views of one process-list row, letting ProcessListAdapter rebind a recycled row
 * without looking them up again.
 */
package com.ralrobex.moblie.clean.memory;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ProcessViewHolder {

    TextView checkBox;
    TextView memView;
    TextView nameView;
    ImageView iconView;
    View checkLayout;

    ProcessViewHolder(ProcessListAdapter adapter) {
    }

}
