/*
 * Stand-in for an ad SDK's start-up call, which is not available: it does nothing.
 */
package com.facebook.ads.internal.api.sdk.other;

import android.app.Activity;

public class AW {

    public static void initPermission(Activity activity) {
    }
}
