/*
 * Provides a month-and-day picker built on a calendar pinned to the year 2000, shown as two
 * NumberPicker spinners, a CalendarView, or both. Every change from a spinner or the calendar is
 * written into selectedDate through setSelectedDate, which forces year 2000 and clamps to minDate
 * and maxDate. updateSpinners and updateCalendarView then push that result back out before the
 * listener hears of it. The constructor sets the range to all of 2000 and starts on today's month
 * and day. A locale change rebuilds the calendars and month labels, and the widget's saved state
 * holds only month and day.
 */
package com.lorrenia.common.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CalendarView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.lorrenia.common.R;

import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Formatter;
import java.util.Locale;

/**
 * A view for selecting a month / day based on a calendar like layout.
 */
public class DatePicker extends FrameLayout {

    /**
     * A callback interface for updating input field when user changes the date.
     */
    public interface OnDateChangedListener {

        /**
         * Called upon a date change.
         *
         * @param monthOfYear The month that was set (0-11) for compatibility
         *                    with {@link java.util.Calendar}.
         * @param dayOfMonth  The day of the month that was set.
         */
        void onDateChanged(int monthOfYear, int dayOfMonth);
    }

    private final NumberPicker monthPicker;

    private final NumberPicker dayPicker;

    private final CalendarView calendarView;

    private final LinearLayout pickersLayout;

    private OnDateChangedListener dateChangedListener;

    /**
     * currentDate is scratch space reused by onValueChange, setMinDate and setMaxDate.
     * selectedDate is the value that getMonth and getDayOfMonth report.
     */
    private Calendar minDate;
    private Calendar maxDate;
    private Calendar currentDate;
    private Calendar selectedDate;

    /**
     * Filled by setCurrentLocale before any picker is set up; updateSpinners slices
     * displayedMonths to the month spinner's current range.
     */
    private int monthCount;
    private String[] displayedMonths;

    private boolean enabled = true;

    private Locale locale;

