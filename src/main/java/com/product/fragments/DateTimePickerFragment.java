package com.product.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Asks for a date, then a time, and writes the result into the view given by setDataView as
 * "yyyy-MM-dd HH:mm:ss", the form a scheduled campaign's sDT is sent in.
 */
public class DateTimePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener {

    private TextView dataView;
    private int year, month, day;

    public void setDataView(TextView dataView) {
        this.dataView = dataView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar now = Calendar.getInstance();
        return new DatePickerDialog(getActivity(), this, now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        this.year = year;
        this.month = month;
        this.day = dayOfMonth;
        Calendar now = Calendar.getInstance();
        new TimePickerDialog(getActivity(), this, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true)
                .show();
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        if (dataView != null) {
            dataView.setText(formatDateTime(year, month, day, hourOfDay, minute));
        }
    }

    /**
     * month is 0-based, as the date picker gives it; seconds are always 00.
     */
    static String formatDateTime(int year, int month, int day, int hourOfDay, int minute) {
        return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:00", year, month + 1, day, hourOfDay, minute);
    }
}
