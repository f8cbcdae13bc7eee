/*
 * Supplies the texts and click handling for an order-status card built from a
 * JxcOrderStatusHomePage. Each count getter formats a label and a value, with the fixed unit
 * string 笔, through ReportTextFormatter, and falls back to "0" when no page has been set. The four
 * waiting-count labels carry an arrow suffix. getClickListener opens SimpleOrderListActivity with
 * one of four OrderListStatus values, chosen by which of four view IDs was tapped. The title and
 * footnote texts do not depend on the page.
 */
package com.talnodex.report.firstpage;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.data.enums.OrderListStatus;
import com.talnodex.purchase_sale_stock.order.page.order_list.SimpleOrderListActivity;
import com.talnodex.report.entity.JxcOrderStatusHomePage;
import com.talnodex.report.permission.ReportTextFormatter;
import com.talnodex.util.DensityUtils;

public class OrderStatusCard extends ReportValueHelper implements StatusCardItem {
   private JxcOrderStatusHomePage homePage;
   private int textColor;
   /**
    * textSize and subTextSize are the two size arguments that every formatCard call in this class
    * receives.
    */
   private int textSize = 18;
   private int subTextSize = 11;
   /**
    * Appended only to the four waiting-count labels; the completed and percent labels have no
    * suffix.
    */
   private String arrowSuffix = " >";

   public OrderStatusCard() {
      // The color is read once at construction from the application context, so the card can be
      // created before any page data exists.
      this.textColor = SOSApplication.getAppContext().getResources().getColor(R.color.report_visit_new);
   }

   public void setHomePage(JxcOrderStatusHomePage homePage) {
      this.homePage = homePage;
      this.refresh();
   }

   private void refresh() {
   }

   @Override
   public boolean isUnderMaintenance() {
      return false;
   }

   @Override
   public CharSequence getCompletedCountText() {
      // The value comes from getOrderCompleteCount through defaultIfEmpty and is formatted as a
      // number with the unit string 笔 in textColor.
      return (CharSequence)(this.homePage == null?ReportTextFormatter.formatCard((CharSequence)StringResources.getString(R.string.yiwancheng), this.defaultIfEmpty("0"), "笔", "number", "", this.textColor, this.textSize, this.subTextSize):ReportTextFormatter.formatCard((CharSequence)StringResources.getString(R.string.yiwancheng), this.defaultIfEmpty(this.homePage.getOrderCompleteCount()), "笔", "number", "", this.textColor, this.textSize, this.subTextSize));
   }

   @Override
   public CharSequence getCompletePercentText() {
      // When the page's percent is the placeholder "-", the format type passed is empty instead of
      // "percent", so formatCard receives the dash with no percent type.
      return (CharSequence)(this.homePage == null?ReportTextFormatter.formatCard((CharSequence)StringResources.getString(R.string.wanchenglv), this.defaultIfEmpty("0"), "", "percent", "", this.textColor, this.textSize, this.subTextSize):ReportTextFormatter.formatCard((CharSequence)StringResources.getString(R.string.wanchenglv), this.defaultIfEmpty(this.homePage.getOrderCompletePercent()), "", "-".equals(this.homePage.getOrderCompletePercent())?"":"percent", "", this.textColor, this.textSize, this.subTextSize));
   }

   @Override
   public CharSequence getWaitOrderAuditText() {
      // The three getters that follow use the same pattern, each reading a different waiting count
      // from the page and appending arrowSuffix to its label.
      return (CharSequence)(this.homePage == null?ReportTextFormatter.formatCard((CharSequence)(StringResources.getString(R.string.daidingdanshenhe) + this.arrowSuffix), this.defaultIfEmpty("0"), "笔", "number", "", this.textColor, this.textSize, this.subTextSize):ReportTextFormatter.formatCard((CharSequence)(StringResources.getString(R.string.daidingdanshenhe) + this.arrowSuffix), this.defaultIfEmpty(this.homePage.getWaitOrderAudit()), "笔", "number", "", this.textColor, this.textSize, this.subTextSize));
   }

