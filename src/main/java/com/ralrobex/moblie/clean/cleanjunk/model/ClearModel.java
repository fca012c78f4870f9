/*
 * An ItemListJunk whose items are ExpandableContent entries, filled by the handler and
 * JunkCategory.addClearModel.
 */
package com.ralrobex.moblie.clean.cleanjunk.model;

import java.io.Serializable;

public final class ClearModel extends ItemListJunk implements Serializable {

    public final void addContent(ExpandableContent content) {
        super.addItem(content);
    }
}
