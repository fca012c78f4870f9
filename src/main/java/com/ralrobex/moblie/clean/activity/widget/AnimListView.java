/*
 * A ListView whose adapter setter only delegates to ListView; it adds no behaviour and can be
 * built from XML through the two-argument constructor.
 */
package com.ralrobex.moblie.clean.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

public class AnimListView extends ListView {
    public AnimListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);

    }
}