   @Override
   public CharSequence getWaitOutStorageAuditText() {
      return (CharSequence)(this.homePage == null?ReportTextFormatter.formatCard((CharSequence)(StringResources.getString(R.string.daichukushenhe) + this.arrowSuffix), this.defaultIfEmpty("0"), "笔", "number", "", this.textColor, this.textSize, this.subTextSize):ReportTextFormatter.formatCard((CharSequence)(StringResources.getString(R.string.daichukushenhe) + this.arrowSuffix), this.defaultIfEmpty(this.homePage.getWaitOutStorageAudit()), "笔", "number", "", this.textColor, this.textSize, this.subTextSize));
   }

   @Override
   public CharSequence getWaitFinanceAuditText() {
      return (CharSequence)(this.homePage == null?ReportTextFormatter.formatCard((CharSequence)(StringResources.getString(R.string.daicaiwushenhe) + this.arrowSuffix), this.defaultIfEmpty("0"), "笔", "number", "", this.textColor, this.textSize, this.subTextSize):ReportTextFormatter.formatCard((CharSequence)(StringResources.getString(R.string.daicaiwushenhe) + this.arrowSuffix), this.defaultIfEmpty(this.homePage.getWaitFinanceAudit()), "笔", "number", "", this.textColor, this.textSize, this.subTextSize));
   }

   @Override
   public CharSequence getWaitDeliverAuditText() {
      return (CharSequence)(this.homePage == null?ReportTextFormatter.formatCard((CharSequence)(StringResources.getString(R.string.daifahuoqueren) + this.arrowSuffix), this.defaultIfEmpty("0"), "笔", "number", "", this.textColor, this.textSize, this.subTextSize):ReportTextFormatter.formatCard((CharSequence)(StringResources.getString(R.string.daifahuoqueren) + this.arrowSuffix), this.defaultIfEmpty(this.homePage.getWaitDeliverGoodsAudit()), "笔", "number", "", this.textColor, this.textSize, this.subTextSize));
   }

   /**
    * Returns a new listener on each call, holding the given Activity. It dispatches on the clicked
    * view's ID, so one listener can be set on several views.
    */
   @Override
   public View.OnClickListener getClickListener(final Activity activity) {
      return new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Four IDs are handled: leftText2 opens WAIT_ORDER_AUDIT, leftText3
            // WAIT_FINANCIAL_AUDIT, rightText2 WAIT_WAREHOUSE_OUT_AUDIT and rightText3
            // WAIT_ACKNOWLEDGEMENT_OF_SHIPPING. Clicks on any other view do nothing.
            switch(v.getId()) {
            case R.id.firstpage_line_chart_leftText2:
               SimpleOrderListActivity.start(activity, OrderListStatus.WAIT_ORDER_AUDIT);
               break;
            case R.id.firstpage_line_chart_leftText3:
               SimpleOrderListActivity.start(activity, OrderListStatus.WAIT_FINANCIAL_AUDIT);
               break;
            case R.id.firstpage_line_chart_rightText2:
               SimpleOrderListActivity.start(activity, OrderListStatus.WAIT_WAREHOUSE_OUT_AUDIT);
               break;
            case R.id.firstpage_line_chart_rightText3:
               SimpleOrderListActivity.start(activity, OrderListStatus.WAIT_ACKNOWLEDGEMENT_OF_SHIPPING);
            }

         }
      };
   }

   @Override
   public int getStyle() {
      return 23;
   }

   @Override
   public String getSubtitle() {
      return null;
   }

   @Override
   public int getBackgroundRes() {
      return R.drawable.vertical_gradient_bg_yellow;
   }

   @Override
   public CharSequence getStatusTitle() {
      // Wrapped in a SpannableStringBuilder with no spans, so the title text is plain.
      SpannableString s1 = new SpannableString(StringResources.getString(R.string.dingdanchulizhuangtai));
      SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
      spanBuilder.append(s1);
      return spanBuilder;
   }

   @Override
   public CharSequence getTotalOrdersText() {
      SpannableString s1 = new SpannableString(StringResources.getString(R.string.jintongjiyinianneidedingdan));
      int defaultStyleStart = 0;
      // Both spans cover the whole text.
      s1.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), defaultStyleStart, s1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      // AbsoluteSizeSpan's int constructor takes pixels, so 10 dp is converted with DensityUtils
      // against the application context.
      s1.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(SOSApplication.getAppContext(), 10.0F)), defaultStyleStart, s1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      return s1;
   }
}
