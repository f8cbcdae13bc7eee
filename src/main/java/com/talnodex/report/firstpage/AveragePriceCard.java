/*
 * Supplies the text for a line-chart report card from a JxcKedanjiaHomePage set through
 * setHomePage. Each getter builds its text when called, from whatever page is current, and with no
 * page set every numeric getter formats the literal "0". Every numeric value goes through
 * defaultIfEmpty and then ReportTextFormatter with the "number" type and the color read once in
 * the constructor.
 */
package com.talnodex.report.firstpage;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.mgm.R;
import com.talnodex.report.entity.JxcKedanjiaHomePage;
import com.talnodex.report.permission.ReportTextFormatter;

public class AveragePriceCard extends ReportValueHelper implements LineChartItemModel {
   private JxcKedanjiaHomePage homePage;
   private int textColor;

   public AveragePriceCard() {
      this.textColor = SOSApplication.getAppContext().getResources().getColor(R.color.report_customer_all_new);
   }

   public void setHomePage(JxcKedanjiaHomePage homePage) {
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
   public CharSequence getLeftText1() {
      // The resource label is paired with the price-per-order value and formatted as a number in
      // textColor. getLeftText2 uses the same pattern for the average order count.
      return (CharSequence)(this.homePage == null?ReportTextFormatter.formatCard((CharSequence)StringResources.getString(R.string.bidanjia), this.defaultIfEmpty("0"), "number", this.textColor):ReportTextFormatter.formatCard((CharSequence)StringResources.getString(R.string.bidanjia), this.defaultIfEmpty(this.homePage.getPricePerOrder().toString()), "number", this.textColor));
   }

   @Override
   public CharSequence getLeftText2() {
      return (CharSequence)(this.homePage == null?ReportTextFormatter.formatCard((CharSequence)StringResources.getString(R.string.kehupingjundingdanliang), this.defaultIfEmpty("0"), "number", this.textColor):ReportTextFormatter.formatCard((CharSequence)StringResources.getString(R.string.kehupingjundingdanliang), this.defaultIfEmpty(this.homePage.getAverageOrderNum().toString()), "number", this.textColor));
   }

   @Override
   public CharSequence getRightNumber() {
      // This overload takes no label and a size argument of 15, so the right side shows only the
      // per-customer value. getRightText supplies its caption separately.
      return (CharSequence)(this.homePage == null?ReportTextFormatter.formatCard(this.defaultIfEmpty("0"), "number", "", 15, this.textColor):ReportTextFormatter.formatCard(this.defaultIfEmpty(this.homePage.getPricePerCustomer().toString()), "number", "", 15, this.textColor));
   }

   @Override
   public CharSequence getRightText() {
      return StringResources.getString(R.string.kedanjia);
   }

   @Override
   public int getCardType() {
      return 21;
   }

   @Override
   public String getWaitingTip() {
      return null;
   }

   @Override
   public int getBackgroundRes() {
      return R.drawable.vertical_gradient_bg_blue;
   }

   @Override
   public String getTitle() {
      return StringResources.getString(R.string.kedajiafenxi);
   }
}
