/*
 * Defers one prebuilt fare charges query: the constructor only stores the DAO and the query, and
 * each call() runs it through getFareCharges and returns its FareInfo rows.
 */
package com.ralnodex.railapps.database.dao;

import androidx.room.RoomSQLiteQuery;

import app.entity.FareInfo;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs the query its caller built against the train database.
 */
public class FareChargesCallable implements Callable<List<FareInfo>> {

    private final FareChargesDaoImpl dao;
    private final RoomSQLiteQuery query;

    public FareChargesCallable(FareChargesDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public List<FareInfo> call() {
        return dao.getFareCharges(query);
    }
}
