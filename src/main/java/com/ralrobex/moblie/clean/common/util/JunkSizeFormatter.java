package com.ralrobex.moblie.clean.common.util;

import android.content.Context;

import com.ralrobex.moblie.clean.cleanjunk.model.BaseJunk;
import com.ralrobex.moblie.clean.cleanjunk.model.CacheStats;
import com.ralrobex.moblie.clean.cleanjunk.model.JunkCategory;
import com.ralrobex.moblie.clean.cleanjunk.model.JunkItem;

import java.util.Iterator;

//垃圾清理工具类
public class JunkSizeFormatter {
    /**
     * Returns the default when the category data is null. Every child's data must be a JunkItem or
     * the cast throws.
     */
    public static String formatCategorySize(JunkCategory category, String defaultReturnString, Context context) {
        long totalSize = 0;
        if (((CacheStats) category.getData()) == null) {
            return defaultReturnString;
        }
        Iterator<BaseJunk> junkItemIterator = category.children.iterator();
        while (junkItemIterator.hasNext()) {
            totalSize += ((JunkItem) junkItemIterator.next().getData()).size;
        }
        return SizeAdjustUtils.formatSize(context, totalSize);
    }
}
