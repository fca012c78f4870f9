/*
 * Mutable pair with no checks: the parent may stay null, and any int, negatives included, is
 * accepted.
 */
package com.ralrobex.moblie.clean.cleanjunk.model;

/**
 * Holds a parent node and an integer position, which starts at 0.
 */
public final class JunkPosition {
    private BaseJunk parentJunk;
    private int position = 0;

    public final BaseJunk getParentJunk() {
        return parentJunk;
    }

    public final int getPosition() {
        return position;
    }

    public final void setParentJunk(BaseJunk baseJunk) {
        parentJunk = baseJunk;
    }

    public final void setPosition(int i) {
        position = i;
    }
}
