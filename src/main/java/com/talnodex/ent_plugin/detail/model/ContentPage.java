/*
 * Wraps one page of the comment list from the server as a list of PluginFeature items.
 */
package com.talnodex.ent_plugin.detail.model;

import java.util.List;

public class ContentPage {

    private List<PluginFeature> content;

    public List<PluginFeature> getContent() {
        return content;
    }

    public void setContent(List<PluginFeature> content) {
        this.content = content;
    }
}
