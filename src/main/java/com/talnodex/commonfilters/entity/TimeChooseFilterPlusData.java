/*
 * Holds the settings and state of a time-range filter: title, index, which preset ranges are
 * offered, and the chosen index or explicit start and end timestamps. Instances come only from
 * TimeChooseFilterPlusDataBuilder, whose build checks that the options are consistent and works
 * out which preset is selected by default. Each preset is a TimeChooseItem made by
 * TimeChooseItemFactory, which fixes its time bounds from the clock at the moment it is created.
 * After build, only checkedIndex and the two timestamps can change.
 */
package com.talnodex.commonfilters.entity;

import android.support.annotation.IntDef;
import android.support.annotation.IntRange;
import android.support.annotation.StringRes;

import com.talnodex.commonfilters.time.TimeRange;
import com.talnodex.lib.common_filters.R;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DateBoundUtils;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 时间选择
 */

public final class TimeChooseFilterPlusData implements FilterItem, Serializable {

  /**
   * -1 means no preset is checked; otherwise this is a position in mTimeChooseFilterItems.
   */
  private int checkedIndex = -1;

  /**
   * Explicit bounds; build treats 0 in both as "not set".
   */
  private long startTimeStamp;
  private long endTimeStamp;

  private String title;

  private int index;

  private boolean showBottomLine = true;

  /**
   * Order matches the order of the types passed to chooseFilterItems, and checkedIndex and
   * defaultSeletedIndex index into this list.
   */
  private List<TimeChooseItem> mTimeChooseFilterItems;

  private boolean chooseFutureable = true;

  private boolean chooseHistoryable = true;

  private boolean containsToday = true;

  /**
   * Position of the default preset, or -1 when no default type was set or none of the items
   * matched it.
   */
  private int defaultSeletedIndex = -1;

  private int maxDaySpan;


  /**
   * Private, so every instance passes the checks in TimeChooseFilterPlusDataBuilder.build.
   */
  private TimeChooseFilterPlusData(String title, int index, boolean chooseFutureable, boolean chooseHistoryable, boolean containsToday, int maxDaySpan,
                                   long start, long end, List<TimeChooseItem> timeChooseFilterItems,
                                   int defaultSeletedIndex, int checkedIndex, boolean showBottomLine) {
    this.checkedIndex = checkedIndex;
    this.startTimeStamp = start;
    this.endTimeStamp = end;
    this.index = index;
    this.title = title;
    this.maxDaySpan = maxDaySpan;
    this.showBottomLine = showBottomLine;
    this.mTimeChooseFilterItems = timeChooseFilterItems;
    this.chooseFutureable = chooseFutureable;
    this.chooseHistoryable = chooseHistoryable;
    this.containsToday = containsToday;
    this.defaultSeletedIndex = defaultSeletedIndex;

  }

  public int getMaxDaySpan() {
    return maxDaySpan;
  }

  public int getDefaultSeletedIndex() {
    return defaultSeletedIndex;
  }

  public boolean isContainsToday() {
    return containsToday;
  }

  public boolean isChooseFutureable() {

    return chooseFutureable;
  }

  public boolean isChooseHistoryable() {
    return chooseHistoryable;
  }

  public List<TimeChooseItem> getmTimeChooseFilterItems() {
    return mTimeChooseFilterItems;
  }

  public int getCheckedIndex() {
    return checkedIndex;
  }

  public void setCheckedIndex(int checkedIndex) {
    this.checkedIndex = checkedIndex;
  }

  public long getStartTimeStamp() {
    return startTimeStamp;
  }

  public void setStartTimeStamp(long startTimeStamp) {
    this.startTimeStamp = startTimeStamp;
  }

  public long getEndTimeStamp() {
    return endTimeStamp;
  }

  public void setEndTimeStamp(long endTimeStamp) {
    this.endTimeStamp = endTimeStamp;
  }

  @Override
  public int getIndex() {
    return index;
  }

  public String getTitle() {
    return title;
  }

  public boolean isShowBottomLine() {
    return showBottomLine;
  }

  @Override
  public boolean isEmpty() {
    // Always reports content, so this filter is never skipped as empty.
    return false;
  }

  /**
   * SOURCE retention makes this a lint-only check: at runtime any int is accepted, and
   * TimeChooseItemFactory.createItem rejects values it does not know.
   */
  @IntDef({
      TimeChooseFilterItemType.NONE,
      TimeChooseFilterItemType.TODAY,
      TimeChooseFilterItemType.TOMORROW,
      TimeChooseFilterItemType.YESTODAY,
      TimeChooseFilterItemType.FUTURE7,
      TimeChooseFilterItemType.CURRENT_WEEK,
      TimeChooseFilterItemType.CURRENT_WEEK_CUTOFF_TODAY,
      TimeChooseFilterItemType.LAST_WEEK,
      TimeChooseFilterItemType.CURRENT_MONTH,
      TimeChooseFilterItemType.CURRENT_MONTH_CUTOFF_TODAY,
      TimeChooseFilterItemType.LAST_MONTH
  })
  @Retention(RetentionPolicy.SOURCE)
  public @interface TimeChooseFilterItemType {

