/*
 * Renders one receipt header, a single ChangeLogDetail, through BaseSingleAdapter. inflateHolder
 * builds a ViewHolder that sets labels, bold text and click handlers once, and bindData fills
 * numbers, colours and visibility on each bind. The flags freightEditable, freightChangeable and
 * receiveEditable and the listener come from setters. The holder copies the flags and listener
 * when it is inflated, while bindData reads the fields afresh. Taps on the receive button, freight
 * amount or freight icon go back to the host through OnItemEditListener with the bound detail.
 */
package com.talnodex.commodity.order.adapter;

import android.support.constraint.Group;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.StringResources;
import com.talnodex.commodity.order.entity.ChangeLogDetail;
import com.talnodex.commodity.order.format.AmountFormatter;
import com.talnodex.common.adapter.BaseSingleAdapter;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DateUtils;

import java.math.BigDecimal;

public class ReceiptTitleAdapter extends BaseSingleAdapter<ChangeLogDetail, ReceiptTitleAdapter.ViewHolder> {

    /**
     * Fixed at construction. In the holder constructor it decides whether freight views can appear
     * and which label strings the totals use.
     */
    private final boolean returnMode;
    /**
     * The holder captures this at inflation, so it must be set before inflateHolder runs; while it
     * is null, taps do nothing.
     */
    private OnItemEditListener listener;
    private boolean freightEditable;
    private boolean freightChangeable;
    private boolean receiveEditable;

    ReceiptTitleAdapter(ChangeLogDetail title, boolean returnMode) {
        super(title);
        this.returnMode = returnMode;
    }

