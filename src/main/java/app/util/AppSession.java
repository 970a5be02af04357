/*
 * Only a static AppSession slot, instance, with no other state.
 */
package app.util;

public class AppSession {

    public static AppSession instance;

}
