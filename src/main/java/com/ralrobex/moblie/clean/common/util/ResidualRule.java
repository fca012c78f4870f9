package com.ralrobex.moblie.clean.common.util;

/**
 * One row of the rule file's app section: the folder an app leaves behind, kept in RuleManager's
 * residualRules under category.
 */
public final class ResidualRule {
    /**
     * One package name, or several joined by "+".
     */
    public String packageName;
    /**
     * The app's name.
     */
    public String label;
    /**
     * The folder below a volume, the key of the rule's list.
     */
    public String category;
}
