/*
 * Binds outbound-stock rows. Each row shows the commodity title, code, stock amount, pending
 * amount, optional weight and the amount to ship. Tapping that amount can open an input dialog to
 * change it. convert uses compact, readonlyMode and the stock and pending amounts to decide
 * whether the amount is tappable and how stock is colored. showOutDialog then checks the entry
 * against a stock or pending limit, writes it into the item, rebinds every row and notifies the
 * callback. readonlyMode is read at bind time and again inside the dialog's checks.
 */
package com.talnodex.commodity.order.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnodex.StringResources;
import com.talnodex.commodity.entity.DeliveryOrderInfo;
import com.talnodex.commodity.order.listener.OutWarehouseCallback;
import com.talnodex.commodity.order.format.AmountFormatter;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DecimalParser;
import com.talnodex.util.NumberUtils;
import com.talnodex.widget.inputfilter.DecimalDigitsInputFilter;
import com.talnodex.widget.dialog.InputDialog;

import java.math.BigDecimal;
import java.util.List;

public class OutWarehouseAdapter extends BaseQuickAdapter<DeliveryOrderInfo.OrderDetailItem, BaseViewHolder> {

    /**
     * In edit mode, true caps the entry at stock even when stock covers the pending amount. In
     * readonlyMode, true removes the cap entirely.
     */
    private final boolean allowOverdraw;


    private Context context;
    /**
     * When false, every row with both amounts is tappable and the stock views are hidden. When
     * true, the stock-based rules below apply.
     */
    private boolean compact;
    private OutWarehouseCallback callback;
    private boolean readonlyMode;

