/*
 * Robolectric tests of DatePicker, a month wheel and a day wheel that pick a day in the leap year
 * 2000. turn() calls a wheel's value-change listener as a swipe would, and shown() packs the
 * picker's month and day, both wheel values, the day wheel's range and whether it wraps into one
 * string checked after each step. Months count from 0 and days from 1, so 1/29 is the 29th of
 * February.
 */
package com.lorrenia.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.NumberPicker;

import com.lorrenia.common.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatePickerTest {

    /** The birthday sheet of the profile editor holds the picker. */
    private static DatePicker inflate() {
        // Inflating with a null parent leaves the layout unattached; only the picker inside it is
        // used.
        return LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(com.horadrim.android.ftl.R.layout.bm, null)
                .findViewById(com.horadrim.android.ftl.R.id.dz);
    }

    /** Turns a wheel from its shown value to another, as a swipe does. */
    private static void turn(NumberPicker wheel, int to) {
        // Only the listener is called; this call sets no wheel value itself, so what the wheels
        // show afterwards comes from the picker's response.
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, wheel.getValue(), to);
    }

    private static String shown(DatePicker picker) {
        NumberPicker month = picker.findViewById(R.id.month);
        NumberPicker day = picker.findViewById(R.id.day);
        return picker.getMonth() + "/" + picker.getDayOfMonth() + " wheels " + month.getValue() + "/" + day.getValue()
                + " days " + day.getMinValue() + ".." + day.getMaxValue() + (day.getWrapSelectorWheel() ? " wrapping" : "");
    }

    @Test
    public void wheelsFollowMonthLengthsOfTheLeapYear2000() {
        DatePicker picker = inflate();
        NumberPicker month = picker.findViewById(R.id.month);
        NumberPicker day = picker.findViewById(R.id.day);
        List<String> changes = new ArrayList<>();
        picker.setOnDateChangedListener((m, d) -> changes.add(m + "/" + d));

        turn(month, 0);
        turn(day, 15);
        turn(day, 31);
        // In January the day wheel runs 1..31 and wraps.
        assertEquals("0/31 wheels 0/31 days 1..31 wrapping", shown(picker));
        // The day wheel wrapping forward moves to the next month; February has 29 days.
        turn(day, 1);
        assertEquals("1/1 wheels 1/1 days 1..29 wrapping", shown(picker));
        turn(day, 29);
        // Turning from 1 to 29 is the wheel wrapping backward, which goes back to the last day of
        // the previous month, 0/31.
        assertEquals("0/31 wheels 0/31 days 1..31 wrapping", shown(picker));
        // A month change keeps the day within the new month.
        turn(month, 1);
        // Moving from 0/31 to February cuts day 31 down to 29, the length of February in 2000.
        assertEquals("1/29 wheels 1/29 days 1..29 wrapping", shown(picker));
        turn(month, 3);
        // April (3) has 30 days, so day 29 stays while the range grows to 30.
        assertEquals("3/29 wheels 3/29 days 1..30 wrapping", shown(picker));
        // Only the last five reports are compared, since the earlier turns also reported changes.
        assertEquals(List.of("0/31", "1/1", "0/31", "1/29", "3/29"), changes.subList(changes.size() - 5, changes.size()));

        // The last and first days of the year stop the wheels instead of wrapping.
        turn(month, 11);
        turn(day, 31);
        assertEquals("11/31 wheels 11/31 days 1..31", shown(picker));
        assertEquals(11, month.getMaxValue());
        turn(month, 0);
        turn(day, 2);
        // Turning from 2 to 1 reaches the first day of the year, where the day wheel again stops
        // wrapping.
        turn(day, 1);
        assertEquals("0/1 wheels 0/1 days 1..31", shown(picker));
        assertFalse(month.getWrapSelectorWheel());
        // DateFormatter pads a one-digit number to two characters.
        assertEquals("05", new DatePicker.DateFormatter().format(5));
    }

    @Test
    public void chosenMonthAndDayComeBackAfterRecreation() {
        DatePicker picker = inflate();
        turn(picker.findViewById(R.id.month), 1);
        turn(picker.findViewById(R.id.day), 29);
        SparseArray<Parcelable> state = new SparseArray<>();
        // Saving through the view hierarchy and restoring into a fresh inflation stands for
        // recreation; the restored maximum of 29 shows the day wheel is sized for February again,
        // not just given its value.
        picker.saveHierarchyState(state);
        DatePicker recreated = inflate();
        recreated.restoreHierarchyState(state);
        assertEquals("1/29", recreated.getMonth() + "/" + recreated.getDayOfMonth());
        assertEquals(29, ((NumberPicker) recreated.findViewById(R.id.day)).getMaxValue());
    }
}
