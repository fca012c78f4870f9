/*
 * Wraps one long size, set by the constructor and public to change afterwards.
 */
package com.ralrobex.moblie.clean.cleanjunk.model;

public class SizeHolder {
    public long size;

    public SizeHolder(long pSize) {
        size = pSize;
    }
}
