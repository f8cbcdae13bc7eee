/*
 * Feeds a trend card made of three number cells and a bar chart from an OrderHomePage. setHomePage
 * ignores null, otherwise replaces the page, and rebuilds the chart entries from the page's
 * records; the text getters read the page's card items on each call. The page's dataIndex picks
 * which label the left, right and middle cells show. buildCompareSpan turns each cell's compare
 * flag and ratio into a colored comparison line that starts with comparePrefix.
 */
package com.talnodex.report.firstpage;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.lib.common.utils.DensityUtil;
import com.talnodex.mgm.R;
import com.talnodex.report.entity.OrderHomePage;
import com.talnodex.report.permission.DecimalFormatter;
import com.talnodex.report.permission.ReportTextFormatter;
import com.talnodex.report.view.ChartLegend;
import com.talnodex.util.DensityUtils;
import com.talnodex.util.NumberUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OrderTrendCard extends ReportValueHelper implements CustomerCardContract {
   /**
    * Starts as an empty page so the getters never see null; setHomePage replaces it only with a
    * non-null page.
    */
   private OrderHomePage homePage = new OrderHomePage();
   private int textColor;
   /**
    * Null until the first page with at least one record arrives; getEntries returns this list
    * directly.
    */
   private ArrayList<CustomerCardContract.CustomerCardItem> chartEntries;
   private int chartType = 2;
   private String dataTitle;
   private String comparePrefix;

   public OrderTrendCard() {
      this.textColor = SOSApplication.getAppContext().getResources().getColor(R.color.fb9b27);
      // The default prefix comes from resources. setComparePrefix can replace it, and the new
      // prefix applies to spans built afterwards.
      this.comparePrefix = StringResources.getString(R.string.bishangqi);
   }

   public void setComparePrefix(String comparePrefix) {
      this.comparePrefix = comparePrefix;
   }

   /**
    * A null argument keeps the current page but still reruns buildEntries on it.
    */
   public void setHomePage(OrderHomePage homePage) {
      if(homePage != null) {
         this.homePage = homePage;
      }

      this.buildEntries();
   }

   /**
    * When the record list is missing or empty, chartEntries is left as it was, so the previous
    * page's bars remain.
    */
   private void buildEntries() {
      if(this.homePage != null && this.homePage.getDataList() != null) {
         List recordsBeanList = this.homePage.getDataList().getRecords();
         if(recordsBeanList != null && recordsBeanList.size() > 0) {
            this.chartEntries = new ArrayList();
            // Starting at 0 makes minValue the smaller of 0 and the lowest record value. Values 5,
            // -3, 2 give -3 and bar lengths 8, 0, 5, while values 4 and 6 keep 0 and give lengths
            // 4 and 6.
            float minValue = 0.0F;

            Iterator iterator;
            OrderHomePage.DataListBean.RecordsBean bean;
            // This first pass only computes minValue; the loop body is empty because the update
            // happens in the for header.
            for(iterator = recordsBeanList.iterator(); iterator.hasNext(); minValue = Math.min(minValue, (float)bean.getValue())) {
               bean = (OrderHomePage.DataListBean.RecordsBean)iterator.next();
            }

            iterator = recordsBeanList.iterator();

            while(iterator.hasNext()) {
               bean = (OrderHomePage.DataListBean.RecordsBean)iterator.next();
               CustomerCardContract.CustomerCardItem item = new CustomerCardContract.CustomerCardItem();
               // An empty label becomes a single space; otherwise a yyyy-MM-dd label is
               // reformatted to MM-dd.
               if(TextUtils.isEmpty(bean.getLabel())) {
                  item.label = " ";
               } else {
                  item.label = DensityUtil.formatDate(DensityUtil.parseDate(bean.getLabel(), "yyyy-MM-dd"), "MM-dd");
               }

               item.valueText = DecimalFormatter.format(bean.getValue());

               // bar lengths are measured from the smallest value, so negative values still get a length of zero or more
               try {
                  // The value is converted through its string form, and any parse failure gives a
                  // zero-length bar instead of skipping the entry.
                  item.barLength = Float.parseFloat(String.valueOf(bean.getValue())) - minValue;
               } catch (Exception e) {
                  item.barLength = 0.0F;
               }

               this.chartEntries.add(item);
            }

         }
      }
   }

   @Override
   public boolean isUnderMaintenance() {
      // True only when the page's server state equals "serverRest"; TextUtils.equals also handles
      // a null state.
      return this.homePage != null?TextUtils.equals("serverRest", this.homePage.getServerState()):false;
   }

   @Override
   public String getChartKey() {
      return "a";
   }

   @Override
   public String getDataTitle() {
      return this.dataTitle;
   }

   @Override
   public String getTrendTitle() {
      return StringResources.getString(R.string.xiaoshouqushi);
   }

   /**
    * The text has two lines: the dataIndex label with the left item's number, then the comparison
    * span. With no left item all three inputs are "0", and a compare value of "0" falls into
    * buildCompareSpan's default branch.
    */
   @Override
   public CharSequence getLeftCardText() {
      String numberStr;
      String compareStr;
      String preRatioStr;
      if(this.homePage != null && this.homePage.getCard() != null && this.homePage.getCard().getLeftItem() != null) {
         numberStr = String.valueOf(this.homePage.getCard().getLeftItem().getNum());
         compareStr = String.valueOf(this.homePage.getCard().getLeftItem().getCompare());
         preRatioStr = this.homePage.getCard().getLeftItem().getValue();
      } else {
         numberStr = "0";
         compareStr = "0";
         preRatioStr = "0";
      }

      SpannableString dataNumberString = ReportTextFormatter.formatCard((CharSequence)this.getDataIndexLabel(), this.defaultIfEmpty(numberStr), "number", this.textColor);
      SpannableString compareString = this.buildCompareSpan(compareStr, preRatioStr);
      return (CharSequence)(new SpannableStringBuilder()).append(dataNumberString).append("\n").append(compareString);
   }

   /**
    * Mirrors getLeftCardText, using the right item and getCustomerLabel.
    */
   @Override
   public CharSequence getRightCardText() {
      String numberStr;
      String compareStr;
      String preRatioStr;
      if(this.homePage != null && this.homePage.getCard() != null && this.homePage.getCard().getRightItem() != null) {
         numberStr = String.valueOf(this.homePage.getCard().getRightItem().getNum());
         compareStr = String.valueOf(this.homePage.getCard().getRightItem().getCompare());
         preRatioStr = this.homePage.getCard().getRightItem().getValue();
      } else {
         numberStr = "0";
         compareStr = "0";
         preRatioStr = "0";
      }

      SpannableString dataNumberString = ReportTextFormatter.formatCard((CharSequence)this.getCustomerLabel(), this.defaultIfEmpty(numberStr), "number", this.textColor);
      SpannableString compareString = this.buildCompareSpan(compareStr, preRatioStr);
      return (CharSequence)(new SpannableStringBuilder()).append(dataNumberString).append("\n").append(compareString);
   }

   @Override
   public CharSequence getMidCardText() {
      String numberStr;
      if(this.homePage != null && this.homePage.getCard() != null && this.homePage.getCard().getMidItem() != null) {
         numberStr = String.valueOf(this.homePage.getCard().getMidItem().getNum());
      } else {
         numberStr = "0";
      }

      // The middle cell shows only the number, with a size argument of 15; its label and
      // comparison come from getMidCompareText.
      return ReportTextFormatter.formatCard(this.defaultIfEmpty(numberStr), "number", "", 15);
   }

   /**
    * The flag chooses the color and image text: "1" gives red with "1", "-1" green with "-1", "-"
    * gray with "a", and anything else gray with "a" and the chiping string as text. Unless
    * preRatio is "-", that text is then replaced by the ratio as a percentage, so "12.5" gives
    * "+12.5%" and "-3" gives "-3%". The chiping string therefore survives only a "-" ratio.
    */
   private SpannableString buildCompareSpan(String compareFlag, String preRatio) {
      String compareStr = "-";
      int leftTextColor;
      String detailImageText;
      if(compareFlag.equals("1")) {
         leftTextColor = StringResources.getColor(com.talnodex.api.R.color.red);
         detailImageText = "1";
      } else if(compareFlag.equals("-1")) {
         leftTextColor = StringResources.getColor(R.color.green_59d684);
         detailImageText = "-1";
      } else if(compareFlag.equals("-")) {
         leftTextColor = StringResources.getColor(R.color.gray);
         detailImageText = "a";
      } else {
         compareStr = StringResources.getString(R.string.chiping);
         leftTextColor = StringResources.getColor(R.color.gray);
         detailImageText = "a";
      }

      if(!"-".equals(preRatio)) {
         if(NumberUtils.parseDouble(preRatio) > 0.0D) {
            compareStr = "+" + preRatio + "%";
         } else {
            compareStr = preRatio + "%";
         }
      }

      // The final text is comparePrefix followed by the comparison, sized at 10 dp converted to
      // pixels.
      return ReportTextFormatter.formatSpan("", this.comparePrefix + compareStr, detailImageText, 0, leftTextColor, DensityUtils.dpToPx(SOSApplication.getAppContext(), 10.0F));
   }

   /**
    * dataIndex values 0 to 4 select the left label, with 3 and 4 sharing dingdanjine; any other
    * index gives an empty label. getCustomerLabel and getAmountLabel switch on the same index for
    * the right and middle cells.
    */
   private String getDataIndexLabel() {
      String dataIndexLabel;
      if(this.homePage == null) {
         dataIndexLabel = "";
      } else {
         switch(this.homePage.getDataIndex()) {
         case 0:
            dataIndexLabel = StringResources.getString(R.string.dingdanshumu);
            break;
         case 1:
            dataIndexLabel = StringResources.getString(R.string.tuidanshu);
            break;
         case 2:
            dataIndexLabel = StringResources.getString(R.string.dinghuojine);
            break;
         case 3:
            dataIndexLabel = StringResources.getString(R.string.dingdanjine);
            break;
         case 4:
            dataIndexLabel = StringResources.getString(R.string.dingdanjine);
            break;
         default:
            dataIndexLabel = "";
         }
      }

      return dataIndexLabel;
   }

   private String getCustomerLabel() {
      String customerLabel;
      if(this.homePage == null) {
         customerLabel = "";
      } else {
         switch(this.homePage.getDataIndex()) {
         case 0:
            customerLabel = StringResources.getString(R.string.kehushu);
            break;
         case 1:
            customerLabel = StringResources.getString(R.string.kehushu);
            break;
         case 2:
            customerLabel = StringResources.getString(R.string.tuihuojine);
            break;
         case 3:
            customerLabel = StringResources.getString(R.string.daishoujine);
            break;
         case 4:
            customerLabel = StringResources.getString(R.string.yishoujine);
            break;
         default:
            customerLabel = "";
         }
      }

      return customerLabel;
   }

   /**
    * Supplies the label shown above the middle cell's comparison in getMidCompareText.
    */
   private String getAmountLabel() {
      String amountLabel;
      if(this.homePage == null) {
         amountLabel = "";
      } else {
         switch(this.homePage.getDataIndex()) {
         case 0:
            amountLabel = StringResources.getString(R.string.dinghuojine);
            break;
         case 1:
            amountLabel = StringResources.getString(R.string.tuihuojine);
            break;
         case 2:
            amountLabel = StringResources.getString(R.string.dingtuihuoheji);
            break;
         case 3:
            amountLabel = StringResources.getString(R.string.yishoujine);
            break;
         case 4:
            amountLabel = StringResources.getString(R.string.daishoujine);
            break;
         default:
            amountLabel = "";
         }
      }

      return amountLabel;
   }

   @Override
   public CharSequence getMidCompareText() {
      String compareStr;
      String preRatioStr;
      if(this.homePage != null && this.homePage.getCard() != null && this.homePage.getCard().getMidItem() != null) {
         compareStr = String.valueOf(this.homePage.getCard().getMidItem().getCompare());
         preRatioStr = this.homePage.getCard().getMidItem().getValue();
      } else {
         compareStr = "0";
         preRatioStr = "0";
      }

      SpannableString compareString = this.buildCompareSpan(compareStr, preRatioStr);
      // The amount label is on the first line and the middle item's comparison on the second. With
      // no middle item the comparison uses the same "0" defaults as the side cells.
      return (CharSequence)(new SpannableStringBuilder()).append(this.getAmountLabel()).append("\n").append(compareString);
   }

   @Override
   public List<CustomerCardContract.CustomerCardItem> getEntries() {
      return this.chartEntries;
   }

   @Override
   public int getBarWidth() {
      return 20;
   }

   /**
    * The bars use the same color as the card's number text.
    */
   @Override
   public int getChartColor() {
      return this.textColor;
   }

   @Override
   public boolean isChartVisible() {
      return true;
   }

   @Override
   public int getBackgroundRes() {
      return R.drawable.vertical_gradient_bg_yellow;
   }

   @Override
   public ChartLegend getValueFormatter() {
      // A new formatter is created on each call.
      return new OrderTrendCard.TwoDecimalFormatter();
   }

   public void setChartType(int chartType) {
      this.chartType = chartType;
   }

   private class TwoDecimalFormatter implements ChartLegend {
      @Override
      public String format(float value) {
         // Formats with two fixed decimals in the default locale, so 3.14159 gives "3.14"; the
         // decimal separator follows that locale.
         return String.format("%.2f", Float.valueOf(value));
      }
   }
}