    // NONE is the builder's default type and means no preset is preselected; createItem has no
    // case for it and throws.
    int NONE = 0;
    int TODAY = 1;
    int TOMORROW = 2;
    int YESTODAY = 3;
    int FUTURE7 = 4;
    int CURRENT_WEEK = 5;
    int CURRENT_WEEK_CUTOFF_TODAY = 6;
    int LAST_WEEK = 7;
    int CURRENT_MONTH = 8;
    int CURRENT_MONTH_CUTOFF_TODAY = 9;
    int LAST_MONTH = 10;
  }

  /**
   * name is a string resource id for the label, timeScopeInfo is the fixed range, and type is what
   * build matches against the default type.
   */
  public static class TimeChooseItem implements Serializable {
    @StringRes
    int name;
    TimeRange timeScopeInfo;
    int type;

    public TimeChooseItem(@StringRes int name, TimeRange timeScopeInfo, int type) {
      this.name = name;
      this.timeScopeInfo = timeScopeInfo;
      this.type = type;
    }

  }

  /**
   * Each setter returns the builder so calls can be chained; build validates the options and hands
   * the collected state to the private constructor.
   */
  public static final class TimeChooseFilterPlusDataBuilder {
    private final int index;
    private final String title;
    private boolean showBottomLine = true;
    private List<TimeChooseItem> mTimeChooseFilterItems = new ArrayList<>();
    private boolean chooseFutureable = true;
    private boolean chooseHistoryable = true;
    private boolean containsToday = true;
    /**
     * 0 is TimeChooseFilterItemType.NONE, so by default nothing is preselected.
     */
    private int defaultSeletedType = 0;
    private int checkedIndex = -1;
    private int defaultSeletedIndex = -1;

    private long startTimeStamp;
    private long endTimeStamp;

    private int maxDaySpan;


    private TimeChooseFilterPlusDataBuilder(String title, int index) {
      this.title = title;
      this.index = index;
    }

    public int getDefaultSeletedType() {
      return defaultSeletedType;
    }

    public static TimeChooseFilterPlusDataBuilder create(String title, int index) {
      return new TimeChooseFilterPlusDataBuilder(title, index);
    }

    public TimeChooseFilterPlusDataBuilder containsToday(boolean containsToday) {
      this.containsToday = containsToday;
      return this;
    }

    public TimeChooseFilterPlusDataBuilder chooseFutureable(boolean chooseFutureable) {
      this.chooseFutureable = chooseFutureable;
      return this;
    }

    public TimeChooseFilterPlusDataBuilder chooseHistoryable(boolean chooseHistoryable) {
      this.chooseHistoryable = chooseHistoryable;
      return this;
    }

    /**
     * Items are appended in argument order, so a later call adds to the list rather than replacing
     * it.
     */
    public TimeChooseFilterPlusDataBuilder chooseFilterItems(@TimeChooseFilterItemType int... chooseFilterItems) {
      int MAX_CHOOSE = 6;
      if (chooseFilterItems.length > MAX_CHOOSE) {
        throw new IllegalStateException("目前最多添加6个条目！");
      }

      // Each item's range is computed now, through createItem, not when the filter is shown.
      for (int type : chooseFilterItems) {
        mTimeChooseFilterItems.add(TimeChooseItemFactory.createItem(type));
      }

      return this;
    }


    public TimeChooseFilterPlusDataBuilder startTimeStamp(long startTimeStamp) {
      this.startTimeStamp = startTimeStamp;
      return this;
    }

    public TimeChooseFilterPlusDataBuilder endTimeStamp(long endTimeStamp) {
      this.endTimeStamp = endTimeStamp;
      return this;
    }


    /**
     * Only affects build, which turns this type into an index in the item list.
     */
    public TimeChooseFilterPlusDataBuilder defalutSelectedItemType(@TimeChooseFilterItemType int defaultSeletedType) {
      this.defaultSeletedType = defaultSeletedType;
      return this;
    }

    public TimeChooseFilterPlusDataBuilder showBottomLine(boolean showBottomLine) {
      this.showBottomLine = showBottomLine;
      return this;
    }

    public TimeChooseFilterPlusDataBuilder maxDaySpan(@IntRange(from = 1, to = 365) int maxDaySpan) {
      this.maxDaySpan = maxDaySpan;
      return this;
    }


