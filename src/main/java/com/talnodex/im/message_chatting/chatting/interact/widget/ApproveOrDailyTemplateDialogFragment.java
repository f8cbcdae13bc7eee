/*
 * Shows the templates registered for one type in a paged grid inside a dialog anchored to the
 * bottom of the screen, and opens the chosen template's page. initData reads the template type
 * from the arguments before initViews binds the views and installs the inner provider, which needs
 * that type. The provider loads the templates on first request and then reuses them. A tap on any
 * grid item opens a URL through PluginManager and closes the dialog.
 */
package com.talnodex.im.message_chatting.chatting.interact.widget;

import android.view.Gravity;
import android.view.View;
import android.view.Window;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.StringResources;
import com.talnodex.config.UrlConfig;
import com.talnodex.db.entity.Template;
import com.talnodex.im.message_chatting.chatting.interact.function_column.widget.GridItemDataProvider;
import com.talnodex.im.message_chatting.chatting.interact.function_column.widget.GridItemPagerView;
import com.talnodex.im.message_chatting.chatting.interact.util.PageUtil;
import com.talnodex.im.message_chatting.chatting.interact.widget.row.TemplateRowView;
import com.talnodex.lib.common.view.BaseDialogFragment;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginManager;
import com.talnodex.plugin.template.TemplateManager;

import java.util.List;

/**
 *
 * 审批和日志有注册的模板，可以调用这个弹出框
 *
 */
public class ApproveOrDailyTemplateDialogFragment extends BaseDialogFragment {

    @BindView(R.id.grid_item_container)
    GridItemPagerView<Template> gridItemPagerView;

    private String templateType;

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_grid_item_dialog;
    }

    @Override
    protected void initData() {
        setStyle(STYLE_NORMAL, R.style.Dialog_Fullscreen_notitle);
        // The fragment must be created with arguments: getArguments() returns null when none were
        // set, and this line then throws a NullPointerException.
        templateType = getArguments().getString("key_template_type");
    }

    @Override
    protected void initViews(View parentView) {
        ButterKnife.bind(this, parentView);
        TemplatePagerProvider provider = new TemplatePagerProvider();
        gridItemPagerView.setDataProvider(provider);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                // Both the dialog and its window are null-checked, so nothing is repositioned when
                // no dialog window exists.
                window.setGravity(Gravity.BOTTOM);
            }
        }
    }

    @OnClick(R.id.cancel)
    public void cancel(View view){
        dismissIfAdded();
    }

    class TemplatePagerProvider implements GridItemDataProvider<Template> {

        /**
         * Cached after the first getRows call, so templates registered later are not shown until a
         * new provider is built.
         */
        List<List<Template>> rows;

        @Override
        public List<List<Template>> getRows() {
            if (rows == null) {
                List<Template> list = TemplateManager.getInstance().getTemplates(templateType);
                // The template list is split into groups of 8 by PageUtil, and the grid pages over
                // these groups.
                rows = PageUtil.split(list, 8);
            }
            return rows;
        }

        @Override
        public com.talnodex.im.share.view.grid.GridRowView createRowView(List<Template> models) {
            return new TemplateRowView(models);
        }

        @Override
        public GridItemPagerView.OnItemClickListener createItemClickListener() {
            return new GridItemPagerView.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView) {
                    // Each item view must carry its Template under R.id.data, or this cast
                    // fails.
                    Template item = (Template) itemView.getTag(R.id.data);
                    String templateId = item.getTemplateId();
                    String url;
                    // 添加模板的项
                    if (StringResources.getString(R.string.tianjiamoban1).equals(item.getTemplateName()) && templateId == null) {
                        url = UrlConfig.getAddTemplateUrl(templateType);
                        PluginManager.openUrl(activity, url);
                    } else {
                        // The template version is looked up at each click, so the URL carries the
                        // version registered at that moment.
                        url = UrlConfig.getTemplateUrl(templateType, templateId,
                                TemplateManager.getInstance().getTemplateVersion(templateType, templateId), true);
                        PluginManager.openUrl(activity, url);
                    }
                    // Runs after either branch, so the dialog closes whatever the user picked.
                    dismissIfAdded();
                }
            };
        }
    }
}
