/*
 * Turns a JxcCustomerOrderHomePage into a pie-chart report card. setHomePage stores the page and
 * at once scans its list for the beans with the highest and lowest rate, and getMaxText and
 * getMinText then format those beans. getPieChart sorts the same list by rate and turns each
 * positive rate into a pie slice. The page must be set before either is asked for: with no page
 * the texts show a zero amount and the chart is null.
 */
package com.talnodex.report.firstpage;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.mgm.R;
import com.talnodex.report.entity.JxcCustomerOrderHomePage;
import com.talnodex.report.permission.DecimalFormatter;
import com.talnodex.report.permission.ReportColors;
import com.talnodex.report.permission.ReportTextFormatter;
import com.talnodex.report.view.ChartData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class CustomerRateCard extends ReportValueHelper implements ReportCard {
   private JxcCustomerOrderHomePage homePage;
   private int textColor;
   private int textSize = 20;
   private int subTextSize = 15;
   /**
    * The shared ReportColors palette is handed unchanged to every chart this card builds.
    */
   private int[] pieColors;
   private JxcCustomerOrderHomePage.ListBean maxRateBean;
   private JxcCustomerOrderHomePage.ListBean minRateBean;

   public CustomerRateCard() {
      this.textColor = SOSApplication.getAppContext().getResources().getColor(R.color.report_customer_all_new);
      this.pieColors = ReportColors.colors;
   }

   public void setHomePage(JxcCustomerOrderHomePage homePage) {
      this.homePage = homePage;
      this.findExtremes();
   }

   /**
    * Makes a single pass over the list. The first bean seeds both extremes, and strict comparisons
    * then replace them, so on ties the earliest bean wins. Rates 30, 50, 50, 10 give the first 50
    * as max and the 10 as min; an empty list leaves both null.
    */
   private void findExtremes() {
      // Both are reset first so that a page with an empty list does not keep the extremes of the
      // previous page.
      this.maxRateBean = null;
      this.minRateBean = null;
      if(this.homePage != null) {
         List list = this.homePage.getList();
         Iterator iterator = list.iterator();

         while(iterator.hasNext()) {
            JxcCustomerOrderHomePage.ListBean bean = (JxcCustomerOrderHomePage.ListBean)iterator.next();
            if(this.maxRateBean == null) {
               this.maxRateBean = bean;
            }

            if(this.minRateBean == null) {
               this.minRateBean = bean;
            }

            if(bean.getRate() > this.maxRateBean.getRate()) {
               this.maxRateBean = bean;
            }

            if(bean.getRate() < this.minRateBean.getRate()) {
               this.minRateBean = bean;
            }
         }

      }
   }

   @Override
   public boolean isUnderMaintenance() {
      return false;
   }

   @Override
   public CharSequence getMaxText() {
      // The first argument joins the zuigaozhanbi label with the bean's amount formatted by
      // DecimalFormatter, and the bean's level name is the second text. With no bean the amount is
      // formatted from 0.0 and the name is empty; getMinText does the same for the minimum.
      return (CharSequence)(this.maxRateBean == null?ReportTextFormatter.formatCard((CharSequence)(StringResources.getString(R.string.zuigaozhanbi) + " " + DecimalFormatter.format(0.0D)), this.defaultIfEmpty(""), "", "other", "", this.textColor, this.textSize, this.subTextSize):ReportTextFormatter.formatCard((CharSequence)(StringResources.getString(R.string.zuigaozhanbi) + " " + DecimalFormatter.format(this.maxRateBean.getAmount().doubleValue())), this.defaultIfEmpty(this.maxRateBean.getLevelName()), "", "other", "", this.textColor, this.textSize, this.subTextSize));
   }

   @Override
   public CharSequence getMinText() {
      return (CharSequence)(this.minRateBean == null?ReportTextFormatter.formatCard((CharSequence)(StringResources.getString(R.string.zuidizhanbi) + " " + DecimalFormatter.format(0.0D)), this.defaultIfEmpty(""), "", "other", "", this.textColor, this.textSize, this.subTextSize):ReportTextFormatter.formatCard((CharSequence)(StringResources.getString(R.string.zuidizhanbi) + " " + DecimalFormatter.format(this.minRateBean.getAmount().doubleValue())), this.defaultIfEmpty(this.minRateBean.getLevelName()), "", "other", "", this.textColor, this.textSize, this.subTextSize));
   }

   @Override
   public int getStyle() {
      return 17;
   }

   @Override
   public String getSubtitle() {
      return null;
   }

   @Override
   public int getBackgroundRes() {
      return R.drawable.vertical_gradient_bg_blue;
   }

   @Override
   public String getTitle() {
      return StringResources.getString(R.string.fenleikehudinghuozhanbi);
   }

   @Override
   public ChartData getPieChart() {
      ChartData chartData;
      if(this.homePage == null) {
         chartData = null;
      } else {
         ArrayList values = new ArrayList();
         ArrayList labels = new ArrayList();
         ArrayList valueTexts = new ArrayList();
         // Sorts the list returned by getList in place, highest rate first. The comparator returns
         // 0 on equal rates and Collections.sort is stable, so ties keep their original order.
         Collections.sort(this.homePage.getList(), new Comparator<JxcCustomerOrderHomePage.ListBean>() {
            @Override
            public int compare(JxcCustomerOrderHomePage.ListBean lb, JxcCustomerOrderHomePage.ListBean rb) {
               double lp = lb.getRate();
               double rp = rb.getRate();
               return lp > rp?-1:(lp < rp?1:0);
            }
         });
         Iterator iterator = this.homePage.getList().iterator();

         while(iterator.hasNext()) {
            JxcCustomerOrderHomePage.ListBean bean = (JxcCustomerOrderHomePage.ListBean)iterator.next();
            // Rates are percentages and become fractions: 25 becomes 0.25. Entries at or below
            // zero are dropped, and the three lists are filled together, so index i in each list
            // refers to the same bean.
            float percent = (float)(bean.getRate() / 100.0D);
            if(!(percent <= 0.0F)) {
               values.add(Float.valueOf(percent));
               labels.add(bean.getLevelName());
               String amount = DecimalFormatter.format(bean.getAmount().doubleValue());
               valueTexts.add(amount);
            }
         }

         chartData = new ChartData(true);
         chartData.setLabels(labels);
         chartData.setValues(values);
         chartData.setValueTexts(valueTexts);
         chartData.setColors(this.pieColors);
      }

      return chartData;
   }

   @Override
   public int getChartType() {
      return 2;
   }
}
