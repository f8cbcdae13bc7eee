/*
 * Shows one promotion, fetched by type and id. start() puts the id and type in the intent, and
 * onCreate reads them into a query map for PromotionSourceRouter.queryDetail. Both callback
 * branches move to the main thread. There, show fills in the title, tag, rule lines and goods
 * names, or a toast shows the failure message.
 */
package com.talnodex.purchase_sale_stock.promotion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import cn.talnodex.promotion.Promotion;
import cn.talnodex.promotion.PromotionCommodity;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.promotion.data.entity.PromotionQueryKeys;
import com.talnodex.purchase_sale_stock.promotion.source.PromotionSourceRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One promotion (a promotion card, a row of the promotion list): its title, tag, rules and goods,
 * from {@link PromotionSourceRouter}'s detail query by type and id.
 */
public class PromotionDetailsActivtiy extends BaseActivity {
    /**
     * Intent extra keys shared by start() and onCreate.
     */
    private static final String EXTRA_ID = "promotionId";
    private static final String EXTRA_TYPE = "promotionType";

    /**
     * Opens the promotion; with a requestCode of 0 or more from an activity, for its result.
     */
    public static void start(Context context, int requestCode, long promotionId, int type) {
        Intent intent = new Intent(context, PromotionDetailsActivtiy.class);
        intent.putExtra(EXTRA_ID, promotionId);
        intent.putExtra(EXTRA_TYPE, type);
        // Starts for a result only from an Activity with a non-negative code; the list passes -1
        // and gets a plain start.
        if (requestCode >= 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            // Android requires a new task when an activity is started from a context that is not
            // an Activity.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_promotion_details);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<String, Object> params = new HashMap<>();
        // A missing type reads as 0 and a missing id as -1.
        params.put(PromotionQueryKeys.TYPE, getIntent().getIntExtra(EXTRA_TYPE, 0));
        params.put(PromotionQueryKeys.ID, getIntent().getLongExtra(EXTRA_ID, -1));
        // the server's answer comes on the request's pool thread: it is shown on the main thread
        PromotionSourceRouter.create().queryDetail(params, new DataCallback<Promotion>() {
            @Override
            public void onSuccess(final Promotion promotion) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        show(promotion);
                    }
                });
            }

            @Override
            public void onFailure(int code, final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // No toast is shown once the page is finishing.
                        if (!isFinishing()) {
                            showToast2(message);
                        }
                    }
                });
            }
        });
    }

    private void show(Promotion promotion) {
        // The answer can arrive after the page has started finishing, and it is then dropped, as
        // is a null promotion.
        if (isFinishing() || promotion == null) {
            return;
        }
        ((TextView) findViewById(R.id.tv_promotion_title)).setText(promotion.getPromotionTitle());
        ((TextView) findViewById(R.id.tv_promotion_tag)).setText(promotion.getTag());
        ((TextView) findViewById(R.id.tv_promotion_text)).setText(TextUtils.join("\n", promotion.getTexts()));
        List<String> goods = new ArrayList<>();
        // With no goods list, the goods text stays empty.
        if (promotion.getPromotionCommoditys() != null) {
            for (PromotionCommodity commodity : promotion.getPromotionCommoditys()) {
                goods.add(commodity.getCommodityName());
            }
        }
        ((TextView) findViewById(R.id.tv_promotion_goods)).setText(TextUtils.join("\n", goods));
    }
}
