package app.dao;

import androidx.room.Dao;
import androidx.room.RawQuery;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import app.model.TrainRecord;

import io.reactivex.Single;

import java.util.List;

@Dao
public abstract class ScheduleDaoImpl implements ScheduleDao {

    /**
     * A train's stops in route order. Each TrainRecord carries the station code in trainNumber, its
     * names in trainName and the other language fields, the scheduled arrival in departureTime, the
     * departure in arrivalTime, the halt in delayMinutes, the km from the start in status and the
     * days since the start day in distance.
     */
    public Single<List<TrainRecord>> getTrainRecords(String trainNo) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT S.stationCode AS trainNumber, S.stationName AS trainName,"
                + " S.stationName_hi AS nameSecondLanguage, S.stationName_kn AS nameThirdLanguage,"
                + " S.stationName_ta AS nameFourthLanguage, S.stationName_bn AS nameFifthLanguage,"
                + " S.stationName_mr AS nameSixthLanguage, S.stationName_ml AS nameSeventhLanguage,"
                + " S.stationName_te AS nameEighthLanguage, R.arrival AS departureTime, R.departure AS arrivalTime,"
                + " R.halt AS delayMinutes, CAST(R.km AS TEXT) AS status, R.day AS distance"
                + " FROM train_table T INNER JOIN route_table R ON R.trainId = T._id"
                + " INNER JOIN station_table S ON R.stationId = S._id WHERE T.trainNo = ? ORDER BY R._id", 1);
        query.bindString(1, trainNo);
        return Single.fromCallable(() -> getRouteRows(query));
    }

    @RawQuery
    public abstract List<TrainRecord> getRouteRows(SupportSQLiteQuery query);
}
