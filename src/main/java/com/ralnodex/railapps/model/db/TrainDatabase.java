package com.ralnodex.railapps.model.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import app.dao.QuotaDao;
import app.dao.ScheduleDaoImpl;
import app.dao.StationDao;
import app.entity.Station;
import app.entity.Train;
import app.model.DbInfo;

import com.ralnodex.railapps.database.dao.FareChargesDaoImpl;
import com.ralnodex.railapps.database.dao.FaresDaoImpl;
import com.ralnodex.railapps.database.dao.TrainDaoImpl;

/**
 * The train database, trainDb.db, copied from the bundled assets/secundDb1.db. Its other tables
 * (route_table, trtypes_table, fares_table, fare_charges_table) are read through raw queries.
 */
@Database(entities = {Station.class, Train.class, DbInfo.class}, version = 1, exportSchema = false)
public abstract class TrainDatabase extends RoomDatabase {

    public abstract TrainDaoImpl trainDao();

    public abstract StationDao stationDao();

    public abstract ScheduleDaoImpl scheduleDao();

    public abstract FaresDaoImpl fareDao();

    public abstract FareChargesDaoImpl classDao();

    public abstract QuotaDao quotaDao();
}
