/*
 * Stateless singleton ValueCallback that writes every received string to the error log under tag
 * AppLog.
 */
package app.ui;

import android.util.Log;
import android.webkit.ValueCallback;

public final class LogValueCallback implements ValueCallback<String> {

    public static final LogValueCallback INSTANCE = new LogValueCallback();

    private LogValueCallback() {
    }

    @Override
    public final void onReceiveValue(String s) {
        Log.e("AppLog", s);
    }
}
