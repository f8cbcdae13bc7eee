/*
 * Lists promotions page by page in a DataListFragment. onCreate adds the fragment and then builds
 * a DataListPresenter. Its loader turns each page request into a PromotionSourceRouter.queryList
 * call with page number and size. It wraps each Promotion as the raw value of a DataItem and
 * passes the page, or the failure, to the presenter's callback. PromotionViewHolder shows the
 * title, tag and rule lines and opens PromotionDetailsActivtiy for the tapped promotion.
 */
package com.talnodex.purchase_sale_stock.promotion;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.talnodex.promotion.Promotion;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.DataListAdapter;
import com.talnodex.common.page.data.custom.list.DataListFragment;
import com.talnodex.common.page.data.custom.list.DataListPresenter;
import com.talnodex.common.page.data.custom.list.DataLoader;
import com.talnodex.common.page.data.custom.list.ItemViewHolder;
import com.talnodex.common.page.data.custom.list.ViewHolderFactory;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.promotion.data.entity.PromotionQueryKeys;
import com.talnodex.purchase_sale_stock.promotion.source.PromotionSourceRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The work page's promotion module (F_PSI_PROMOTION): the promotions paged from
 * {@link PromotionSourceRouter} (the server, or its cached answers when offline); a row opens
 * {@link PromotionDetailsActivtiy}.
 */
public class PromotionListActivity extends BaseActivity {

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_promotion_list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One router serves every page the loader asks for.
        final PromotionSourceRouter source = PromotionSourceRouter.create();
        DataListFragment list = DataListFragment.newInstance();
        list.setAdapter(new DataListAdapter(this)
                .setDefaultLayoutRes(R.layout.item_promotion_list)
                .setViewHolderFactory(new ViewHolderFactory() {
                    @Override
                    public ItemViewHolder createViewHolder(View view, int viewType) {
                        return new PromotionViewHolder(view);
                    }
                }));
        // commitNow attaches the fragment at once, before the presenter is attached to it and
        // before the first reload.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_fragment_container, list).commitNow();
        // Pages start at 1 with 30 rows each, and the presenter supplies pageNum and pageSize to
        // loadPage.
        DataListPresenter pager = new DataListPresenter(1, 30, new DataLoader() {
            @Override
            public void loadPage(int pageNum, int pageSize, final DataCallback<List<DataItem>> callback) {
                Map<String, Object> params = new HashMap<>();
                params.put(PromotionQueryKeys.PAGE_NUM, pageNum);
                params.put(PromotionQueryKeys.PAGE_SIZE, pageSize);
                source.queryList(params, new DataCallback<List<Promotion>>() {
                    @Override
                    public void onSuccess(List<Promotion> promotions) {
                        List<DataItem> items = new ArrayList<>();
                        // A null answer becomes an empty page rather than a failure.
                        if (promotions != null) {
                            for (Promotion promotion : promotions) {
                                // Only the raw value is set, and the holder reads it back with
                                // getRaw.
                                items.add(new DataItem(null, null, promotion));
                            }
                        }
                        callback.onSuccess(items);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        callback.onFailure(code, message);
                    }
                });
            }
        });
        // The presenter and the fragment are linked both ways before the first load starts.
        pager.attachView(list);
        list.setPresenter(pager);
        pager.reload();
    }

    private static class PromotionViewHolder extends ItemViewHolder {
        private Promotion promotion;

        /**
         * The click handler is set once and reads the promotion field, so a recycled holder opens
         * whatever it last bound, and taps before any bind do nothing.
         */
        PromotionViewHolder(final View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (promotion != null) {
                        // A request code of -1 starts the details page without waiting for a
                        // result.
                        PromotionDetailsActivtiy.start(itemView.getContext(), -1, promotion.getPromotionId(), promotion.getTypeValue());
                    }
                }
            });
        }

        @Override
        protected void bind(DataItem item, int position) {
            promotion = (Promotion) item.getRaw();
            ((TextView) itemView.findViewById(R.id.tv_promotion_title)).setText(promotion.getPromotionTitle());
            ((TextView) itemView.findViewById(R.id.tv_promotion_tag)).setText(promotion.getTag());
            ((TextView) itemView.findViewById(R.id.tv_promotion_text)).setText(TextUtils.join("\n", promotion.getTexts()));
        }
    }
}
