/*
 * A plain mutable bean for a plugin's structure response: its id, a text description, and lists of
 * structure and recommendation items. The presenter's loadStructure receives it as the converted
 * payload and passes it on to onDetailLoaded.
 */
package com.talnodex.ent_plugin.detail.model;

import java.util.List;

public class PluginDetail {

    /**
     * pluginId is a primitive long, so an instance whose id was never set reads 0 rather than
     * null.
     */
    private long pluginId;
    private String textDescription;
    private List<PluginStructureItem> structure;
    private List<PluginRecommendItem> recommend;

    public long getPluginId() {
        return pluginId;
    }

    public void setPluginId(long pluginId) {
        this.pluginId = pluginId;
    }

    public String getTextDescription() {
        return textDescription;
    }

    public void setTextDescription(String textDescription) {
        this.textDescription = textDescription;
    }

    public List<PluginStructureItem> getStructure() {
        return structure;
    }

    public void setStructure(List<PluginStructureItem> structure) {
        this.structure = structure;
    }

    public List<PluginRecommendItem> getRecommend() {
        return recommend;
    }

    public void setRecommend(List<PluginRecommendItem> recommend) {
        this.recommend = recommend;
    }
}
