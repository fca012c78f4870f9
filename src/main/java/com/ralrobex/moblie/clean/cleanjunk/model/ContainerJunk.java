/*
 * A junk node holding child entries plus a parallel list of selected children. While selected2 is
 * true, each addChild, addChildAt and clearChildren call is mirrored into selectedChildren. So as
 * long as all changes go through these methods, that list equals children.
 */
package com.ralrobex.moblie.clean.cleanjunk.model;

import java.util.ArrayList;
import java.util.List;

public class ContainerJunk extends BaseJunk {
    public List<BaseJunk> children = new ArrayList<BaseJunk>();

    public boolean selected2 = true;
    protected List selectedChildren = new ArrayList();

    /**
     * Turns mirroring off, so children added later stay out of the selected list until selectAll.
     */
    public void deselectAll() {
        selected2 = false;
        selectedChildren.clear();
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public List getSelectedChildren() {
        return selectedChildren;
    }

    public void addChild(BaseJunk child) {
        children.add(child);
        if (selected2) {
            selectedChildren.add(child);
        }
    }

    public void clearChildren() {
        children.clear();
        if (selected2) {
            selectedChildren.clear();
        }
    }

    public List<BaseJunk> getChildren() {
        return children;
    }

    /**
     * Makes the selected list hold every child, once each.
     */
    public void selectAll() {
        selected2 = true;
        selectedChildren.clear();
        selectedChildren.addAll(children);
    }

    /**
     * Inserts at the same index in both lists, which relies on the two lists matching; an index
     * past selectedChildren's size would throw.
     */
    public void addChildAt(BaseJunk child, int i) {
        children.add(i, child);
        if (selected2) {
            selectedChildren.add(i, child);
        }
    }

}
