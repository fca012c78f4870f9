/*
 * Records four strings (package name, app name, path, description) behind private fields with no
 * setters. Instances can cross Android component boundaries as a Parcelable and can also be
 * Java-serialized. writeToParcel and the creator must keep the same field order, because the
 * strings are written and read back in one fixed sequence.
 */
package com.ralrobex.moblie.clean.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Project junk module entity class
 */
public final class JunkItem implements Parcelable, Serializable {

    private String packageName;
    private String appName;
    private String path;
    private String description;

    /**
     * Android looks up this public static CREATOR field by name when it rebuilds instances from a
     * Parcel.
     */
    public static final Creator CREATOR = new ItemCreator();

    public JunkItem(String packageName, String appName, String path, String description) {
        this.packageName = packageName;
        this.appName = appName;
        this.path = path;
        this.description = description;
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.packageName);
        parcel.writeString(this.appName);
        parcel.writeString(this.path);
        parcel.writeString(this.description);
    }

    public final int describeContents() {
        return 0;
    }

    static final class ItemCreator implements Parcelable.Creator {

        public final JunkItem createFromParcel(Parcel parcel) {
            // Java evaluates arguments left to right, so the four readString calls take values in
            // the order writeToParcel wrote them; reordering either side would swap fields.
            return new JunkItem(parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString());
        }

        public final JunkItem[] newArray(int size) {
            return new JunkItem[size];
        }
    }

}
