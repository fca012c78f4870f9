package com.ralrobex.moblie.clean.common.event;

public class ProgressUpdater {

    /**
     * max is ignored here and in onUpdate; no state is kept.
     */
    public ProgressUpdater(int max) {

    }

    public final void onUpdate(int max) {

    }
}
