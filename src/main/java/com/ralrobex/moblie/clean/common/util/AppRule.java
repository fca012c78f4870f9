/*
 * Plain data holder with public mutable fields and no logic; strings start null and ints start at
 * 0 until the parser fills them.
 */
package com.ralrobex.moblie.clean.common.util;

/**
 * One row of the rule file's cache section, as RuleManager.parseAppRule fills it and JunkCore
 * reads it.
 */
public final class AppRule {
    /**
     * Set per row by the parser, and nothing here checks it.
     */
    public String packageName;
    /**
     * The cache path below a volume, with "@1", "@2" and "@3" expanded.
     */
    public String path;
    /**
     * The kind of cache shown for the item, "Cache" when the row gives none.
     */
    public String title;
    /**
     * The app's name. The rule file has no column for it, so JunkCore falls back to the installed
     * app's label.
     */
    public String label;
    /**
     * 0 for a literal path, 1 when the path holds a "<<<" wildcard segment.
     */
    public int matchMode;
    /**
     * 1 marks a cache that is safe to clean.
     */
    public int type;
}
