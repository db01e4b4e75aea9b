/*
 * Bottom sheet for picking a year and month, or a "current" option, reported to the listener as an
 * int. The init block fills two NumberPickers with display strings: a current label, then this
 * year back 30 years, and months 12 down to 01. Each picker value is an index into those lists,
 * and year index 0 means current and hides the month picker. Save sends 1 for current, or the year
 * and month strings joined and parsed as a number; setDate maps such a string back onto the
 * pickers.
 */
package com.lorrenia.starmaker.user.profile

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorrenia.framework.utils.AndroidUtils
import com.lorrenia.starmaker.user.AppResources
import java.text.DecimalFormat
import java.util.Calendar

class YearMonthPickerDialog(context: Context) : BottomSheetDialog(context) {

    var listener: OnDateSelectedListener? = null
    private val calendar: Calendar = Calendar.getInstance()
    private val saveButton: TextView
    private val monthPicker: NumberPicker
    private val yearPicker: NumberPicker
    /**
     * With maxYear Y the loop lists Y down to Y-30, 31 entries, and the current label makes 32
     * year values.
     */
    private val yearSpan = 30
    private val mYearList: ArrayList<String> by lazy { ArrayList<String>() }
    private val mMonthList: ArrayList<String> by lazy { ArrayList<String>() }
    private var maxYear = calendar.get(Calendar.YEAR)
    private var minYear = maxYear - yearSpan
    private var maxMonth = 12
    private var minMonth = 1

    init {
        val view = LayoutInflater.from(context).inflate(AppResources.Layout2.user_dialog_date, null)
        saveButton = view.findViewById<View>(AppResources.Id.tv_save) as TextView
        monthPicker = view.findViewById<View>(AppResources.Id.month_picker) as NumberPicker
        yearPicker = view.findViewById<View>(AppResources.Id.year_picker) as NumberPicker
        setContentView(view)
        monthPicker.visibility = View.INVISIBLE
        mYearList.clear()
        mMonthList.clear()
        for (i in maxYear downTo minYear) {
            mYearList.add("$i")
        }
        mYearList.add(0, AndroidUtils.getString2(AppResources.StringRes.user_text_current))
        yearPicker.displayedValues = mYearList.toTypedArray()
        val decimalFormat = DecimalFormat("00")
        for (i in maxMonth downTo minMonth) {
            mMonthList.add(decimalFormat.format(i))
        }
        monthPicker.displayedValues = mMonthList.toTypedArray()
        yearPicker.minValue = 0
        yearPicker.maxValue = mYearList.size - 1
        monthPicker.minValue = 0
        monthPicker.maxValue = mMonthList.size - 1
        yearPicker.setOnValueChangedListener { _, _, newVal -> monthPicker.visibility = if (newVal == 0) View.INVISIBLE else View.VISIBLE }
        saveButton.setOnClickListener {
            try {
                val date = if (yearPicker.value == 0) {
                    // "1" stands for the current date
                    Integer.parseInt("1")
                } else {
                    // Year index 1 is this year, and month index 9 is "03" because the list runs
                    // downward, so those two give this year followed by 03, parsed as one
                    // six-digit int.
                    val dataStr = String.format("%s%s", mYearList[yearPicker.value], mMonthList[monthPicker.value])
                    Integer.parseInt(dataStr)
                }
                listener?.onDateSelected(date)
                dismiss()
            } catch (e: Exception) {
            }
        }
    }

    fun setDate(date: String) {
        // "0" leaves the pickers unchanged, and "1" selects the current option.
        if (date == "0") return
        if (date == "1") {
            yearPicker.value = 0
        } else {
            // Any other string must begin with four year digits and two month digits; a shorter
            // one makes substring throw.
            val year = date.substring(0, 4).toInt()
            val month = date.substring(4, 6).toInt()
            calendar.set(Calendar.YEAR, year)
            calendar.set(Calendar.MONTH, month)
            // A year outside the listed range matches nothing, so neither the year value nor the
            // month picker's visibility changes.
            val yearStr = mYearList.firstOrNull { it == "$year" }
            yearStr?.let {
                yearPicker.value = mYearList.indexOf(it)
                // Set from code, the value change listener does not run, so the month picker is
                // shown here.
                monthPicker.visibility = View.VISIBLE
            }
            val monthStr = mMonthList.firstOrNull { it == DecimalFormat("00").format(month) }
            // Months match by their two-digit form, so 3 finds "03" at index 9.
            monthStr?.let { monthPicker.value = mMonthList.indexOf(it) }
        }
    }

    interface OnDateSelectedListener {
        fun onDateSelected(date: Int)
    }
}
