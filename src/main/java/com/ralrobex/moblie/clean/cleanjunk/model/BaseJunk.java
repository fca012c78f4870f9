/*
 * Base entry of the junk tree: a selected flag plus an untyped data payload that callers cast to
 * JunkItem or CacheStats.
 */
package com.ralrobex.moblie.clean.cleanjunk.model;

import java.io.Serializable;

public class BaseJunk implements Serializable {

    public boolean selected = false;
    Object data;

    public Object getData() {
        return data;
    }

    public void setSelected(boolean sel) {
        selected = sel;
    }

    public void setData(Object objJunk) {
        data = objJunk;
    }

}
