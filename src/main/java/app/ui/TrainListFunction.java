/*
 * RxJava mapper that applies a Float[] of prices to a captured Train and emits that train.
 */
package app.ui;

import app.entity.Train;

import com.ralnodex.railapps.view.TrainListActivity;

import io.reactivex.functions.Function;

public final class TrainListFunction implements Function<Object, Object> {
    private final Train train;

    public TrainListFunction(Train train) {
        this.train = train;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        Train train = this.train;
        // Input that is not a Float[] throws ClassCastException.
        TrainListActivity.withPrices(train, (Float[]) obj);
        return train;
    }
}
