/*
 * Turns a DatePickerDialog choice into a label for the host SeatAvailFragment. The label is the
 * tomorrow string when the picked day equals the stored day, or is 1 while the stored day is 30 or
 * 31; otherwise it is the weekday name from an "EEEE" format. The label, day and month are then
 * stored on the host and passed to setJourneyDate.
 */
package app.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.rail.hyderabad.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TravelDateListener implements DatePickerDialog.OnDateSetListener {
    public final SeatAvailFragment host;
    public final int day;
    public String dateLabel;

    public TravelDateListener(SeatAvailFragment host, int day) {
        this.host = host;
        this.day = day;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        boolean istomorrow = this.day == 30 && day == 1;
        boolean istomorrow2 = this.day == 31 && day == 1;
        if (day == this.day || istomorrow || istomorrow2) {
            dateLabel = host.getResources().getString(R.string.tomorrow);
        } else {
            SimpleDateFormat dateformat = new SimpleDateFormat("EEEE");
            Calendar selCalendar = Calendar.getInstance();
            selCalendar.set(Calendar.YEAR, year);
            selCalendar.set(Calendar.MONTH, month);
            // A picked day of 1 gives day 0 here, which the lenient Calendar turns into the
            // previous month's last day.
            selCalendar.set(Calendar.DAY_OF_MONTH, day - 1);
            dateLabel = dateformat.format(selCalendar.getTime());
        }
        host.weekday = dateLabel;
        host.day = day;
        host.month = month;
        host.setJourneyDate(dateLabel, day, month);
    }
}
