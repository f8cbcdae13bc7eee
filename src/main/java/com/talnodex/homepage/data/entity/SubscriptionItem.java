/*
 * Holds one subscription entry with a type, sub type, name, position index, a validity flag that
 * starts true and a selection flag, and moves it between Android components through Parcel. The
 * copy constructor and getCloneList give callers independent copies. The Parcel constructor reads
 * fields back in exactly the order writeToParcel writes them: three strings, an int, then two
 * bytes.
 */
package com.talnodex.homepage.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One home page subscription (a report, module or card) in the user's order; valid is false for
 * an item the user can no longer see, selected marks it on the add-subscription page.
 */
public class SubscriptionItem implements Parcelable {

    private String type;
    private String subType;
    private String name;
    private int index;
    private boolean valid = true;
    private boolean selected;

    public SubscriptionItem() {
    }

    /**
     * Copies every field, so the copy's selected flag can change without touching the source item.
     */
    public SubscriptionItem(SubscriptionItem another) {
        this.type = another.type;
        this.subType = another.subType;
        this.name = another.name;
        this.index = another.index;
        this.valid = another.valid;
        this.selected = another.selected;
    }

    protected SubscriptionItem(Parcel in) {
        type = in.readString();
        subType = in.readString();
        name = in.readString();
        index = in.readInt();
        // Each boolean travels as one byte, 1 for true and 0 for false; any nonzero byte reads
        // back as true.
        valid = in.readByte() != 0;
        selected = in.readByte() != 0;
    }

    /**
     * Copies of the items, so a caller changing them leaves the cached ones untouched.
     */
    public static List<SubscriptionItem> getCloneList(List<SubscriptionItem> items) {
        // The list is sized to the input so it doesn't grow while filling; a null items argument
        // throws NullPointerException on size().
        List<SubscriptionItem> copies = new ArrayList<>(items.size());
        for (SubscriptionItem item : items) {
            copies.add(new SubscriptionItem(item));
        }
        return copies;
    }

    public int getIndex() {
        return index;
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the Parcel constructor field for field, so a new field
        // has to go at the same position in both.
        dest.writeString(type);
        dest.writeString(subType);
        dest.writeString(name);
        dest.writeInt(index);
        dest.writeByte((byte) (valid ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild items from a Parcel, for example when a list of them is put in
     * an Intent or Bundle.
     */
    public static final Creator<SubscriptionItem> CREATOR = new Creator<SubscriptionItem>() {
        @Override
        public SubscriptionItem createFromParcel(Parcel in) {
            return new SubscriptionItem(in);
        }

        @Override
        public SubscriptionItem[] newArray(int size) {
            return new SubscriptionItem[size];
        }
    };
}
