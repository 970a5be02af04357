/*
 * Holds a StationDao and a prebuilt raw query; when call() runs, it passes the query to the
 * raw-query getStations overload and returns its station rows, and nothing is queried before that.
 */
package app.rail.core.data.dao;

import androidx.room.RoomSQLiteQuery;

import app.dao.StationDao;
import app.entity.Station;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs the station query its caller built against the train database.
 */
public class StationQuery implements Callable<List<Station>> {

    private final StationDao dao;
    private final RoomSQLiteQuery query;

    public StationQuery(StationDao dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public List<Station> call() {
        return dao.getStations(query);
    }
}
