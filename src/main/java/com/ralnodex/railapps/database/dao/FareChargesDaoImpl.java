package com.ralnodex.railapps.database.dao;

import androidx.room.Dao;
import androidx.room.RawQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import app.dao.ClassDao;
import app.entity.FareInfo;

import java.util.List;

@Dao
public abstract class FareChargesDaoImpl implements ClassDao {

    /** Runs a fare charges query its caller built. */
    @RawQuery
    public abstract List<FareInfo> getFareCharges(SupportSQLiteQuery query);
}
