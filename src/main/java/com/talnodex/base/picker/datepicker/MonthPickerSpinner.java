/*
 * Shows a year wheel and a month wheel and keeps one selected date clamped between a minimum and a
 * maximum. The outer FrameLayout forwards its calls to a MonthPickerDelegate, which inflates the
 * two NumberPickers into it and owns four calendars: current, min, max and a scratch one. A wheel
 * change computes the new date in the scratch calendar and writes it back through setDate, which
 * clamps it. updateSpinners then narrows or widens the month range, and notifyDateChanged reports
 * the result. Saved state stores year, month and day, and restoring them runs the same clamp and
 * refresh.
 */
package com.talnodex.base.picker.datepicker;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.talnodex.mgm.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * 月份选择器
 */
public class MonthPickerSpinner extends FrameLayout {

    private MonthPickerDelegate delegate;

    /**
     * Chains to the three-argument constructor, which has already created the delegate, so the
     * null check here finds it set.
     */
    public MonthPickerSpinner(Context context) {
        this(context, null);
        if (delegate == null) {
            delegate = createDelegate(getContext(), 2008, 6);
        }
    }

    public MonthPickerSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        if (delegate == null) {
            delegate = createDelegate(getContext(), 2008, 6);
        }
    }

    /**
     * Builds the delegate with a fixed starting year and month; the layout is inflated into this
     * view during that call.
     */
    public MonthPickerSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (delegate == null) {
            delegate = createDelegate(getContext(), 2008, 6);
        }
    }

    private MonthPickerDelegate createDelegate(Context context, int year, int month) {
        return new MonthPickerDelegate(this, context, year, month);
    }

    /**
     * Every constructor already creates a delegate, so year and month normally reach only
     * delegate.init, which sets, clamps and shows the date before storing the listener.
     */
    public void init(int year, int month, int dayOfMonth,
                     OnDateChangedListener onDateChangedListener) {
        if (delegate == null) {
            delegate = createDelegate(getContext(), year, month);
        }
        delegate.init(year, month, dayOfMonth, onDateChangedListener);
    }

    public int getYear() {
        return delegate.getYear2();
    }

    public int getMonth() {
        return delegate.getMonth2();
    }

    public int getDayOfMonth() {
        return delegate.getDayOfMonth2();
    }

    public long getMinDate() {
        return delegate.getMinDate2().getTimeInMillis();
    }

    public void setMinDate(long minDate) {
        delegate.setMinDate2(minDate);
    }

    public long getMaxDate() {
        return delegate.getMaxDate2().getTimeInMillis();
    }

    public void setMaxDate(long maxDate) {
        delegate.setMaxDate2(maxDate);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Compares against the delegate's flag, which isEnabled also returns, and skips both
        // updates when nothing changes.
        if (delegate.isEnabled2() == enabled) {
            return;
        }
        super.setEnabled(enabled);
        delegate.setEnabled2(enabled);
    }

    @Override
    public boolean isEnabled() {
        return delegate.isEnabled2();
    }

    public NumberPicker getYearSpinner() {
        return delegate.yearSpinner;
    }

    public NumberPicker getMonthSpinner() {
        return delegate.monthSpinner;
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return MonthPickerSpinner.class.getName();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        delegate.onConfigurationChanged2(newConfig);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Restores only this view's own state and not its children's, so the wheels' saved values
        // cannot override the date that onRestoreInstanceState2 applies.
        dispatchThawSelfOnly(container);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The delegate wraps the superclass state together with year, month and day in a
        // SavedState.
        Parcelable superState = super.onSaveInstanceState();
        return delegate.onSaveInstanceState2(superState);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The state is the SavedState built in onSaveInstanceState; the delegate casts it again to
        // read the date.
        BaseSavedState ss = (BaseSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        delegate.onRestoreInstanceState2(ss);
    }

    /**
     * Returns the delegate's live calendar rather than a copy, so changing it changes the picker's
     * date without refreshing the wheels.
     */
    public Calendar getCurrent() {
        return delegate.getCurrent2();
    }

    /**
     * A callback interface for updating input dates when they are changed.
     */
    public static interface OnDateChangedListener {
        public void onDateChanged(MonthPickerSpinner view, int year, int month, int dayOfMonth);
    }

    /**
     * DatePicker 代理抽象类
     */
    abstract static class BaseDelegate {
        protected MonthPickerSpinner spinner;
        protected Context context;
        protected Locale locale;
        protected OnDateChangedListener listener;

        /**
         * setLocale is called during construction, so an overriding setLocale in a subclass runs
         * before that subclass's own field initializers.
         */
        public BaseDelegate(MonthPickerSpinner spinner, Context context) {
            this.spinner = spinner;
            this.context = context;
            setLocale(Locale.getDefault());
        }

        protected void setLocale(Locale locale) {
            // Only a different locale updates the field and triggers onLocaleChanged; an equal one
            // is ignored.
            if (!locale.equals(this.locale)) {
                this.locale = locale;
                onLocaleChanged(locale);
            }
        }

        protected void onLocaleChanged(Locale locale) {
        }
    }

    /**
     * 自定义布局的的MonthPicker
     */
    private static class MonthPickerDelegate extends BaseDelegate {
        /**
         * Values on the month wheel are Calendar month indexes, 0 for January, shown through
         * monthLabels.
         */
        final NumberPicker monthSpinner;
        final NumberPicker yearSpinner;
        /**
         * Scratch calendar for computing a candidate date without touching currentCalendar.
         */
        private Calendar tempCalendar;
        private Calendar minCalendar;
        private Calendar maxCalendar;
        private Calendar currentCalendar;
        /**
         * Number of months in the locale's calendar year, recomputed in setLocale.
         */
        private int monthCount;
        private String[] monthLabels;
        private boolean enabled = true;

        /**
         * When this body runs, setLocale has already been called from BaseDelegate's constructor,
         * so the calendars, monthCount and monthLabels exist. The second setLocale call sees an
         * equal locale in the base class and only copies the calendars again.
         */
        public MonthPickerDelegate(MonthPickerSpinner spinner, Context context, int year, int month) {
            super(spinner, context);
            this.spinner = spinner;
            this.context = context;
            setLocale(Locale.getDefault());

            // 布局
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates the two-wheel layout into the outer view so the wheels below can be looked
            // up in it.
            inflater.inflate(R.layout.double_picker, this.spinner, true);

            NumberPicker.OnValueChangeListener onChangeListener = new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // Starts from the current date so that only the changed wheel's field moves.
                    tempCalendar.setTimeInMillis(currentCalendar.getTimeInMillis());

                    // 月份
                    if (picker == monthSpinner) {
                        // Wrapping from December to January moves forward one month into the next
                        // year rather than back eleven; for example, December 2020 becomes January
                        // 2021. The January-to-December wrap likewise moves back one month.
                        if (oldVal == Calendar.DECEMBER && newVal == Calendar.JANUARY) {
                            tempCalendar.add(Calendar.MONTH, 1);
                        } else if (oldVal == Calendar.JANUARY && newVal == Calendar.DECEMBER) {
                            tempCalendar.add(Calendar.MONTH, -1);
                        } else {
                            // Otherwise the date shifts by the difference; for example, going from
                            // 3 to 5 adds two months.
                            tempCalendar.add(Calendar.MONTH, newVal - oldVal);
                        }
                    }
                    // 年份
                    else if (picker == yearSpinner) {
                        // Month and day are kept; because the calendar is lenient by default, 29
                        // February moves to 1 March in a non-leap year.
                        tempCalendar.set(Calendar.YEAR, newVal);
                    }
                    // 未知
                    else {
                        // Only the two wheels register this listener.
                        throw new IllegalArgumentException();
                    }

                    // 设置当前时间
                    setDate(tempCalendar.get(Calendar.YEAR), tempCalendar.get(Calendar.MONTH), tempCalendar.get(Calendar.DAY_OF_MONTH));

                    // setDate may have clamped the date, so the wheels are refreshed from the
                    // stored value before the listener sees it.
                    updateSpinners();
                    notifyDateChanged();
                }
            };

            // 月份
            monthSpinner = (NumberPicker) this.spinner.findViewById(R.id.month);
            monthSpinner.setMinValue(0);
            // monthCount is already set because setLocale ran in the super constructor; for
            // example, 12 months gives values 0 to 11.
            monthSpinner.setMaxValue(monthCount - 1);
            monthSpinner.setDisplayedValues(monthLabels);
            monthSpinner.setOnLongPressUpdateInterval(200);
            monthSpinner.setOnValueChangedListener(onChangeListener);

            // 年份
            yearSpinner = (NumberPicker) this.spinner.findViewById(R.id.year);
            yearSpinner.setOnLongPressUpdateInterval(100);
            yearSpinner.setOnValueChangedListener(onChangeListener);

            // 初始化
            minCalendar.set(1900, Calendar.JANUARY, 1);
            // These default bounds keep the current time of day, since set(year, month, day)
            // leaves the other fields as they were.
            maxCalendar.set(2100, Calendar.DECEMBER, 31);
            // The year wheel gets its range only when updateSpinners runs, which init calls and
            // this constructor does not.
            currentCalendar.set(year, month, 1);
        }

        /**
         * The listener is stored last, and neither setDate nor updateSpinners notifies it, so
         * initializing reports no change.
         */
        public void init(int year, int monthOfYear, int dayOfMonth, OnDateChangedListener callBack) {
            // 初始化时间
            setDate(year, monthOfYear, dayOfMonth);
            // 刷新界面
            updateSpinners();
            // 设置回调
            listener = callBack;
        }

        // 获取年份
        public int getYear2() {
            return currentCalendar.get(Calendar.YEAR);
        }

        // 获取月份
        public int getMonth2() {
            return currentCalendar.get(Calendar.MONTH);
        }

        // 获取日
        public int getDayOfMonth2() {
            return currentCalendar.get(Calendar.DAY_OF_MONTH);
        }

        public void setMinDate2(long minDate) {
            tempCalendar.setTimeInMillis(minDate);
            // Returns early when the new minimum falls on the same calendar day as the stored one,
            // even if the time of day differs.
            if (tempCalendar.get(Calendar.YEAR) == minCalendar.get(Calendar.YEAR) && tempCalendar.get(Calendar.DAY_OF_YEAR) == minCalendar.get(Calendar.DAY_OF_YEAR)) {
                return;
            }
            minCalendar.setTimeInMillis(minDate);
            // Raises the current date to a new minimum; for example, March 2010 with a minimum in
            // May 2012 becomes that minimum.
            if (currentCalendar.before(minCalendar)) {
                currentCalendar.setTimeInMillis(minCalendar.getTimeInMillis());
            }
            updateSpinners();
        }

        public Calendar getMinDate2() {
            // Returns a copy so callers cannot move the stored minimum.
            Calendar minDate = Calendar.getInstance();
            minDate.setTimeInMillis(minCalendar.getTimeInMillis());
            return minDate;
        }

        public void setMaxDate2(long maxDate) {
            tempCalendar.setTimeInMillis(maxDate);
            if (tempCalendar.get(Calendar.YEAR) == maxCalendar.get(Calendar.YEAR) && tempCalendar.get(Calendar.DAY_OF_YEAR) == maxCalendar.get(Calendar.DAY_OF_YEAR)) {
                return;
            }
            maxCalendar.setTimeInMillis(maxDate);
            // Lowers the current date to a new maximum that falls before it.
            if (currentCalendar.after(maxCalendar)) {
                currentCalendar.setTimeInMillis(maxCalendar.getTimeInMillis());
            }
            updateSpinners();
        }

        public Calendar getMaxDate2() {
            Calendar maxDate = Calendar.getInstance();
            maxDate.setTimeInMillis(maxCalendar.getTimeInMillis());
            return maxDate;
        }

        public void setEnabled2(boolean enabled) {
            monthSpinner.setEnabled(enabled);
            yearSpinner.setEnabled(enabled);
            this.enabled = enabled;
        }

        public boolean isEnabled2() {
            return enabled;
        }

        public void onConfigurationChanged2(Configuration newConfig) {
            // The override copies all four calendars for the new locale, keeping their times, and
            // rebuilds the month labels.
            setLocale(newConfig.locale);
        }

        public Parcelable onSaveInstanceState2(Parcelable superState) {
            return new SavedState(superState, getYear2(), getMonth2(), getDayOfMonth2());
        }

        public void onRestoreInstanceState2(Parcelable state) {
            SavedState ss = (SavedState) state;
            // The restored date is clamped by setDate against the current bounds before the wheels
            // are refreshed.
            setDate(ss.mYear, ss.mMonth, ss.mDay);
            updateSpinners();
        }

        @Override
        protected void setLocale(Locale locale) {
            super.setLocale(locale);
            // Each calendar is recreated for the locale with its time kept; a null one, as on the
            // first call, starts at the current time.
            tempCalendar = copyCalendar(tempCalendar, locale);
            minCalendar = copyCalendar(minCalendar, locale);
            maxCalendar = copyCalendar(maxCalendar, locale);
            currentCalendar = copyCalendar(currentCalendar, locale);
            // getActualMaximum(MONTH) is the last month index, so 11 in a Gregorian calendar gives
            // 12 labels, "1" to "12".
            monthCount = (tempCalendar.getActualMaximum(Calendar.MONTH) + 1);
            monthLabels = new String[monthCount];
            for (int i = 0; i < monthCount; i++) {
                monthLabels[i] = String.format("%d", i + 1);
            }
        }

        private Calendar copyCalendar(Calendar oldCalendar, Locale locale) {
            if (oldCalendar == null) {
                return Calendar.getInstance(locale);
            } else {
                final long currentTimeMillis = oldCalendar.getTimeInMillis();
                final Calendar newCalendar = Calendar.getInstance(locale);
                newCalendar.setTimeInMillis(currentTimeMillis);
                return newCalendar;
            }
        }

        private void setDate(int year, int month, int dayOfMonth) {
            // Clamping copies the bound's exact millis, so a clamped date equals minCalendar or
            // maxCalendar, and updateSpinners then limits the month wheel.
            currentCalendar.set(year, month, dayOfMonth);
            if (currentCalendar.before(minCalendar)) {
                currentCalendar.setTimeInMillis(minCalendar.getTimeInMillis());
            } else if (currentCalendar.after(maxCalendar)) {
                currentCalendar.setTimeInMillis(maxCalendar.getTimeInMillis());
            }
        }

        // 刷新
        private void updateSpinners() {
            // 当前 正是最小值
            if (currentCalendar.equals(minCalendar)) {
                // 月份
                monthSpinner.setDisplayedValues(null);
                // The displayed values were cleared first so that old labels are never paired with
                // a range of a different size. At the minimum the wheel runs from the current
                // month to the last one, for example 3 to 11, without wrapping.
                monthSpinner.setMinValue(currentCalendar.get(Calendar.MONTH));
                monthSpinner.setMaxValue(currentCalendar.getActualMaximum(Calendar.MONTH));
                monthSpinner.setWrapSelectorWheel(false);
            }
            // 当前 正是最大值
            else if (currentCalendar.equals(maxCalendar)) {
                // 月份
                monthSpinner.setDisplayedValues(null);
                // At the maximum the wheel runs from the first month to the current one, without
                // wrapping.
                monthSpinner.setMinValue(currentCalendar.getActualMinimum(Calendar.MONTH));
                monthSpinner.setMaxValue(currentCalendar.get(Calendar.MONTH));
                monthSpinner.setWrapSelectorWheel(false);
            }
            // 其他
            else {
                // 月份
                monthSpinner.setDisplayedValues(null);
                // Between the bounds all months are shown and the wheel wraps, which the
                // listener's December/January cases rely on.
                monthSpinner.setMinValue(0);
                monthSpinner.setMaxValue(monthCount - 1);
                monthSpinner.setWrapSelectorWheel(true);
            }

            // Slices the labels to the current range; for example, a range of 3 to 11 shows "4"
            // through "12".
            String[] displayedValues = Arrays.copyOfRange(monthLabels, monthSpinner.getMinValue(), monthSpinner.getMaxValue() + 1);
            monthSpinner.setDisplayedValues(displayedValues);

            // 年份
            yearSpinner.setMinValue(minCalendar.get(Calendar.YEAR));
            yearSpinner.setMaxValue(maxCalendar.get(Calendar.YEAR));
            yearSpinner.setWrapSelectorWheel(false);
            // setValue does not invoke the change listener, so this refresh does not loop back
            // into onValueChange.
            yearSpinner.setValue(currentCalendar.get(Calendar.YEAR));

            // 月份
            monthSpinner.setValue(currentCalendar.get(Calendar.MONTH));
        }

        public Calendar getCurrent2() {
            return currentCalendar;
        }

        private void notifyDateChanged() {
            // The accessibility event is sent even when no listener is set.
            spinner.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
            if (listener != null) {
                listener.onDateChanged(spinner, getYear2(), getMonth2(), getDayOfMonth2());
            }
        }
    }

    /**
     * Class for managing state storing/restoring.
     */
    private static class SavedState extends BaseSavedState {

        private final int mYear;
        private final int mMonth;
        private final int mDay;

        /**
         * Constructor called from {@link MonthPickerSpinner#onSaveInstanceState()}
         */
        private SavedState(Parcelable superState, int year, int month, int day) {
            super(superState);
            mYear = year;
            mMonth = month;
            mDay = day;
        }

        /**
         * Constructor called from {@link #CREATOR}
         */
        private SavedState(Parcel in) {
            super(in);
            // Reads year, month and day in the same order that writeToParcel writes them; the two
            // orders must stay matched for restoring to work.
            mYear = in.readInt();
            mMonth = in.readInt();
            mDay = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(mYear);
            dest.writeInt(mMonth);
            dest.writeInt(mDay);
        }

        @SuppressWarnings("all")
        // suppress unused and hiding
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {

            // Rebuilds a SavedState from the parcel when the view's state is restored.
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