    public TimeChooseFilterPlusData build() {

      // At least one direction, future or past, must stay choosable.
      if (chooseFutureable == false && chooseHistoryable == false) {
        throw new IllegalStateException("创建TimeChooseFilterPlusData实例时chooseFutureable和chooseHistoryable不能同时设置为false!");
      }

      // A preset default and explicit bounds exclude each other: any nonzero timestamp combined
      // with a type other than NONE throws.
      if ((startTimeStamp != 0 || endTimeStamp != 0) && defaultSeletedType != TimeChooseFilterItemType.NONE) {
        throw new IllegalStateException("默认条目和默认时间值不可同时设置！");
      }

      //初始化选中项
      if (defaultSeletedType != TimeChooseFilterItemType.NONE && !CollectionUtils.isEmpty(mTimeChooseFilterItems)) {
        // The first item whose type equals the default type wins. For example, items TODAY,
        // CURRENT_WEEK, CURRENT_MONTH with default CURRENT_WEEK give defaultSeletedIndex 1 and
        // checkedIndex 1. If there is no match, both stay -1.
        for (int i = 0; i < mTimeChooseFilterItems.size(); i++) {
          if (defaultSeletedType == mTimeChooseFilterItems.get(i).type) {
            defaultSeletedIndex = i;
            checkedIndex = defaultSeletedIndex;
            break;
          }
        }
      }

      // The builder's item list is passed on as is, not copied, so the built object and the
      // builder share it.
      return new TimeChooseFilterPlusData(title, index, chooseFutureable, chooseHistoryable, containsToday, maxDaySpan,
          startTimeStamp, endTimeStamp, mTimeChooseFilterItems, defaultSeletedIndex, checkedIndex, showBottomLine);
    }
  }

  public static class TimeChooseItemFactory {

    /**
     * The bounds come from the clock at call time and are stored as values in TimeRange, so an
     * item keeps the bounds of the day it was created on. NONE and unknown values throw.
     */
    public static TimeChooseItem createItem(@TimeChooseFilterItemType int type) {
      TimeChooseItem timeChooseItem;
      switch (type) {
        case TimeChooseFilterItemType.TODAY:
          timeChooseItem = new TimeChooseItem(R.string.jinri, new TimeRange(DateBoundUtils.getTodayStart(), DateBoundUtils.getTodayEnd()),
              TimeChooseFilterItemType.TODAY);
          break;
        case TimeChooseFilterItemType.TOMORROW:
          timeChooseItem = new TimeChooseItem(R.string.mingri, new TimeRange(
              DateBoundUtils.getTomorrowStart(new Date()), DateBoundUtils.getTomorrowEnd(new Date())), TimeChooseFilterItemType.TOMORROW);
          break;
        case TimeChooseFilterItemType.YESTODAY:
          timeChooseItem = new TimeChooseItem(R.string.zuori, new TimeRange(
              DateBoundUtils.getYesterdayStart(new Date()), DateBoundUtils.getYesterdayEnd(new Date())), TimeChooseFilterItemType.YESTODAY);
          break;
        case TimeChooseFilterItemType.FUTURE7:
          // 7 days in milliseconds
          timeChooseItem = new TimeChooseItem(R.string.weilai_7, new TimeRange(
              DateBoundUtils.getTodayStart(), DateBoundUtils.getTodayEnd() + 604800000L), TimeChooseFilterItemType.FUTURE7);
          break;
        case TimeChooseFilterItemType.CURRENT_WEEK:
          timeChooseItem = new TimeChooseItem(R.string.benzhou, new TimeRange(
              DateBoundUtils.getWeekStart(new Date()), DateBoundUtils.getWeekEnd(new Date())), TimeChooseFilterItemType.CURRENT_WEEK);
          break;
        case TimeChooseFilterItemType.CURRENT_WEEK_CUTOFF_TODAY:
          // Uses the same label resource as CURRENT_WEEK, but the range stops at the end of today
          // instead of the week's end.
          timeChooseItem = new TimeChooseItem(
              R.string.benzhou,
              new TimeRange(DateBoundUtils.getWeekStart(new Date()), DateBoundUtils.getTodayEnd()),
              TimeChooseFilterItemType.CURRENT_WEEK_CUTOFF_TODAY);
          break;
        case TimeChooseFilterItemType.LAST_WEEK:
          timeChooseItem = new TimeChooseItem(R.string.shangzhou, new TimeRange(
              DateBoundUtils.getLastWeekStart(new Date()), DateBoundUtils.getLastWeekEnd(new Date())), TimeChooseFilterItemType.LAST_WEEK);
          break;
        case TimeChooseFilterItemType.CURRENT_MONTH:
          timeChooseItem = new TimeChooseItem(R.string.benyue, new TimeRange(
              DateBoundUtils.getMonthStart(new Date()), DateBoundUtils.getMonthEnd(new Date())), TimeChooseFilterItemType.CURRENT_MONTH);
          break;
        case TimeChooseFilterItemType.CURRENT_MONTH_CUTOFF_TODAY:
          // Same label as CURRENT_MONTH, but cut off at the end of today.
          timeChooseItem = new TimeChooseItem(R.string.benyue, new TimeRange(
              DateBoundUtils.getMonthStart(new Date()), DateBoundUtils.getTodayEnd()), TimeChooseFilterItemType.CURRENT_MONTH_CUTOFF_TODAY);
          break;
        case TimeChooseFilterItemType.LAST_MONTH:
          timeChooseItem = new TimeChooseItem(R.string.shangyue, new TimeRange(
              DateBoundUtils.getLastMonthStart(new Date()), DateBoundUtils.getLastMonthEnd(new Date())), TimeChooseFilterItemType.LAST_MONTH);
          break;
        default:
          throw new IllegalStateException("TimeChooseFilterPlusData.TimeChooseFilterItemFactory.createItem() 传入类型无匹配选项！");
      }

      return timeChooseItem;
    }


  }


}
