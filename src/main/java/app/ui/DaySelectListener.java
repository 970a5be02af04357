/*
 * Callback receiving the label of the relative day the user picked.
 */
package app.ui;

public interface DaySelectListener {
    void onDaySelected(String day);
}
