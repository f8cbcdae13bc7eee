/*
 * Adapts a VisitReport into the display values a visit summary card reads through
 * CustomerCardContract. setSummary stores the report, and refreshFields copies its summary
 * strings, a date caption and the trend points into fields. The getters then label and colour
 * those fields with ReportTextFormatter and the cached accent colour. Field names do not line up
 * with their sources: visitTotal holds the month average, avgVisitText holds yesterday's average
 * and lastVisitText holds the visit total.
 */
package com.talnodex.report.firstpage;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.mgm.R;
import com.talnodex.report.permission.ReportTextFormatter;
import com.talnodex.report.view.ChartLegend;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 拜访->首页报表，汇总数据
 *
 */
public class FirstPageSummary extends ReportValueHelper implements CustomerCardContract {
	/**
	 * Stays null until setSummary is called; while it is null, every text field stays null and
	 * isUnderMaintenance returns false.
	 */
	private VisitReport summary;
	/**
	 * Filled from getMonthAverageVisit and shown by getAvgVisitText.
	 */
	private String visitTotal;
	
	//平均拜访：
	private String avgVisitText;
	//昨日拜访总次数:
	private String yesterdayVisitText;
	/**
	 * Filled from VisitSummary.getVisitTotal and returned by getVisitTotal.
	 */
	private String lastVisitText;
	private String dateText;
	
	/**
	 * The same list instance is cleared and refilled on each refresh, so callers holding it see
	 * the new items.
	 */
	private List<CustomerCardItem> visitItems = new ArrayList<>();
	private int accentColor;

	public FirstPageSummary() {
		// Cached once through the overridable getAccentColor, which reads the colour from the
		// application context's resources.
		accentColor = getAccentColor();
	}
	public void setSummary(VisitReport summary) {
		this.summary = summary;
		refreshFields();
	}
	private void refreshFields(){
		if(summary!=null){
			if(isUnderMaintenance()){
				// The maintenance caption survives only when the report has no VisitSummary;
				// otherwise the "tongjiyu" caption below overwrites it.
				dateText=summary.getBeginTime()+"-"+summary.getEndTime()+StringResources.getString(R.string.report_data_waiting_tip);
			}
			VisitReport.VisitSummary temp = summary.getSummary();
			if(temp!=null){
				visitTotal = temp.getMonthAverageVisit();
				avgVisitText = temp.getYesterdayAverageVisit();
				yesterdayVisitText = temp.getYesterdayVisitCount();
				lastVisitText = temp.getVisitTotal();
				long time = temp.getReportUpdatedTime();
				// A time in the current year uses the short date format, and any other time uses
				// the full format.
				this.dateText= StringResources.getString(R.string.tongjiyu) + (DateUtils.isCurrentYear(time) ?DateUtils.formatShortDate(time) : DateUtils.formatFullDate(time));
				
			}
			List<VisitReport.VisitTrendPoint> trend = summary.getVisitTrend();
			// Clearing first stops repeated setSummary calls from piling up points; a null or
			// empty trend leaves the list empty.
			visitItems.clear();
			if(!CollectionUtils.isEmpty(trend)){
				for(int i=0;i<trend.size();i++){
					CustomerCardItem cardItem = new CustomerCardItem();
					VisitReport.VisitTrendPoint el = trend.get(i);
					// Adds one item per trend point, in trend order, with the day as label and the
					// count as value.
					cardItem.label = el.getDay();
					cardItem.value = el.getCount();
					visitItems.add(cardItem);
				}
			}
		}
	}
	
	@Override
	public String getVisitTotal() {
		return this.lastVisitText;
	}

	@Override
	public String getDateText() {
		return dateText;
	}

	@Override
	public String getVisitLabel() {
		return StringResources.getString(R.string.baifangtongji);
	}

	@Override
	public CharSequence getAvgVisitText() {
		String avgVisit =StringResources.getString(R.string.yuerenjunbaifang);
		// An empty value is swapped for ReportValueHelper's default before formatting.
		String value = defaultIfEmpty(visitTotal);
		return ReportTextFormatter.formatLabeledValue(avgVisit, value, "number",accentColor);
	}

	@Override
	public CharSequence getYesterdayVisitText() {
		String ystDayVisit = StringResources.getString(R.string.zuoribaifangzongcishu);
		
		String value = defaultIfEmpty(this.yesterdayVisitText);
		return ReportTextFormatter.formatLabeledValue(ystDayVisit, value, "number",accentColor);
	}

	@Override
	public CharSequence getLastVisitText() {
		String val = defaultIfEmpty(this.avgVisitText);
		// Unlike the other two texts, this one goes through formatValue with no accent colour.
		return ReportTextFormatter.formatValue(val, "number", "", 15);
	}
	@Override
	public CharSequence getYesterdayLabel() {
		
		return StringResources.getString(R.string.zuorirenjunbaifang);
	}

	@Override
	public List<CustomerCardItem> getVisitItems() {
		return visitItems;
	}

	@Override
	public int getColumnCount() {
		return 1;
	}

	@Override
	public int getAccentColor() {
		return SOSApplication.getAppContext().getResources().getColor(
				R.color.report_visit_new);
	}

	@Override
	public boolean showBars() {
		return true;
	}

	@Override
	public int getBackgroundRes() {
		return R.drawable.vertical_gradient_bg_yellow;
	}
	
	@Override
	public ChartLegend createFormatter() {
		return new FloatValueFormatter();
	}
	/**
	 * Formats chart values to two decimals, e.g. 3.456 becomes "3.46", using the default locale's
	 * decimal separator.
	 */
	private class FloatValueFormatter implements ChartLegend {

		@Override
		public String format(float value) {
			return String.format("%.2f", value);
		}
	}

	@Override
	public boolean isUnderMaintenance() {
		// TextUtils.equals is null-safe, so a report with no server state counts as not under
		// maintenance.
		return this.summary!= null ? TextUtils.equals(ServerStateBase.SERVERREST, summary.getServerState()) : false;
	}
}
