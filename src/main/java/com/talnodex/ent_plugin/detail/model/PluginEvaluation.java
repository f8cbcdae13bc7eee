/*
 * A plain mutable bean holding a plugin's rating data: a score, a total, whether commenting is
 * allowed, tags and display info. In the presenter, loadEvaluation and loadSummary both deliver it
 * to onEvaluationLoaded, and submitComment sends a newly constructed one after a successful post.
 */
package com.talnodex.ent_plugin.detail.model;

import java.util.List;

public class PluginEvaluation {

    private long pluginId;
    /**
     * The score, total and canComment fields are primitives, so a new instance reports 0.0, 0 and
     * false, while the tags and displayInfo lists start out null.
     */
    private double score;
    private long total;
    private boolean canComment;
    private List<PluginTag> tags;
    private List<PluginBasicInfo> displayInfo;

    public long getPluginId() {
        return pluginId;
    }

    public void setPluginId(long pluginId) {
        this.pluginId = pluginId;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public boolean isCanComment() {
        return canComment;
    }

    public void setCanComment(boolean canComment) {
        this.canComment = canComment;
    }

    public List<PluginTag> getTags() {
        return tags;
    }

    public void setTags(List<PluginTag> tags) {
        this.tags = tags;
    }

    public List<PluginBasicInfo> getDisplayInfo() {
        return displayInfo;
    }

    public void setDisplayInfo(List<PluginBasicInfo> displayInfo) {
        this.displayInfo = displayInfo;
    }
}
