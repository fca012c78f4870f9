/*
 * Holds one listed file entry: public display fields, plus a size and path that are reached
 * through accessors. Entries can be shallow-copied with clone. They can also be ordered with
 * compareTo, which looks only at the selected flag, so a stable sort such as Collections.sort
 * moves selected entries ahead and keeps the relative order within each group.
 */
package com.ralrobex.moblie.clean.bean;

import java.io.Serializable;

public class FileEntry implements Cloneable, Serializable, Comparable<FileEntry> {
    public int count;
    public String name;
    public int priority;
    /**
     * title and summary start as empty strings, while name and path start null.
     */
    public String title = "";

    public boolean selected = false;
    public long timestamp = 0L;
    public boolean checked = false;
    public String summary = "";

    /**
     * size and path are package-private, so code outside this package reads and writes them only
     * through the getters and setters.
     */
    long size;
    String path;

    public final String getPath() {
        return this.path;
    }

    public final String getName() {
        return this.name;
    }

    public final int getCount() {
        return this.count;
    }

    public final long getSize() {
        return this.size;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setScore(float score) {
    }

    public final FileEntry clone() {
        FileEntry entry;
        try {
            // Object.clone copies each field shallowly, so the copy shares the original's String
            // references.
            entry = (FileEntry) super.clone();
            return entry;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    public final void setSize(long size) {
        this.size = size;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    // Selected entries sort before unselected ones
    public int compareTo(FileEntry other) {
        int i;
        // XOR is true only when exactly one entry is selected: this selected and the other not
        // gives -1, the reverse gives 1, and both or neither give 0.
        if (this.selected ^ other.selected) {
            if (this.selected) {
                i = -1;
            } else {
                i = 1;
            }
        } else {
            i = 0;
        }
        return i;
    }

    public final void setLevel(int level) {
    }
}
