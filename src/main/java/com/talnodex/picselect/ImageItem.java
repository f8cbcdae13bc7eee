/*
 * Holds one gallery image's path, display name and add time; equality and hashing use only the
 * path, while ordering puts a larger dateAdded first.
 */
package com.talnodex.picselect;

public class ImageItem implements Comparable {
    String path;
    String displayName;
    long dateAdded;

    @Override
    public int compareTo(Object o) {
        return compareByDate((ImageItem) o);
    }

    ImageItem(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ImageItem imageItem = (ImageItem) o;

        if (path != null ? !path.equals(imageItem.path) : imageItem.path != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return path != null ? path.hashCode() : 0;
    }

    public int compareByDate(ImageItem dst) {
        // Negative when this image was added later, e.g. this 200 against dst 100 gives -100, so
        // this sorts first.
        return (int) (dst.dateAdded - this.dateAdded);
    }
}
