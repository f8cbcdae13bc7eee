/*
 * Holds one scanned folder: its path, display name, cover item and images; equality and hashing
 * use only the path, so same-path folders match.
 */
package com.talnodex.picselect;

import java.util.List;

public class ImageFolder {
    String path;
    String name;
    ImageItem cover;
    List<ImageItem> images;

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ImageFolder folder = (ImageFolder) o;

        return path.equals(folder.path);

    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
