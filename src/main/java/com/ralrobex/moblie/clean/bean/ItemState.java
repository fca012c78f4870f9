package com.ralrobex.moblie.clean.bean;

import android.view.View;

public class ItemState {
    private String content, title, subtitle, subtitle2;
    private View.OnClickListener listener;

    /**
     * enabled starts false and index starts 0 until set.
     */
    private boolean enabled;
    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * The subtitle accessors use the subtitle2 field, while the field named subtitle backs
     * getSummary and setSummary.
     */
    public String getSubtitle() {
        return subtitle2;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle2 = subtitle;
    }

    public void setHint(String str) {
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public View.OnClickListener getListener() {
        return listener;
    }


    public String getContent() {
        return content;
    }

    public String getSummary() {
        return subtitle;
    }

    public void setSummary(String subtitle) {
        this.subtitle = subtitle;
    }

}
