/*
 * Wraps a list of junk items so the whole list travels as one Parcelable. writeToParcel writes the
 * list, and the Parcel constructor reads it back.
 */
package com.ralrobex.moblie.clean.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JunkItemNode implements Parcelable, Serializable {

    private List items = new ArrayList<JunkItem>();

    public static final Creator CREATOR = new NodeCreator();

    public JunkItemNode() {
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeList(this.items);
    }

    public JunkItemNode(Parcel parcel) {
        // JunkItem's class loader lets the Parcel resolve each element's type; the default empty
        // list is replaced, not appended to.
        this.items = parcel.readArrayList(JunkItem.class.getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    static final class NodeCreator implements Creator {

        public final JunkItemNode createFromParcel(Parcel parcel) {
            return new JunkItemNode(parcel);
        }

        public final JunkItemNode[] newArray(int size) {
            return new JunkItemNode[size];
        }
    }

}
