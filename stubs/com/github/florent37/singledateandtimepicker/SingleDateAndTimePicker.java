/*
 * Stand-in for the SingleDateAndTimePicker library, which is not served: a time-of-day wheel over
 * the framework's TimePicker. getDate gives today at the chosen hour and minute, and every change
 * is passed to the listeners. Only the members that the app calls.
 */
package com.github.florent37.singledateandtimepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SingleDateAndTimePicker extends LinearLayout {
    private final TimePicker timePicker;
    private final List<OnDateChangedListener> listeners = new ArrayList<>();

    public SingleDateAndTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        timePicker = new TimePicker(context);
        addView(timePicker);
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                Date date = getDate();
                for (OnDateChangedListener listener : listeners) {
                    listener.onDateChanged(DateFormat.getTimeInstance(DateFormat.SHORT).format(date), date);
                }
            }
        });
    }

    public void setIsAmPm(boolean isAmPm) {
        timePicker.setIs24HourView(!isAmPm);
    }

    public Date getDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
        calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public void addOnDateChangedListener(OnDateChangedListener listener) {
        listeners.add(listener);
    }

    public interface OnDateChangedListener {
        void onDateChanged(String displayed, Date date);
    }
}
