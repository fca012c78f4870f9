/*
 * Small display helpers: resolving a colour resource through the application context, and
 * converting dp to pixels.
 */
package com.ralrobex.moblie.clean.util;

import android.content.res.Resources;
import android.support.v4.content.ContextCompat;

import com.ralrobex.moblie.clean.CleanApp;

public class ColorHelper {

    /** The ARGB value of a colour resource. */
    public static int getColor(int colorRes) {
        return ContextCompat.getColor(CleanApp.getContext(), colorRes);
    }

    public static float dpToPx(float dp) {
        // Uses the system's display density, so no context is needed; at density 2.0, 8 dp gives
        // 16 px.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
