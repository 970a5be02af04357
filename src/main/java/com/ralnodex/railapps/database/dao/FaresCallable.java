/*
 * Defers one prebuilt fares query: construction just stores the DAO and the query, and call() runs
 * it through FaresDaoImpl.getFare, returning a single BaseFare row.
 */
package com.ralnodex.railapps.database.dao;

import androidx.room.RoomSQLiteQuery;

import com.ralnodex.railapps.database.entity.BaseFare;

import java.util.concurrent.Callable;

/**
 * Runs the query its caller built against the train database.
 */
public class FaresCallable implements Callable<BaseFare> {

    private final FaresDaoImpl dao;
    private final RoomSQLiteQuery query;

    public FaresCallable(FaresDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public BaseFare call() {
        return dao.getFare(query);
    }
}
