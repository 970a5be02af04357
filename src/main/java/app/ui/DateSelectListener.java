/*
 * Receives the display label of the chosen date and its Date value.
 */
package app.ui;

import java.util.Date;

public interface DateSelectListener {
    void onDateSelected(String key, Date value);
}
