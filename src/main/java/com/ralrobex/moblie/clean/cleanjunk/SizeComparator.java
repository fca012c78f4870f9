/*
 * Orders FileEntry items by their timestamp field, largest first; StatsObserver stores cache byte
 * counts in that field, so its entries sort biggest cache first.
 */
package com.ralrobex.moblie.clean.cleanjunk;

import com.ralrobex.moblie.clean.bean.FileEntry;

import java.util.Comparator;

final class SizeComparator implements Comparator<FileEntry> {
    @Override
    public final int compare(FileEntry one, FileEntry two) {
        long val1 = one.timestamp;
        long val2 = two.timestamp;
        if (val1 > val2) {
            return -1;
        } else if (val1 < val2) {
            return 1;
        } else {
            return 0;
        }
    }
}
