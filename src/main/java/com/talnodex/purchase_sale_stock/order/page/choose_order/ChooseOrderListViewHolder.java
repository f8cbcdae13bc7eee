/*
 * Renders one order row in the chooser list: a check box for selection, a strip of tag labels, and
 * texts for customer, number and operator, amount, time and status, each passed through keyword
 * highlighting. The constructor binds the views and reads order settings from the hosting context;
 * these settings decide how the shipping status text is built and whether it shows. bind reads the
 * Order and the search keyword from the DataItem and checks the order id against a selection list
 * that the caller owns and changes, so a rebind after a change shows the new state. Row taps go to
 * the listener set through setItemClickListener.
 */
package com.talnodex.purchase_sale_stock.order.page.choose_order;

import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.StringResources;
import com.talnodex.commodity.entity.OrderSettings;
import com.talnodex.commodity.order.format.AmountFormatter;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.ItemViewHolder;
import com.talnodex.base.ui.listener.ItemClickListener;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.data.entity.Order;
import com.talnodex.purchase_sale_stock.order.data.entity.OrderNoWithId;
import com.talnodex.purchase_sale_stock.order.page.order_list.OrderListContract;
import com.talnodex.util.DateUtils;
import com.talnodex.util.DensityUtils;

import java.util.List;

public class ChooseOrderListViewHolder extends ItemViewHolder {
	/**
	 * When false, rows that are not selected hide their check box with INVISIBLE, which keeps its
	 * space, so only an order already picked shows a tick.
	 */
	private final boolean multiSelect;
	/**
	 * The caller's list is kept by reference. bind searches it on every call, so additions or
	 * removals made by its owner appear the next time a row is bound.
	 */
	private final List<OrderNoWithId> selectedOrders;
	private ItemClickListener<Order> itemClickListener;
	/**
	 * Both flags default to true and are overwritten only when the context supplies non-null
	 * settings. If either one is true, the shipping status stays visible.
	 */
	private boolean enableTreasuryAudit = true;
	private boolean enableConsignmentConfirmation = true;

	public ChooseOrderListViewHolder(View itemView, boolean multiSelect, List<OrderNoWithId> selectedOrders) {
		super(itemView);
		this.multiSelect = multiSelect;
		this.selectedOrders = selectedOrders;
		ButterKnife.bind(this, itemView);
		// The check box cannot toggle itself; its state is set only in bind, from the selection
		// list.
		ckbDefault.setClickable(false);
		// Settings are read only when the context implements CommodityProvider; otherwise both
		// flags keep their true defaults.
		if (itemView.getContext() instanceof OrderListContract.CommodityProvider) {
			settings = ((OrderListContract.CommodityProvider) itemView.getContext()).getCommodityBrands();
			if (settings != null) {
				enableTreasuryAudit = settings.isEnableTreasuryAudit();
				enableConsignmentConfirmation = settings.isEnableConsignmentConfirmation();
			}
		}
	}

	private OrderSettings settings;

	@BindView(R.id.ckb_default) CheckBox ckbDefault;
	@BindView(R.id.tv_promotion) TextView tvPromotion; // 促销
	@BindView(R.id.tv_rollback) TextView tv_rollback; // 回退
	@BindView(R.id.tv_free) TextView tvFree; // 赠送
	@BindView(R.id.tv_modified) TextView tvModified; // 改单
	@BindView(R.id.tv_verfied) TextView tvVerfied; // 红冲
	@BindView(R.id.tags) ConstraintLayout tags;
	@BindView(R.id.tv_customer_name) TextView tvCustomerName; // 客户名称
	@BindView(R.id.tv_order_status) TextView tvOrderStatus; // 订单状态
	@BindView(R.id.tv_number_operator) TextView tv_number_operator; // 编号
	@BindView(R.id.tv_price) TextView tv_price;
	@BindView(R.id.tv_shipping_status) TextView tvShippingStatus; // 发货状态-出货状态
	@BindView(R.id.tv_pay_status) TextView tvPayStatus; // 支付状态-收款状态
	@BindView(R.id.tv_date_time_name) TextView tvDateTimeName; // 下单日期
	@BindView(R.id.cl_root) ConstraintLayout clRoot;

