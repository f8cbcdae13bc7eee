/*
 * Base for line-chart home cards. Subclasses supply the title, texts, number color and icon
 * through the abstract getters. They also fill the protected trend, chart-data and waiting-tip
 * fields, which LineChartItem reads when it binds the card.
 */
package com.talnodex.report.firstpage;

import android.text.TextUtils;

import com.talnodex.report.view.ChartData;

public abstract class LineChartData extends ReportValueHelper implements CardItem {

	/**
	 * The initializer runs during base-class construction, so getColor2 is called before any
	 * subclass field initializer or constructor body has run.
	 */
	protected int color = getColor2();

	protected String title;
	protected String leftText1;
	protected String leftText2;
	protected String rightText;
	protected String numberText;
	protected String trend;
	protected ChartData chartData;
	protected String waitingTip;

	protected String colorRes;
	protected String secondaryText;

	public abstract String getTitle();

	public abstract CharSequence getLeftText1();

	public abstract CharSequence getLeftText2();

	public abstract int getColor2();

	public abstract CharSequence getNumberText();

	public abstract CharSequence getRightText();

	public abstract int getIconRes();

	public String getTrend() {
		return trend;
	}

	public abstract int getItemType();

	public ChartData getChartData() {
		return chartData;
	}

	/**
	 * Null or empty input becomes "0"; any other value is returned unchanged.
	 */
	public String defaultIfEmpty(String val) {
		return TextUtils.isEmpty(val) ? "0" : val;
	}

	public CharSequence getWaitingTip() {
		return waitingTip;
	}

}
