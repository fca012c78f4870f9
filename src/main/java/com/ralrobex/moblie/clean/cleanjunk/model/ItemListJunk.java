/*
 * A BaseJunk holding a list of items. Each added item is copied into selectedItems only while
 * selected3 is true, and selected3 starts false.
 */
package com.ralrobex.moblie.clean.cleanjunk.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ItemListJunk extends BaseJunk implements Serializable {
    boolean selected3 = false;
    List items = new ArrayList();
    List selectedItems = new ArrayList();

    public void addItem(Object item) {
        items.add(item);
        if (selected3) {
            selectedItems.add(item);
        }
    }

    public List getItems() {
        return items;
    }
}
