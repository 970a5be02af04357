/*
 * Defers one prebuilt trains-between-stations query: the constructor stores the DAO and the query,
 * and call() runs it through TrainDaoImpl.getTrains and returns the matching Train rows.
 */
package com.ralnodex.railapps.database.dao;

import androidx.room.RoomSQLiteQuery;

import app.entity.Train;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs the query its caller built against the train database.
 */
public class TrainsBetweenCallable implements Callable<List<Train>> {

    private final TrainDaoImpl dao;
    private final RoomSQLiteQuery query;

    public TrainsBetweenCallable(TrainDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public List<Train> call() {
        return dao.getTrains(query);
    }
}
