/*
 * Casts each incoming value to a List and returns an Observable that emits its elements in order.
 * The single shared Instance holds no state, so one object serves every caller.
 */
package app.ui;

import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.operators.observable.ObservableFromIterable;

import io.reactivex.functions.Function;

import java.util.List;

// Null-checks the list and wraps it in h_2.
public final class ListToObservable implements Function<Object, Object> {
    public static final ListToObservable Instance = new ListToObservable();

    private ListToObservable() {
    }

    @Override
    public Object apply(Object obj) {
        List list = (List) obj;
        ObjectHelper.requireNonNull(list, "source is null");
        return new ObservableFromIterable(list);

    }
}
