/*
 * A Room DAO for base fares that only runs raw queries built elsewhere; Room generates the body of
 * the abstract getFare.
 */
package com.ralnodex.railapps.database.dao;

import androidx.room.Dao;
import androidx.room.RawQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import app.dao.FareDao;

import com.ralnodex.railapps.database.entity.BaseFare;

@Dao
public abstract class FaresDaoImpl implements FareDao {

    /** Runs a fares query its caller built. */
    @RawQuery
    public abstract BaseFare getFare(SupportSQLiteQuery query);
}
