/*
 * Holds a source station, a train and a destination. When applied to a loaded list, it hands all
 * four to TrainListActivity.attachRoute and returns the stored train, so the stream continues with
 * the train instead of the list.
 */
package app.ui;

import app.entity.Station;
import app.entity.Train;

import com.ralnodex.railapps.view.TrainListActivity;

import io.reactivex.functions.Function;

import java.util.List;

// Passes the loaded list with both stations to TrainListActivity, then emits the train.
public final class TrainListMapper implements Function<Object, Object> {
    private final Station source;
    private final Station destination;
    private final Train train;

    public TrainListMapper(Station source, Train train, Station destination) {
        this.source = source;
        this.train = train;
        this.destination = destination;
    }
    @Override
    public Object apply(Object obj) throws Exception {
        // A non-List value fails this cast.
        TrainListActivity.attachRoute(this.source, this.train, this.destination, (List) obj);
        return this.train;
    }
}
