/*
 * Holds two byte counts, a total and an extra amount, as public mutable fields.
 */
package com.ralrobex.moblie.clean.cleanjunk.model;

public final class CacheStats {
    public long totalBytes;
    public long extraBytes;
}
