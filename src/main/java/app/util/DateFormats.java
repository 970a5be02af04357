/*
 * Shared formatter for two-digit day and month and four-digit year, slash-separated.
 */
package app.util;

import java.text.SimpleDateFormat;

public class DateFormats {

    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy");

}
