/*
 * Pairs a package name with its label and two public flags that callers toggle directly; the
 * constructor makes every new entry enabled and unchecked.
 */
package com.ralrobex.moblie.clean.bean;

import java.io.Serializable;

public final class PackageEntry implements Serializable {
    /**
     * Package
     */
    public String packageName;
    /**
     * Name
     */
    public String label;
    public boolean enabled;
    public boolean checked;

    public PackageEntry(String packageName, String label) {
        this.enabled = true;
        this.checked = false;
        this.packageName = packageName;
        this.label = label;
        this.enabled = true;
        this.checked = false;
    }
}
