/*
 * Orders FileEntry items by getSize() from largest to smallest, so sorting with it puts the
 * biggest first; equal sizes compare as 0.
 */
package com.ralrobex.moblie.clean.common.util;

import com.ralrobex.moblie.clean.bean.FileEntry;

import java.util.Comparator;

// 根据size从大到小排列的比较器
public class ItemSizeComparator implements Comparator<FileEntry> {
    @Override
    public int compare(FileEntry left, FileEntry right) {
        return left.getSize() > right.getSize() ? -1 : left.getSize() < right.getSize() ? 1 : 0;
    }
}