    public void setListener(OnItemEditListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindData(ViewHolder itemViewHolder) {
        ChangeLogDetail detail = itemViewHolder.getData();
        itemViewHolder.tvNumber.setText(detail.getSendNo());
        itemViewHolder.tvTime.setText(DateUtils.formatDateTime(detail.getMakeTime()));
        itemViewHolder.tvEmp.setText(detail.getManagerName());
        // A missing freight is replaced by zero on the detail itself, so later readers of
        // getFreight, including the freight click handlers, see 0 instead of null.
        if (detail.getFreight() == null) {
            detail.setFreight(new BigDecimal(0));
        }
        itemViewHolder.tvYunfeiheji.setText(AmountFormatter.formatAmount(detail.getFreight()));
        itemViewHolder.tvYingfujine.setText(AmountFormatter.formatAmount(detail.getAmount()));
        // getCountInfo and its four amounts are dereferenced without checks, so none may be null.
        BigDecimal fahuoheji = detail.getCountInfo().getSendNum();
        BigDecimal fahuohuozhiheji = detail.getCountInfo().getSendAmount();
        BigDecimal shouhuoheji = detail.getCountInfo().getReceiveNum();
        BigDecimal shuohuohuozhiheji = detail.getCountInfo().getReceiveAmount();
        itemViewHolder.tvFahuoheji.setText(AmountFormatter.formatAmount(fahuoheji));
        itemViewHolder.tvShouhuoheji.setText(AmountFormatter.formatAmount(shouhuoheji));
        itemViewHolder.tvFahuohuozhiheji.setText(AmountFormatter.formatAmount(fahuohuozhiheji));
        itemViewHolder.tvShouhuohuozhiheji.setText(AmountFormatter.formatAmount(shuohuohuozhiheji));
        // compareTo ignores scale, so 5.0 received against 5.00 sent counts as equal and stays
        // light_black; any real difference turns the received total main_red. Only the received
        // totals are flagged this way.
        if (shouhuoheji.compareTo(fahuoheji) != 0) {
            itemViewHolder.tvShouhuoheji.setTextColor(StringResources.getColor(com.talnodex.api.R.color.main_red));
        } else {
            itemViewHolder.tvShouhuoheji.setTextColor(StringResources.getColor(R.color.light_black));
        }
        if (shuohuohuozhiheji.compareTo(fahuohuozhiheji) != 0) {
            itemViewHolder.tvShouhuohuozhiheji.setTextColor(StringResources.getColor(com.talnodex.api.R.color.main_red));
        } else {
            itemViewHolder.tvShouhuohuozhiheji.setTextColor(StringResources.getColor(R.color.light_black));
        }

        // This branch only switches the receive button to grey text and a grey outline; the
        // editable look is whatever the layout provides.
        if (!detail.isEditAble()) {
            itemViewHolder.tvXiugaishouhuo.setTextColor(StringResources.getColor(R.color.grey));
            itemViewHolder.tvXiugaishouhuo.setBackgroundResource(R.drawable.round_corner_bg_grey9_stroke);
        }

        // State 1, which the freight click handler also treats as void, greys the row, hides both
        // edit controls and shows the yizuofei string instead of the state name.
        if (detail.getState() == 1) {
            applyGreyColors(itemViewHolder);
            itemViewHolder.tvXiugaishouhuo.setVisibility(View.GONE);
            itemViewHolder.imgYunfeixiugai.setVisibility(View.GONE);
            itemViewHolder.tvStatus.setText(StringResources.getString(R.string.yizuofei));
        } else {
            // applyNormalColors leaves the two received totals untouched, so the red or black from
            // the mismatch check above survives; applyGreyColors in the other branch overrides
            // them.
            applyNormalColors(itemViewHolder);
            if (receiveEditable) {
                itemViewHolder.tvXiugaishouhuo.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.tvXiugaishouhuo.setVisibility(View.GONE);
            }
            // The freight icon needs both flags to be true; any other combination hides it.
            if (freightEditable) {
                if (freightChangeable) {
                    itemViewHolder.imgYunfeixiugai.setVisibility(View.VISIBLE);
                } else {
                    itemViewHolder.imgYunfeixiugai.setVisibility(View.GONE);
                }
            } else {
                itemViewHolder.imgYunfeixiugai.setVisibility(View.GONE);
            }
            itemViewHolder.tvStatus.setText(detail.getStateName());
        }

        // This runs last, so an empty model list hides the freight and receive controls whatever
        // the state branch showed.
        if (CollectionUtils.isEmpty(detail.getModelList())) {
            //无产品的情况
            itemViewHolder.groupNoCommodity.setVisibility(View.GONE);
            itemViewHolder.imgYunfeixiugai.setVisibility(View.GONE);
            itemViewHolder.tvYunfeiheji.setVisibility(View.GONE);
            itemViewHolder.tvYunfeihejiLable.setVisibility(View.GONE);
            itemViewHolder.tvXiugaishouhuo.setVisibility(View.GONE);
        } else {
            itemViewHolder.groupNoCommodity.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restores the usual colours for a row that is not void; the received totals are left to the
     * mismatch check in bindData.
     */
    private void applyNormalColors(ViewHolder itemViewHolder) {
        itemViewHolder.tvNumber.setTextColor(StringResources.getColor(R.color.light_black));
        itemViewHolder.tvYunfeiheji.setTextColor(StringResources.getColor(R.color.light_black));
        itemViewHolder.tvYingfujine.setTextColor(StringResources.getColor(R.color.light_black));
        itemViewHolder.tvFahuoheji.setTextColor(StringResources.getColor(R.color.light_black));
        itemViewHolder.tvFahuohuozhiheji.setTextColor(StringResources.getColor(R.color.light_black));
        itemViewHolder.tvYunfeihejiLable.setTextColor(StringResources.getColor(R.color.grey_6));
        itemViewHolder.tvYingfujineLable.setTextColor(StringResources.getColor(R.color.light_black));
    }

    /**
     * Greys every number and label, the received totals included, so a void row never shows
     * mismatch red.
     */
    private void applyGreyColors(ViewHolder itemViewHolder) {
        itemViewHolder.tvNumber.setTextColor(StringResources.getColor(R.color.grey));
        itemViewHolder.tvYunfeiheji.setTextColor(StringResources.getColor(R.color.grey));
        itemViewHolder.tvYingfujine.setTextColor(StringResources.getColor(R.color.grey));
        itemViewHolder.tvFahuoheji.setTextColor(StringResources.getColor(R.color.grey));
        itemViewHolder.tvShouhuoheji.setTextColor(StringResources.getColor(R.color.grey));
        itemViewHolder.tvFahuohuozhiheji.setTextColor(StringResources.getColor(R.color.grey));
        itemViewHolder.tvShouhuohuozhiheji.setTextColor(StringResources.getColor(R.color.grey));
        itemViewHolder.tvYunfeihejiLable.setTextColor(StringResources.getColor(R.color.grey));
        itemViewHolder.tvYingfujineLable.setTextColor(StringResources.getColor(R.color.grey));
    }

    /**
     * returnMode, the freight flags and the listener are read at this moment; setters called after
     * inflation do not reach the holder's constructor work or its click handlers.
     */
    @Override
    protected ViewHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.layout_psi_order_receipt_title, parent, false);
        return new ViewHolder(view, returnMode, freightChangeable, freightEditable, listener);
    }

    public void setFreightEditable(boolean freightEditable) {
        this.freightEditable = freightEditable;
    }

    public void setFreightChangeable(boolean freightChangeable) {
        this.freightChangeable = freightChangeable;
    }

    public void setReceiveEditable(boolean receiveEditable) {
        this.receiveEditable = receiveEditable;
    }

    /**
     * Holds the header's bound views. Its constructor sets fixed styling, labels and click
     * handlers, and getData from the base holder supplies the detail at click time.
     */
    static class ViewHolder extends BaseSingleAdapter.BaseViewHolder<ChangeLogDetail> {

        @BindView(R.id.tv_status)
        TextView tvStatus;
        @BindView(R.id.tv_number)
        TextView tvNumber;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_emp)
        TextView tvEmp;
        @BindView(R.id.tv_fahuoheji_lable)
        TextView tvFahuohejiLable;
        @BindView(R.id.tv_shouhuoheji_lable)
        TextView tvShouhuohejiLable;
        @BindView(R.id.tv_fahuoheji)
        TextView tvFahuoheji;
        @BindView(R.id.tv_shouhuoheji)
        TextView tvShouhuoheji;
        @BindView(R.id.tv_fahuohuozhiheji_lable)
        TextView tvFahuohuozhihejiLable;
        @BindView(R.id.tv_shouhuohuozhiheji_lable)
        TextView tvShouhuohuozhihejiLable;
        @BindView(R.id.tv_fahuohuozhiheji)
        TextView tvFahuohuozhiheji;
        @BindView(R.id.tv_shouhuohuozhiheji)
        TextView tvShouhuohuozhiheji;
        @BindView(R.id.tv_yunfeiheji_lable)
        TextView tvYunfeihejiLable;
        @BindView(R.id.tv_yunfeiheji)
        TextView tvYunfeiheji;
        @BindView(R.id.img_yunfeixiugai)
        ImageView imgYunfeixiugai;
        @BindView(R.id.tv_yingfujine_lable)
        TextView tvYingfujineLable;
        @BindView(R.id.tv_yingfujine)
        TextView tvYingfujine;
        @BindView(R.id.tv_xiugaishouhuo)
        TextView tvXiugaishouhuo;
        @BindView(R.id.group_no_commodity)
        Group groupNoCommodity;

        /**
         * ButterKnife.bind must run first, because every field below is null until the binding
         * fills it.
         */
        protected ViewHolder(View itemView, boolean returnMode, boolean freightChangeable, boolean freightEditable, OnItemEditListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            tvYingfujine.getPaint().setFakeBoldText(true);
            tvFahuohuozhiheji.getPaint().setFakeBoldText(true);
            tvFahuoheji.getPaint().setFakeBoldText(true);
            tvShouhuohuozhiheji.getPaint().setFakeBoldText(true);
            tvShouhuoheji.getPaint().setFakeBoldText(true);
            tvStatus.getPaint().setFakeBoldText(true);
            tvNumber.getPaint().setFakeBoldText(true);

            // Forwards receive taps only when the freightEditable value copied at inflation is
            // true and a listener is set.
            tvXiugaishouhuo.setOnClickListener(v -> {
                if (freightEditable && listener != null) {
                    listener.onReceiveClick(getData());
                }
            });
            // The freight icon and the freight amount share this handler. It checks the state at
            // tap time, so a detail that becomes void after inflation stops reporting freight
            // taps.
            View.OnClickListener listener1 = view1 -> {
                boolean isVoid = getData().getState() == 1;
                if (!isVoid) {
                    if (freightEditable && listener != null) {
                        listener.onFreightClick(getData());
                    }
                }
            };
            imgYunfeixiugai.setOnClickListener(listener1);
            tvYunfeiheji.setOnClickListener(listener1);
            // With returnMode false, the totals take the tuihuoshangpinshuliang and tuihuohuozhi
            // strings, the amount label becomes yingtuijine, and all freight views are hidden.
            // With it true, freight views follow freightChangeable.
            if (!returnMode) {
                tvFahuohejiLable.setText(R.string.tuihuoshangpinshuliang);
                tvFahuohuozhihejiLable.setText(R.string.tuihuohuozhi);
                imgYunfeixiugai.setVisibility(View.GONE);
                tvYunfeiheji.setVisibility(View.GONE);
                tvYunfeihejiLable.setVisibility(View.GONE);
                tvYingfujineLable.setText(R.string.yingtuijine);
            } else {
                imgYunfeixiugai.setVisibility(freightChangeable ? View.VISIBLE : View.GONE);
                tvYunfeiheji.setVisibility(freightChangeable ? View.VISIBLE : View.GONE);
                tvYunfeihejiLable.setVisibility(freightChangeable ? View.VISIBLE : View.GONE);
            }
            // Runs after the returnMode branch, so a false freightEditable hides the receive
            // button and the freight icon even when freightChangeable showed the icon; bindData
            // sets them again from the current fields on each bind.
            if(!freightEditable){
                tvXiugaishouhuo.setVisibility(View.GONE);
                imgYunfeixiugai.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Host callbacks for the header's edit controls; each one receives the bound ChangeLogDetail.
     */
    public interface OnItemEditListener {
        void onReceiveClick(ChangeLogDetail detail);

        void onFreightClick(ChangeLogDetail detail);
    }
}
