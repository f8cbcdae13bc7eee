/*
 * Holds a title and an id in public fields, each also readable through a getter.
 */
package com.talnodex.approval.h5.config;

public class ApproveSimilarExamineParam {
    public String title;
    public String id;

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }
}