	@Override
	protected void bind(DataItem item, int position) {
		// The raw object must be an Order, or this cast throws. The same keyword is applied to
		// every text below, so a match is marked in red wherever it appears.
		final Order order = (Order) item.getRaw();
		final String keyword = (String) item.getExtra("keyword");
		final int markColor = StringResources.getColor(R.color.common_red);

		// There are three cases. A selected order always shows a ticked box. An unselected order
		// shows an empty box in multi-select and an invisible box in single-select. The box is
		// unchecked explicitly because recycled rows can still carry an earlier tick.
		if (OrderNoWithId.indexOf(selectedOrders, order.getOrderId()) >= 0) {
			ckbDefault.setVisibility(View.VISIBLE);
			ckbDefault.setChecked(true);
		} else {
			if (multiSelect) {
				ckbDefault.setVisibility(View.VISIBLE);
				ckbDefault.setChecked(false);
			} else {
				ckbDefault.setVisibility(View.INVISIBLE);
			}
		}

		// Each tag shows when its flag equals 1, and the promotion tag shows for any nonzero
		// special type. For example, rollback 1 with isModified 0 shows only the rollback label.
		if (!order.isAllTagHide()) {
			tags.setVisibility(View.VISIBLE);
			tvPromotion.setVisibility(order.getSpecialType() != 0 ? View.VISIBLE : View.GONE);
			tvPromotion.setText(DensityUtils.highlightKeyword(order.getSpecialText(), keyword, markColor));
			tv_rollback.setVisibility(order.getRollback() == 1 ? View.VISIBLE : View.GONE);
			tvFree.setVisibility(order.getOrderMethod() == 1 ? View.VISIBLE : View.GONE);
			tvModified.setVisibility(order.getIsModified() == 1 ? View.VISIBLE : View.GONE);
			tvVerfied.setVisibility(order.getIsCorrected() == 1 ? View.VISIBLE : View.GONE);
		} else { // 全部隐藏
			tags.setVisibility(View.GONE);
		}

		tvCustomerName.setText(DensityUtils.highlightKeyword(order.getCustomerName(), keyword, markColor));
		// Order number and operator name are first merged through a format resource, so a keyword
		// can be highlighted across the whole line.
		final String orderNumAndPrice = String.format(StringResources.getString(R.string.bianhao_jiage),
				order.getOrderNO(), order.getOperatorName());

		tv_number_operator.setText(DensityUtils.highlightKeyword(orderNumAndPrice, keyword, markColor));

		// The amount is formatted with masking before highlighting, so the keyword is matched
		// against the displayed text, not the raw number.
		tv_price.setText(
				DensityUtils.highlightKeyword(AmountFormatter.formatAmountMasked(order.getPayAmount()), keyword, markColor));

		// 显示时间
		if (order.isShowTime()) {
			String time = DateUtils.formatDateTime(order.getCreatedOn());
			time = String.format("%s", time);
			tvDateTimeName.setVisibility(View.VISIBLE);
			tvDateTimeName.setText(DensityUtils.highlightKeyword(time, keyword, markColor));
		} else { // 否则隐藏
			tvDateTimeName.setVisibility(View.GONE);
		}
		tvOrderStatus.setText(DensityUtils.highlightKeyword(order.getStatusText(), keyword, markColor));
		// The color is set in both branches because a recycled row may still carry red from an
		// earlier order.
		if (order.hasStatusAuthority()) {
			tvOrderStatus.setTextColor(ContextCompat.getColor(tvOrderStatus.getContext(), R.color.common_red));
		}else {
			tvOrderStatus.setTextColor(ContextCompat.getColor(tvOrderStatus.getContext(), com.talnodex.api.R.color.common_content));
		}
		tvShippingStatus
				.setText(DensityUtils.highlightKeyword(order.getWareAndDeliveryText(this.enableTreasuryAudit, enableConsignmentConfirmation),
						keyword, markColor));
		// The text is hidden only when both settings are off; it is still computed above in that
		// case.
		tvShippingStatus.setVisibility(enableConsignmentConfirmation || this.enableTreasuryAudit ? View.VISIBLE : View.GONE);
		tvPayStatus.setText(DensityUtils.highlightKeyword(order.getPayStatusText(), keyword, markColor));

		// A new listener is attached on each bind so that it captures the order of the row's
		// current item.
		clRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					// The position sent to the listener is the adapter position minus two.
					itemClickListener.onItemClick(ChooseOrderListViewHolder.this.getAdapterPosition() - 2, order);
				}
			}
		});
	}

	public void setItemClickListener(ItemClickListener<Order> itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
}
