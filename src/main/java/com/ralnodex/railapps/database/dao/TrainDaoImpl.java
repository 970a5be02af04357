package com.ralnodex.railapps.database.dao;

import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.RawQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import app.dao.TrainDao;
import app.entity.Train;
import app.model.DbInfo;

import com.ralnodex.railapps.database.entity.TrainClassInfo;

import io.reactivex.Flowable;
import io.reactivex.Maybe;

import java.util.List;

@Dao
public abstract class TrainDaoImpl implements TrainDao {

    /** Trains whose number or name matches the LIKE pattern. */
    @Query("SELECT * FROM train_table WHERE trainNo LIKE :pattern OR trainName LIKE :pattern ORDER BY trainNo LIMIT :limit")
    public abstract Flowable<List<Train>> searchTrains(String pattern, int limit);

    @Query("SELECT * FROM dbinfo_table")
    public abstract Maybe<List<DbInfo>> getDbInfo();

    /** Runs a trains-between-stations query its caller built. */
    @RawQuery
    public abstract List<Train> getTrains(SupportSQLiteQuery query);

    /** Runs a train-classes query its caller built. */
    @RawQuery
    public abstract TrainClassInfo getTrainClasses(SupportSQLiteQuery query);
}
