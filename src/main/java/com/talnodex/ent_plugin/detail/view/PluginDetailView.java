/*
 * Lists the callbacks a plugin detail screen receives: a pair for the loading indicator, and one
 * callback for each loaded part. The parts are the plugin, its detail, evaluation, features, tags,
 * comments and extra information. Because each part has its own method, the parts can be delivered
 * separately.
 */
package com.talnodex.ent_plugin.detail.view;

import com.talnodex.ent_plugin.data.entity.PluginEntity;
import com.talnodex.ent_plugin.detail.model.ContentPage;
import com.talnodex.ent_plugin.detail.model.PluginDetail;
import com.talnodex.ent_plugin.detail.model.PluginEvaluation;
import com.talnodex.ent_plugin.detail.model.PluginExtra;
import com.talnodex.ent_plugin.detail.model.PluginFeature;
import com.talnodex.ent_plugin.detail.model.PluginFeatureData;

/**
 * 插件详情页
 */
public interface PluginDetailView {
    void showLoading();

    void hideLoading();

    void onPluginLoaded(PluginEntity plugin);

    void onDetailLoaded(PluginDetail detail);

    void onEvaluationLoaded(PluginEvaluation evaluation);

    void onFeaturesLoaded(PluginFeatureData features);

    void onTagListLoaded(PluginFeature tags);

    void onCommentsLoaded(ContentPage page);

    void onExtraLoaded(PluginExtra extra);
}
