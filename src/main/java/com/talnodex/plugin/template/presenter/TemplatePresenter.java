/*
 * Loads pages of local templates off the main thread and delivers them on the main looper. Each
 * call filters the whole list for the type by name and then slices out one page. loadedCount
 * remembers how far earlier pages reached, so a load-more call continues from there. The extra
 * add-template entry is added after the count, so it never shifts later pages.
 */
package com.talnodex.plugin.template.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.base.ThreadPools;
import com.talnodex.config.AppConfig;
import com.talnodex.db.entity.Template;
import com.talnodex.mgm.R;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.plugin.template.view.TemplateListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 从本地模板中按类型和名称查找，每页20个。管理员从普通入口进入时，第一页末尾多一个“添加模板”项（无id）。
 */
public class TemplatePresenter {

    /**
     * Number of real templates per page.
     */
    public static final int PAGE_SIZE = 20;

    private final TemplateListView view;
    private final boolean fromCustomer;
    /**
     * Count of real templates delivered so far; the next load-more page starts here.
     */
    private int loadedCount;

    public TemplatePresenter(TemplateListView view, boolean fromCustomer) {
        this.view = view;
        this.fromCustomer = fromCustomer;
    }

    /**
     * @param loadMore true时接着已加载的继续，否则从头加载
     */
    public void loadTemplates(final String searchText, final boolean loadMore, final String templateType) {
        // A fresh load starts from 0 even if earlier pages were loaded.
        final int start = loadMore ? loadedCount : 0;
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                List<Template> matched = new ArrayList<>();
                // A null type becomes "", and the whole list is filtered again on every page.
                for (Template template : TemplateManager.getInstance().listTemplates(templateType == null ? "" : templateType)) {
                    // The name match is a case-sensitive substring test, and an empty search
                    // accepts all templates.
                    if (TextUtils.isEmpty(searchText) || (template.getTemplateName() != null
                            && template.getTemplateName().contains(searchText))) {
                        matched.add(template);
                    }
                }
                // Both ends are clamped. For example, with 45 matches and loadedCount 40, the page
                // is items 40 to 44. A further load-more then gives an empty page. Copying the
                // subList view lets the add entry go in without changing matched.
                List<Template> page = new ArrayList<>(matched.subList(Math.min(start, matched.size()),
                        Math.min(start + PAGE_SIZE, matched.size())));
                // Counted before the add entry goes in, so that entry never moves the next start.
                loadedCount = start + page.size();
                // The add entry appears only on a fresh first page with no search, when not from a
                // customer, for an admin, and only when fewer than 20 templates matched.
                if (start == 0 && !fromCustomer && TextUtils.isEmpty(searchText) && AppConfig.isAdmin()
                        && page.size() < PAGE_SIZE) {
                    // The add entry has no template id, which lets the view tell it apart from
                    // real templates.
                    Template addEntry = new Template();
                    addEntry.setTemplateName(StringResources.getString(R.string.tianjiamoban1));
                    addEntry.setTemplateType(templateType);
                    page.add(addEntry);
                }
                final List<Template> result = page;
                // View callbacks must run on the main thread, so the result is posted to the main
                // looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        view.onTemplatesLoaded(result, loadMore);
                    }
                });
            }
        });
    }
}
