/*
 * Draws one page of the template picker grid. The GridRowView base gets the page's templates, and
 * this override builds the view for each template.
 */
package com.talnodex.im.message_chatting.chatting.interact.widget.row;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.talnodex.db.entity.Template;
import com.talnodex.im.share.view.grid.GridRowView;

import java.util.List;

/**
 * 模板选择面板的一页：每项为模板名
 */
public class TemplateRowView extends GridRowView<Template> {

    public TemplateRowView(List<Template> models) {
        super(models);
    }

    @Override
    protected View createItemView(Context context, Template model) {
        // Each item is a centered TextView showing the template name, with 24 pixels of padding
        // above and below.
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 24, 0, 24);
        view.setText(model.getTemplateName());
        return view;
    }
}
