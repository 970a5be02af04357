package app.ui;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

// Emits each item of the list; a null list throws.
public final class ListToObservable implements Function {
    /**
     * Has no state, so one shared instance serves every caller.
     */
    public static final ListToObservable Instance = new ListToObservable();

    private ListToObservable() {
    }

    @Override
    public Object apply(Object obj) {
        // Throws ClassCastException when obj is not a List.
        List list = (List) obj;
        return Observable.fromIterable(list);

    }
}
