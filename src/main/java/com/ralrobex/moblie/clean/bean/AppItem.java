package com.ralrobex.moblie.clean.bean;

import android.graphics.drawable.Drawable;

public class AppItem {
    private long cacheSize;
    public long getCacheSize() {
        return cacheSize;
    }
    private boolean selected;
    private String packageName;
    public String getPackageName() {
        return packageName;
    }
    public void setExtraInfo(String val) {
    }
    public boolean isSelected() {
        return selected;
    }

    public void setProgress(int val) {

    }

    public void setCacheSize(long val) {
        this.cacheSize = val;
    }

    public void setSize(long val) {
        this.size = val;
    }

    private long size;
    public long getSize() {
        return size;
    }
    private boolean checked;
    public boolean isChecked() {
        return checked;
    }
    private Drawable icon;
    public Drawable getIcon() {
        return icon;
    }
    private String label;
    public String getLabel() {
        return label;
    }
    public void setIcon(Drawable val) {
        this.icon = val;
    }
    public void setLabel(String val) {
        this.label = val;
    }
    public void setSelected(boolean val) {
        this.selected = val;
    }
    public void setChecked(boolean val) {
        this.checked = val;
    }
    public void setPackageName(String val) {
        this.packageName = val;
    }
}
