/*
 * Plain record of one train's schedule row, with its name in up to eight languages;
 * formatDepartureTime turns the stored departure time and delay into a display time.
 */
package app.model;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TrainRecord {
    public String departureTime;
    public String arrivalTime;
    public String trainNumber;
    public String trainName;
    public String  fromStation;
    public String toStation;
    public String origin;
    public String runDays;
    public String note;
    public String classes;
    public Integer distance;
    public String status;
    public Integer delayMinutes;
    /** trainName in the other languages of app.model.Language, in its order. */
    public String nameSecondLanguage;
    public String nameThirdLanguage;
    public String nameFourthLanguage;
    public String nameFifthLanguage;
    public String nameSixthLanguage;
    public String nameSeventhLanguage;
    public String nameEighthLanguage;
    /**
     * Reads hours from positions 0-1 and minutes from 3-4 of departureTime, adds delayMinutes on
     * today's calendar and formats HH:mm, so "23:50" with a 20-minute delay gives "00:10".
     */
    public String formatDepartureTime() {
        SimpleDateFormat dateInstance = new SimpleDateFormat("HH:mm");

        int hour = 0, minute = 0;
        try {
            // Strings shorter than five characters give 00:00; if the minute parse fails, the
            // parsed hour is kept.
            if (departureTime.length() >= 5) {
                hour = Integer.valueOf(departureTime.substring(0, 2));
                minute = Integer.valueOf(departureTime.substring(3, 5));
            }
        }
        catch(NumberFormatException e){
            // keep the values parsed so far
        }

        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        // delayMinutes must not be null, since unboxing it here would throw.
        calendar.add(Calendar.MINUTE, delayMinutes);

        String timeString = dateInstance.format(calendar.getTimeInMillis());
        Log.e("AppLog","DepTime: "+timeString);
        return timeString != null ? timeString : "";
    }
}
