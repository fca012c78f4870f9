/*
 * Reads two device identifiers: the default locale's string form and the secure-settings Android
 * id.
 */
package com.ralrobex.moblie.clean.util;

import android.content.Context;
import android.provider.Settings;

import java.util.Locale;

public class DeviceInfo {

    public static String getLocale(Context context) {
        // toString joins language and country with an underscore, for example en_US.
        return Locale.getDefault().toString();
    }

    /** The device's Android id. */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
