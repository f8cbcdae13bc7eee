/*
 * Pairs a label with a count and renders it as "name(count)", e.g. "Done(3)".
 */
package com.talnodex.approval.detail.view;

class NamedCount {
    String name;
    int count;

    public NamedCount(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name + "(" + count + ")";
    }
}
