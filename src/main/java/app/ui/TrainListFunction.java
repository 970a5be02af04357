package app.ui;

import app.entity.Train;

import com.ralnodex.railapps.view.TrainListActivity;

import e.b.q.d_2;

public final class TrainListFunction implements d_2 {
    private final Train train;

    public TrainListFunction(Train train) {
        this.train = train;
    }

    @Override
    public final Object a(Object obj) throws Exception {
        Train train = this.train;
        TrainListActivity.applyFares(train, (Float[]) obj);
        return train;
    }
}
