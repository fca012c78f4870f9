/*
 * Defines two int mode constants, 1 and 2, used by name; instances carry no state.
 */
package com.ralrobex.moblie.clean.bean;

import java.io.Serializable;

public class ViewMode implements Serializable {
    public static final int MODE_PRIMARY = 1;
    public static final int MODE_SECONDARY = 2;

    static {
        int[] modes = {MODE_PRIMARY, MODE_SECONDARY};
    }
}