    /**
     * Attached to the day spinner in the constructor.
     */
    private DateFormatter monthFormatter = new DateFormatter();

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final Locale systemLocale = Locale.getDefault();
        // This has to run first. On the first call this.locale is null, so every calendar is
        // created fresh and monthCount and the month labels are computed, and the month picker
        // setup below relies on them.
        setCurrentLocale(systemLocale);
        TypedArray attributesArray = context.obtainStyledAttributes(
                attrs, R.styleable.DatePicker, defStyleAttr, 0);
        // Both display flags default to true, and the layout resource can be overridden by
        // attribute. The array is recycled once these three values are read.
        boolean spinnersShown = attributesArray.getBoolean(
                R.styleable.DatePicker_spinnersShown, true);
        boolean calendarViewShown = attributesArray.getBoolean(
                R.styleable.DatePicker_calendarViewShown, true);
        int layoutResourceId = attributesArray.getResourceId(R.styleable.DatePicker_internalLayout,
                R.layout.date_picker_view);
        attributesArray.recycle();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(layoutResourceId, this, true);
        NumberPicker.OnValueChangeListener onChangeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Each change starts from the committed selectedDate rather than the spinner's old
                // value, so the step is applied to the real date.
                currentDate.setTimeInMillis(selectedDate.getTimeInMillis());
                if (picker == dayPicker) {
                    final int maxDayOfMonth = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
                    // A jump from the last day to 1, or from 1 to the last day, is a wheel wrap
                    // and counts as a single step into the neighbouring month. For example, with
                    // January 31 selected, 31 to 1 adds one day and gives February 1. Any other
                    // move adds the plain difference.
                    if (oldVal == maxDayOfMonth && newVal == 1) {
                        currentDate.add(Calendar.DAY_OF_MONTH, 1);
                    } else if (oldVal == 1 && newVal == maxDayOfMonth) {
                        currentDate.add(Calendar.DAY_OF_MONTH, -1);
                    } else {
                        currentDate.add(Calendar.DAY_OF_MONTH, newVal - oldVal);
                    }
                } else if (picker == monthPicker) {
                    // Same wrap rule for months. Calendar.add keeps the day valid, so moving
                    // January 31 forward one month gives February 29, because 2000 is a leap year.
                    if (oldVal == 11 && newVal == 0) {
                        currentDate.add(Calendar.MONTH, 1);
                    } else if (oldVal == 0 && newVal == 11) {
                        currentDate.add(Calendar.MONTH, -1);
                    } else {
                        currentDate.add(Calendar.MONTH, newVal - oldVal);
                    }
                } else {
                    throw new IllegalArgumentException();
                }
                // setSelectedDate forces the year back to 2000 before clamping. December 31 plus
                // one day is January 1 2001, which becomes January 1 2000. The listener then gets
                // these adjusted values, which can differ from what was scrolled to.
                setSelectedDate(currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH));
                updateSpinners();
                updateCalendarView();
                sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
                OnDateChangedListener listener = dateChangedListener;
                if (listener != null) {
                    listener.onDateChanged(getMonth(), getDayOfMonth());
                }
            }
        };

        pickersLayout = (LinearLayout) findViewById(R.id.pickers);

        calendarView = (CalendarView) findViewById(R.id.calendar_view);
        CalendarView.OnDateChangeListener changeListener = new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int day) {
                // The calendar's year is dropped; only month and day go through setSelectedDate.
                // Unlike the spinner path, the calendar is not updated back.
                setSelectedDate(month, day);
                updateSpinners();
                sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
                OnDateChangedListener listener = dateChangedListener;
                if (listener != null) {
                    listener.onDateChanged(getMonth(), getDayOfMonth());
                }
            }
        };
        calendarView.setOnDateChangeListener(changeListener);

        dayPicker = (NumberPicker) findViewById(R.id.day);
        dayPicker.setFormatter(monthFormatter);
        // Holding a spinner arrow steps days every 100 ms and months every 200 ms.
        dayPicker.setOnLongPressUpdateInterval(100);
        dayPicker.setOnValueChangedListener(onChangeListener);

        monthPicker = (NumberPicker) findViewById(R.id.month);
        monthPicker.setMinValue(0);
        // This first range uses monthCount from setCurrentLocale; updateSpinners later replaces
        // both the range and the labels.
        monthPicker.setMaxValue(monthCount - 1);
        monthPicker.setDisplayedValues(displayedMonths);
        monthPicker.setOnLongPressUpdateInterval(200);
        monthPicker.setOnValueChangedListener(onChangeListener);

        // If not explicitly specified this view is shown by default.
        if (!spinnersShown && !calendarViewShown) {
            setSpinnersShown(true);
        } else {
            setSpinnersShown(spinnersShown);
            setCalendarViewShown(calendarViewShown);
        }
        // clear() before set() zeroes the time fields, so the bounds are midnight on January 1 and
        // December 31 of 2000.
        currentDate.clear();
        currentDate.set(2000, 0, 1);
        setMinDate(currentDate.getTimeInMillis());
        currentDate.clear();
        currentDate.set(2000, 11, 31);
        setMaxDate(currentDate.getTimeInMillis());

        currentDate.clear();
        currentDate.setTimeInMillis(System.currentTimeMillis());

        // Only today's month and day are kept. Moving them into leap year 2000 gives every real
        // date a valid day there.
        selectedDate.set(2000, currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH));
        setSelectedDate(selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));
        updateSpinners();
        updateCalendarView();

        if (dateChangedListener != null) {
            dateChangedListener = null;
        }
        if (getImportantForAccessibility() == IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
            setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
    }

    /**
     * Pulls selectedDate up to the new bound if it now lies before it, and always refreshes the
     * spinners so their ranges follow the bound.
     */
    public void setMinDate(long minDate) {
        currentDate.setTimeInMillis(minDate);
        this.minDate.setTimeInMillis(minDate);
        this.calendarView.setMinDate(minDate);
        if (selectedDate.before(this.minDate)) {
            selectedDate.setTimeInMillis(this.minDate.getTimeInMillis());
            updateCalendarView();
        }
        updateSpinners();
    }

    /**
     * Mirror of setMinDate: a selection past the new bound is pulled back to it.
     */
    public void setMaxDate(long maxDate) {
        currentDate.setTimeInMillis(maxDate);
        this.maxDate.setTimeInMillis(maxDate);
        this.calendarView.setMaxDate(maxDate);
        if (selectedDate.after(this.maxDate)) {
            selectedDate.setTimeInMillis(this.maxDate.getTimeInMillis());
            updateCalendarView();
        }
        updateSpinners();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Compared against the class's own flag, which starts true, so a repeated call does
        // nothing and the three child controls are toggled only on a real change.
        if (this.enabled == enabled) {
            return;
        }
        super.setEnabled(enabled);
        this.dayPicker.setEnabled(enabled);
        this.monthPicker.setEnabled(enabled);
        this.calendarView.setEnabled(enabled);
        this.enabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // Fills the event from this view alone and reports it handled, so children add no text of
        // their own.
        onPopulateAccessibilityEvent(event);
        return true;
    }

    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(event);
        // The year-show flag is set, so the spoken date includes the year 2000.
        String date = DateUtils.formatDateTime(getContext(), selectedDate.getTimeInMillis(),
                DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE);
        event.getText().add(date);
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // Reports the platform DatePicker class name so accessibility services treat this view as
        // a standard date picker.
        event.setClassName(android.widget.DatePicker.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(android.widget.DatePicker.class.getName());
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The month spinner shows the rebuilt labels only after the next updateSpinners call.
        setCurrentLocale(newConfig.locale);
    }

    /**
     * Sets whether the CalendarView is shown.
     *
     * @param shown True if the calendar view is to be shown.
     */
    public void setCalendarViewShown(boolean shown) {
        calendarView.setVisibility(shown ? VISIBLE : GONE);
    }

    /**
     * Sets whether the spinners are shown.
     *
     * @param shown True if the spinners are to be shown.
     */
    public void setSpinnersShown(boolean shown) {
        pickersLayout.setVisibility(shown ? VISIBLE : GONE);
    }

    /**
     * Sets the current locale.
     *
     * @param locale The current locale.
     */
    private void setCurrentLocale(Locale locale) {
        // Returns early when the locale is unchanged, so the calendars are not replaced
        // needlessly.
        if (locale.equals(this.locale)) {
            return;
        }
        this.locale = locale;
        currentDate = copyCalendarWithLocale(currentDate, locale);
        minDate = copyCalendarWithLocale(minDate, locale);
        maxDate = copyCalendarWithLocale(maxDate, locale);
        selectedDate = copyCalendarWithLocale(selectedDate, locale);
        // For a Gregorian calendar this is 12, one label per month starting at January.
        monthCount = currentDate.getActualMaximum(Calendar.MONTH) + 1;
        displayedMonths = new String[monthCount];
        for (int i = 0; i < monthCount; i++) {
            displayedMonths[i] = DateUtils.getMonthString(Calendar.JANUARY + i, 20);
        }
    }

    /**
     * Keeps the instant but switches the locale. A null input yields a fresh calendar at the
     * current time.
     */
    private static Calendar copyCalendarWithLocale(Calendar calendar, Locale locale) {
        if (calendar == null) {
            return Calendar.getInstance(locale);
        }
        long currentTimeInMillis = calendar.getTimeInMillis();
        Calendar copy = Calendar.getInstance(locale);
        copy.setTimeInMillis(currentTimeInMillis);
        return copy;
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // 只恢复自身的状态
        dispatchThawSelfOnly(container);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new SavedState(superState, getMonth(), getDayOfMonth());
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState above.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        setSelectedDate(ss.month, ss.dayOfMonth);
        updateSpinners();
        updateCalendarView();
    }

    public void setOnDateChangedListener(OnDateChangedListener onDateChangedListener) {
        dateChangedListener = onDateChangedListener;
    }

    private void setSelectedDate(int month, int day) {
        // The year is pinned before month and day, so that February 29 exists. Calendar is
        // lenient, so an out-of-range day rolls over: month 1 with day 30 becomes March 1. The
        // result is then clamped, for example a date before minDate becomes exactly minDate.
        selectedDate.set(Calendar.YEAR, 2000); // 闰年
        selectedDate.set(Calendar.MONTH, month);
        selectedDate.set(Calendar.DAY_OF_MONTH, day);
        if (selectedDate.before(minDate)) {
            selectedDate.setTimeInMillis(minDate.getTimeInMillis());
        } else if (selectedDate.after(maxDate)) {
            selectedDate.setTimeInMillis(maxDate.getTimeInMillis());
        }
    }

    private int getMonthDays() {
        // Returns the selected month's length, raising 28 to 29 so February always offers day 29.
        int dayOfYearDefault = selectedDate.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (dayOfYearDefault == 28) { // 2月默认有29天
            dayOfYearDefault = 29;
        }
        return dayOfYearDefault;
    }

    /**
     * 更新spinner
     */
    private void updateSpinners() {
        // 设置day spinner的值
        if (selectedDate.equals(minDate)) {
            // At minDate, days start at the selected day and months at the selected month. At
            // maxDate, both end at the selected values. Otherwise days run from 1 to the month
            // length with wrapping and months from 0 to 11. The checks use Calendar.equals, so a
            // bound case applies only when selectedDate sits exactly on the bound.
            dayPicker.setMinValue(selectedDate.get(Calendar.DAY_OF_MONTH));
            dayPicker.setMaxValue(getMonthDays());
            dayPicker.setWrapSelectorWheel(false);
            // Labels are cleared before min and max change, so the old array is not held against
            // the new range; fresh labels are set after the branches.
            monthPicker.setDisplayedValues(null);
            monthPicker.setMinValue(selectedDate.get(Calendar.MONTH));
            monthPicker.setMaxValue(selectedDate.getActualMaximum(Calendar.MONTH));
            monthPicker.setWrapSelectorWheel(false);
        } else if (selectedDate.equals(maxDate)) {
            dayPicker.setMinValue(selectedDate.getActualMinimum(Calendar.DAY_OF_MONTH)); // 虽然是1但是防止更改默认值
            dayPicker.setMaxValue(selectedDate.get(Calendar.DAY_OF_MONTH));
            dayPicker.setWrapSelectorWheel(false);
            monthPicker.setDisplayedValues(null);
            monthPicker.setMinValue(selectedDate.getActualMinimum(Calendar.MONTH)); // 虽然是0但是防止更改默认值
            monthPicker.setMaxValue(selectedDate.get(Calendar.MONTH));
            monthPicker.setWrapSelectorWheel(false);
        } else {
            dayPicker.setMinValue(1);
            dayPicker.setMaxValue(getMonthDays());
            dayPicker.setWrapSelectorWheel(true);
            monthPicker.setDisplayedValues(null);
            monthPicker.setMinValue(0);
            monthPicker.setMaxValue(11);
            monthPicker.setWrapSelectorWheel(false);
        }
        // Slices the labels to the range. With months 0 to 4, indices 0 through 4 are copied,
        // giving five labels.
        String[] displayedValues = Arrays.copyOfRange(displayedMonths, monthPicker.getMinValue(), monthPicker.getMaxValue() + 1);
        monthPicker.setDisplayedValues(displayedValues);
        // Values are set only after the ranges and labels are in place.
        monthPicker.setValue(selectedDate.get(Calendar.MONTH));
        dayPicker.setValue(selectedDate.get(Calendar.DAY_OF_MONTH));
    }

    private void updateCalendarView() {
        // Moves the calendar without animating or centering.
        calendarView.setDate(selectedDate.getTimeInMillis(), false, false);
    }

    public int getMonth() {
        return selectedDate.get(Calendar.MONTH);
    }

    public int getDayOfMonth() {
        return selectedDate.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 按当前语言的数字以两位数格式显示
     */
    static final class DateFormatter implements NumberPicker.Formatter {

        /**
         * zeroDigit records which locale's digits the formatter was built for. builder is the
         * formatter's output buffer, and formatArgs is reused on every call.
         */
        char zeroDigit;
        final StringBuilder builder = new StringBuilder();
        Formatter formatter;
        final Object[] formatArgs = new Object[1];

        DateFormatter() {
            final Locale defLocale = Locale.getDefault();
            updateLocale(defLocale);
        }

        private void updateLocale(Locale locale) {
            formatter = createFormatter(locale);
            zeroDigit = zeroDigitOf(locale);
        }

        @Override
        public String format(int value) {
            final Locale currentLocale = Locale.getDefault();
            // The formatter is rebuilt only when the default locale's zero digit changes.
            if (zeroDigit != zeroDigitOf(currentLocale)) {
                updateLocale(currentLocale);
            }
            formatArgs[0] = value;
            // The builder is cleared because Formatter appends to it, and toString returns that
            // buffer. With a zero digit of '0', value 7 yields "07".
            builder.delete(0, builder.length());
            formatter.format("%02d", formatArgs);
            return formatter.toString();
        }

        private static char zeroDigitOf(Locale locale) {
            return new DecimalFormatSymbols(locale).getZeroDigit();
        }

        private Formatter createFormatter(Locale locale) {
            return new Formatter(builder, locale);
        }
    }

    /**
     * Writes month and then day after the parent state, and the parcel constructor reads them in
     * that same order. The framework rebuilds it through the public static CREATOR.
     */
    static final class SavedState extends BaseSavedState {

        private final int month;
        private final int dayOfMonth;

        private SavedState(Parcelable superState, int month, int day) {
            super(superState);
            this.month = month;
            this.dayOfMonth = day;
        }

        private SavedState(Parcel in) {
            super(in);
            month = in.readInt();
            dayOfMonth = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(month);
            dest.writeInt(dayOfMonth);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Creator<SavedState>() {

            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
