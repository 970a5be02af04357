package app.dao;

import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.RawQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import app.entity.Station;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

@Dao
public interface StationDao {

    /** Stations whose code matches the LIKE pattern. */
    @Query("SELECT * FROM station_table WHERE stationCode LIKE :pattern ORDER BY stationCode LIMIT :limit")
    Flowable<List<Station>> searchPrimary(String pattern, int limit);

    /** Stations whose name matches the LIKE pattern. */
    @Query("SELECT * FROM station_table WHERE stationName LIKE :pattern ORDER BY stationName LIMIT :limit")
    Flowable<List<Station>> searchSecondary(String pattern, int limit);

    @Query("SELECT * FROM station_table WHERE stationCode IN (:codes)")
    Single<List<Station>> getStations(List<String> codes);

    /** Runs a station query its caller built. */
    @RawQuery
    List<Station> getStations(SupportSQLiteQuery query);
}
