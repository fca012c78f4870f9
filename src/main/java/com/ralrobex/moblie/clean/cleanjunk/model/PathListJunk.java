/*
 * A BaseJunk that collects the paths merged into one labeled entry. The list starts empty, the
 * handler seeds it with the item's own path, and JunkCategory.addChild appends more.
 */
package com.ralrobex.moblie.clean.cleanjunk.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class PathListJunk extends BaseJunk implements Serializable {

    List paths = null;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public PathListJunk() {
        paths = new ArrayList();
    }

    @SuppressWarnings("rawtypes")
    public final List getPaths() {
        return paths;
    }
}
