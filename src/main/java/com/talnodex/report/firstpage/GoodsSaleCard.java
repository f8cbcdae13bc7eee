/*
 * Builds a pie-chart report card from a JxcGoodsSaleHomePage. The max and min texts read a
 * statistics block on the page, while getPieChart sorts the page's pie entries by percentage and
 * keeps the positive ones. getChartType reports the statistics count, which getMinText also uses
 * to pick its caption. If the page or any statistics field is missing, the texts fall back to a
 * zero amount with an empty name.
 */
package com.talnodex.report.firstpage;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.mgm.R;
import com.talnodex.report.entity.JxcGoodsSaleHomePage;
import com.talnodex.report.permission.DecimalFormatter;
import com.talnodex.report.permission.ReportColors;
import com.talnodex.report.permission.ReportTextFormatter;
import com.talnodex.report.view.ChartData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class GoodsSaleCard extends ReportValueHelper implements ReportCard {
   private JxcGoodsSaleHomePage homePage;
   private int textColor;
   private int textSize = 20;
   private int subTextSize = 15;
   private int[] pieColors;

   public GoodsSaleCard() {
      // This color is read once here and used for both the max and min texts.
      this.textColor = SOSApplication.getAppContext().getResources().getColor(R.color.f85346);
      this.pieColors = ReportColors.colors;
   }

   public void setHomePage(JxcGoodsSaleHomePage homePage) {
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
   public CharSequence getMaxText() {
      // Each step of the chain (page, statistics, max) is checked before use. The fallback passes
      // an empty name directly instead of through defaultIfEmpty.
      return (CharSequence)(this.homePage != null && this.homePage.getStatisticsData() != null && this.homePage.getStatisticsData().getMax() != null?ReportTextFormatter.formatCard((CharSequence)(StringResources.getString(R.string.zuigaoxiaoshoue) + " " + DecimalFormatter.format(this.homePage.getStatisticsData().getMax().getValue())), this.defaultIfEmpty(this.homePage.getStatisticsData().getMax().getName()), "", "other", "", this.textColor, this.textSize, this.subTextSize):ReportTextFormatter.formatCard((CharSequence)(StringResources.getString(R.string.zuigaoxiaoshoue) + " " + DecimalFormatter.format(0.0D)), "", "", "other", "", this.textColor, this.textSize, this.subTextSize));
   }

   @Override
   public CharSequence getMinText() {
      // With a count of 0 or 1 the min text takes the xiaoshoue string, otherwise the
      // zuidixiaoshoue string. With no statistics the count defaults to 2, so zuidixiaoshoue is
      // used.
      String title = this.getChartType() < 2?StringResources.getString(R.string.xiaoshoue):StringResources.getString(R.string.zuidixiaoshoue);
      return (CharSequence)(this.homePage != null && this.homePage.getStatisticsData() != null && this.homePage.getStatisticsData().getMin() != null?ReportTextFormatter.formatCard((CharSequence)(title + " " + DecimalFormatter.format(this.homePage.getStatisticsData().getMin().getValue())), this.defaultIfEmpty(this.homePage.getStatisticsData().getMin().getName()), "", "other", "", this.textColor, this.textSize, this.subTextSize):ReportTextFormatter.formatCard((CharSequence)(title + " " + DecimalFormatter.format(0.0D)), "", "", "other", "", this.textColor, this.textSize, this.subTextSize));
   }

   @Override
   public int getStyle() {
      return 18;
   }

   @Override
   public String getSubtitle() {
      return null;
   }

   @Override
   public int getBackgroundRes() {
      return R.drawable.vertical_gradient_bg_red;
   }

   @Override
   public String getTitle() {
      return StringResources.getString(R.string.shangpinfenleixiaoshoutongji);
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
         // Sorts in place, largest percentage first; ties keep their original order.
         Collections.sort(this.homePage.getPieChart(), new Comparator<JxcGoodsSaleHomePage.PieChartBean>() {
            @Override
            public int compare(JxcGoodsSaleHomePage.PieChartBean lb, JxcGoodsSaleHomePage.PieChartBean rb) {
               double lp = lb.getPercentage();
               double rp = rb.getPercentage();
               return lp > rp?-1:(lp < rp?1:0);
            }
         });
         Iterator iterator = this.homePage.getPieChart().iterator();

         while(iterator.hasNext()) {
            JxcGoodsSaleHomePage.PieChartBean bean = (JxcGoodsSaleHomePage.PieChartBean)iterator.next();
            // Percentages go into the chart unscaled. Zero or negative ones are dropped, so
            // labels, values and value texts stay aligned by index.
            float percentage = (float)bean.getPercentage();
            if(!(percentage <= 0.0F)) {
               values.add(Float.valueOf(percentage));
               labels.add(bean.getName());
               String value = DecimalFormatter.format(bean.getValue());
               valueTexts.add(value);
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
      // The statistics count doubles as the chart type, and 2 is the default when the page or its
      // statistics are missing.
      return this.homePage != null && this.homePage.getStatisticsData() != null?this.homePage.getStatisticsData().getCount():2;
   }
}
