/*
 * Formats a byte count with AppScanHelper.formatSize. When Build.MANUFACTURER exactly equals the
 * one literal checked, the count is first scaled by 1.073742, e.g. 1,000,000,000 bytes becomes
 * 1,073,742,000 before formatting.
 */
package com.ralrobex.moblie.clean.common.util;

import android.content.Context;
import android.os.Build;

public class SizeAdjustUtils {
    public static String formatSize(Context context, long sizeBytes) {
        if (Build.MANUFACTURER.equals("Xiaomi")) {
            return AppScanHelper.formatSize(context, (long) (((double) sizeBytes) * 1.073742d));
        }
        return AppScanHelper.formatSize(context, sizeBytes);
    }
}