    public OutWarehouseAdapter(Context context, List<DeliveryOrderInfo.OrderDetailItem> data, boolean compact, boolean allowOverdraw) {
        super(R.layout.item_goods_out_warehouse, data);
        this.context = context;
        this.compact = compact;
        this.allowOverdraw = allowOverdraw;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final DeliveryOrderInfo.OrderDetailItem item) {
        helper.setText(R.id.name_tv, buildTitle(item));
        helper.setText(R.id.order_tv, item.getCommodityCode());
        // The item's own unit also labels both amounts in the dialog message.
        helper.setText(R.id.unit3_tv, item.getUnit());

        final DeliveryOrderInfo.StockAmount storage = item.getStorage();
        if (storage != null) {
            helper.setText(R.id.num1_tv, AmountFormatter.formatAmount(storage.getAmount()));

            helper.setText(R.id.unit1_tv, storage.getUnit());
        }

        final DeliveryOrderInfo.StockAmount pre = item.getPre();
        if (pre != null) {
            helper.setText(R.id.num2_tv, AmountFormatter.formatAmount(pre.getAmount()));
            helper.setText(R.id.unit2_tv, pre.getUnit());
        }

        DeliveryOrderInfo.StockAmount weight = item.getWeight();
        if (weight != null) {
            // Weight starts with a full-width comma and is formatted by NumberUtils, unlike the
            // other amounts, which use AmountFormatter.
            helper.setText(R.id.weight_tv, "，" + NumberUtils.format(weight.getAmount(), true));
            helper.setText(R.id.unit4_tv, weight.getUnit());
        }

        final TextView view = (TextView) helper.getView(R.id.tv_out_num);
        view.setText(AmountFormatter.formatAmount(item.getAmount()));
        // Cleared first so a recycled row never keeps its previous item's tap action. Rows missing
        // stock or pending stay non-tappable.
        view.setOnClickListener(null);

        if (storage != null && pre != null) {
            final BigDecimal storageAmount = storage.getAmount();
            final BigDecimal preAmount = pre.getAmount();

            // Default colors are set before the branches so the red stock text and dimmed amount
            // from a previous item are reset.
            helper.setTextColor(R.id.tv_out_num, Color.parseColor("#333333"));
            helper.setTextColor(R.id.storage_tv, Color.parseColor("#999999"));
            helper.setTextColor(R.id.num1_tv, Color.parseColor("#999999"));
            helper.setTextColor(R.id.unit1_tv, Color.parseColor("#999999"));

            if (!compact) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showOutDialog(pre, storage, helper, item);
                    }
                });

                helper.setGone(R.id.douhao_tv, false);
                helper.setGone(R.id.storage_tv, false);
                helper.setGone(R.id.num1_tv, false);
                helper.setGone(R.id.unit1_tv, false);
                // Returns early, so non-compact rows skip the readonlyMode and stock checks below.
                return;
            }

            // Worked cases in edit mode. Stock 5 with pending 8 shows red stock and a tappable
            // amount. Stock 10 with pending 8 is tappable in default colors. Stock -2 turns stock
            // red, dims the amount and only shows a toast. Stock 0 or null shows a different
            // toast.
            if (!readonlyMode) {
                // 编辑模式
                if (storageAmount != null && storageAmount.compareTo(BigDecimal.ZERO) > 0) {
                    // 库存大于 0
                    if (storageAmount.compareTo(preAmount) < 0) {
                        // 库存量 < 待出库数量
                        helper.setTextColor(R.id.storage_tv, Color.parseColor("#FC706E"));
                        helper.setTextColor(R.id.num1_tv, Color.parseColor("#FC706E"));
                        helper.setTextColor(R.id.unit1_tv, Color.parseColor("#FC706E"));

                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showOutDialog(pre, storage, helper, item);
                            }
                        });
                    } else if (preAmount.compareTo(storageAmount) <= 0) {
                        // 库存量 >= 待出库数量
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showOutDialog(pre, storage, helper, item);
                            }
                        });
                    }
                } else if (storageAmount != null && storageAmount.compareTo(BigDecimal.ZERO) < 0) {
                    // 库存小于 0
                    helper.setTextColor(R.id.storage_tv, Color.parseColor("#FC706E"));
                    helper.setTextColor(R.id.num1_tv, Color.parseColor("#FC706E"));
                    helper.setTextColor(R.id.unit1_tv, Color.parseColor("#FC706E"));

                    view.setTextColor(Color.parseColor("#c8c8c8"));
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtils.show(context, R.string.meiyoukucunwufachuku);
                        }
                    });
                } else {
                    // 库存等于 0
                    view.setOnClickListener(v -> ToastUtils.show(context, StringResources.getString(R.string.meiyoukucun_chukutixing)));
                }
            } else {
                // 查看模式
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showOutDialog(pre, storage, helper, item);
                    }
                });
            }
        }
    }

    /**
     * Builds an InputDialog whose message lists the pending and stock amounts with the item's
     * unit. The hint, the live message color and the final check all follow one rule. In edit
     * mode, the limit is stock when pending exceeds stock or allowOverdraw is set, otherwise
     * pending. In readonlyMode, the limit is pending unless allowOverdraw lifts it.
     */
    private void showOutDialog(final DeliveryOrderInfo.StockAmount pre, final DeliveryOrderInfo.StockAmount storage, final BaseViewHolder helper, final DeliveryOrderInfo.OrderDetailItem item) {
        final BigDecimal storageAmount = storage.getAmount();
        final BigDecimal preAmount = pre.getAmount();

        final InputDialog dialog = new InputDialog(context);
        dialog.setTitle(R.string.shuruyaochukudeshuliang);
        dialog.setMessage(StringResources.getString(R.string.daichuku) + AmountFormatter.formatAmount(pre.getAmount()) + item.getUnit() + ", " +
                StringResources.getString(R.string.kucun) + AmountFormatter.formatAmount(storage.getAmount()) + item.getUnit());
        dialog.setNegativeButton(R.string.quxiao);
        dialog.setPositiveButton(com.talnodex.api.R.string.queding);

        // By that rule, the hint is shuruyaochukudeshuliang_iii when the limit is stock,
        // shuruyaochukudeshuliang_ when it is pending, and shuruyaochukudeshuliang_ii when there
        // is none.
        int hint_res = R.string.shuruyaochukudeshuliang_;
        if (readonlyMode) {
            if (!allowOverdraw) {
                hint_res = R.string.shuruyaochukudeshuliang_;
            } else {
                hint_res = R.string.shuruyaochukudeshuliang_ii;
            }
        } else {
            if (!(preAmount.compareTo(storageAmount) <= 0)) {
                if (allowOverdraw) {
                    hint_res = R.string.shuruyaochukudeshuliang_iii;
                } else {
                    hint_res = R.string.shuruyaochukudeshuliang_iii;
                }
            } else {
                if (allowOverdraw) {
                    hint_res = R.string.shuruyaochukudeshuliang_iii;
                } else {
                    hint_res = R.string.shuruyaochukudeshuliang_;
                }
            }
        }
        dialog.setInputHint(StringResources.getString(hint_res));

        dialog.setMaxLength(9);
        dialog.setMessageColor(Color.parseColor("#e15151"));
        dialog.setInputTextColor(Color.parseColor("#666666"));

        // Zero amount decimals gives a digits-only keyboard; otherwise a decimal point is allowed.
        // The filter below is given the same decimal count.
        if (AmountFormatter.getAmountDecimals() == 0) {
            dialog.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            dialog.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }

        dialog.getInputView().setFilters(new InputFilter[]{new DecimalDigitsInputFilter(AmountFormatter.getAmountDecimals())});

        dialog.getInputView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String amount = s.toString();
                if (TextUtils.isEmpty(amount)) {
                    dialog.getMessageView().setTextColor(Color.parseColor("#666666"));
                } else {
                    if (!readonlyMode) {
                        // 编辑模式
                        if (!(preAmount.compareTo(storageAmount) <= 0) || allowOverdraw) {
                            // 待出库数量>库存量
                            if (new BigDecimal(amount).compareTo(storageAmount) > 0) {
                                dialog.getMessageView().setTextColor(Color.parseColor("#e15151"));
                            } else {
                                dialog.getMessageView().setTextColor(Color.parseColor("#666666"));
                            }
                        } else {
                            // 库存量>=待出库数量
                            if (new BigDecimal(amount).compareTo(preAmount) > 0) {
                                dialog.getMessageView().setTextColor(Color.parseColor("#e15151"));
                            } else {
                                dialog.getMessageView().setTextColor(Color.parseColor("#666666"));
                            }
                        }
                    } else {
                        // 查看模式
                        if (!allowOverdraw) {
                            if (new BigDecimal(amount).compareTo(preAmount) > 0) {
                                dialog.getMessageView().setTextColor(Color.parseColor("#e15151"));
                            } else {
                                dialog.getMessageView().setTextColor(Color.parseColor("#666666"));
                            }
                        } else {
                            dialog.getMessageView().setTextColor(Color.parseColor("#666666"));
                        }
                    }
                }
            }
        });

        dialog.setInputListener(new InputDialog.InputListener() {
            @Override
            public void onTextChanged(String text) {
            }

            @Override
            public boolean validate(String originalText) {
                // Empty input is validated and, if it passes, saved as 0. Returning false after a
                // toast rejects the entry without touching the item.
                if (TextUtils.isEmpty(originalText)) {
                    originalText = "0";
                }
                if (!readonlyMode) {
                    // 编辑模式
                    if (!(preAmount.compareTo(storageAmount) <= 0) || allowOverdraw) {
                        // 待出库数量>库存量
                        if (new BigDecimal(originalText).compareTo(storageAmount) > 0) {
                            ToastUtils.show(context, R.string.bencichukushuliangbunengdayukucunshuliang);
                            return false;
                        }
                    } else {
                        // 库存量>=待出库数量
                        if (new BigDecimal(originalText).compareTo(preAmount) > 0) {
                            ToastUtils.show(context, R.string.bencichukushuliangbunengdayudaichukushuliang);
                            return false;
                        }
                    }
                } else {
                    // 查看模式
                    if (!allowOverdraw) {
                        if (new BigDecimal(originalText).compareTo(preAmount) > 0) {
                            ToastUtils.show(context, R.string.bencichukushuliangbunengdayudaichukushuliang);
                            return false;
                        }
                    }
                }
                // Only a passing entry reaches this point. DecimalParser sets the item's amount,
                // notifyDataSetChanged rebinds every row so the new amount and tap rules show, and
                // the callback lets the owner react.
                item.setAmount(DecimalParser.parse(originalText));
                notifyDataSetChanged();

                if (callback != null) {
                    callback.onDataChanged();
                }

                return true;
            }
        }).show();
    }

    /**
     * Appends key and value pairs after " | ", joining everything with '-', then cuts the final
     * '-'. For example, "Tea" with specs color=Red and size=L gives "Tea | color-Red-size-L". With
     * no specs, the name is returned alone.
     */
    private String buildTitle(DeliveryOrderInfo.OrderDetailItem item) {
        String commodityName = item.getCommodityName();
        List<DeliveryOrderInfo.Spec> specList = item.getSpecList();
        if (!CollectionUtils.isEmpty(specList)) {
            StringBuilder builder = new StringBuilder();
            for (DeliveryOrderInfo.Spec spec : specList) {
                builder.append(spec.getKey() + "-" + spec.getValue() + "-");
            }
            String str = builder.toString();
            commodityName = commodityName + " | " + str.substring(0, str.length() - 1);
        }
        return commodityName;
    }

    /**
     * Called after each accepted dialog entry; it may stay null.
     */
    public void setCallback(OutWarehouseCallback callback) {
        this.callback = callback;
    }

    /**
     * A change shows only after rows rebind; dialogs opened afterwards use the new value in their
     * checks.
     */
    public void setReadonlyMode(boolean readonlyMode) {
        this.readonlyMode = readonlyMode;
    }
}
