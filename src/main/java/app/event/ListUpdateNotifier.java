/*
 * Single shared Observable; notifyUpdate sets the changed flag so notifyObservers hands the given
 * object to each registered observer.
 */
package app.event;

import java.util.Observable;

public class ListUpdateNotifier extends Observable {

    public static final ListUpdateNotifier instance = new ListUpdateNotifier();

    public void notifyUpdate(Object obj) {
        synchronized (this) {
            setChanged();
            notifyObservers(obj);
        }
    }
}
