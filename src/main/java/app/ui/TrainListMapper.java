package app.ui;

import app.data.model.Station;
import app.data.model.Train;

import com.ralnodex.railapps.view.TrainListActivity;

import e.b.q.d_2;

import java.util.List;

// Passes the loaded list with both stations to TrainListActivity, then emits the train.
public final class TrainListMapper implements d_2 {
    private final Station source;
    private final Station destination;
    private final Train train;

    public TrainListMapper(Station source, Train train, Station destination) {
        this.source = source;
        this.train = train;
        this.destination = destination;
    }
    @Override
    public Object a(Object obj) throws Exception {
        TrainListActivity.populateTrain(this.source, this.train, this.destination, (List) obj);
        return this.train;
    }
}
