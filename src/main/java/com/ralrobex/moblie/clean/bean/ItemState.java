/*
 * Carries the text, an int icon id, an enabled flag and a click listener for one displayed item.
 * Setters store these values and getters return them unchanged.
 */
package com.ralrobex.moblie.clean.bean;

import android.view.View;

public class ItemState {
    /**
     * All four strings start null rather than empty, so a caller that reads one before its setter
     * runs gets null.
     */
    private String content, title, summary, subtitle;
    /**
     * Stored by reference and returned as is by getListener; it stays null until setListener is
     * called.
     */
    private View.OnClickListener listener;

    /**
     * enabled starts false and iconId starts 0 until set.
     */
    private boolean enabled;
    private int iconId;

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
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
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

}
