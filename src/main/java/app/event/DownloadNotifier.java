/*
 * Process-wide Observable; notifyDownload sets the changed flag, without which notifyObservers
 * does nothing, then passes the object to every observer.
 */
package app.event;

import java.util.Observable;

public class DownloadNotifier extends Observable {

    public static final DownloadNotifier instance = new DownloadNotifier();

    public void notifyDownload(Object obj) {
        synchronized (this) {
            setChanged();
            notifyObservers(obj);
        }
    }
}
