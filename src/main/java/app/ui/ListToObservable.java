package app.ui;

import e.b.r.b.b_2;
import e.b.r.e.c.h_2;

import e.b.q.d_2;

import java.util.List;

// Null-checks the list and wraps it in h_2.
public final class ListToObservable implements d_2 {
    /**
     * Has no state, so one shared instance serves every caller.
     */
    public static final ListToObservable Instance = new ListToObservable();

    private ListToObservable() {
    }

    @Override
    public Object a(Object obj) {
        // Throws ClassCastException when obj is not a List.
        List list = (List) obj;
        b_2.a(list, "source is null");
        return new h_2(list);

    }
}
