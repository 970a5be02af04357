/*
 * Defers one prebuilt train-classes query: the constructor stores the DAO and the query, and
 * call() runs it through getTrainClasses, returning one TrainClassInfo with the train's classes
 * and fare type.
 */
package com.ralnodex.railapps.database.dao;

import androidx.room.RoomSQLiteQuery;

import com.ralnodex.railapps.database.entity.TrainClassInfo;

import java.util.concurrent.Callable;

/**
 * Runs the query its caller built against the train database.
 */
public class TrainClassesCallable implements Callable<TrainClassInfo> {

    private final TrainDaoImpl dao;
    private final RoomSQLiteQuery query;

    public TrainClassesCallable(TrainDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public TrainClassInfo call() {
        return dao.getTrainClasses(query);
    }
}
