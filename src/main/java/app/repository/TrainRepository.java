/*
 * Lazily built singleton that takes the database from DatabaseHolder on first use and keeps its
 * DAOs in public fields. getTrains runs a schedule query off the main thread, and the class-list
 * helpers merge Station lists by case-insensitive code.
 */
package app.repository;

import android.content.Context;

import app.dao.ClassDao;
import app.dao.FareDao;
import app.dao.QuotaDao;
import app.dao.ScheduleDao;
import app.dao.ScheduleDaoImpl;
import app.dao.StationDao;
import app.dao.TrainDao;
import app.database.DatabaseHolder;
import app.entity.Station;
import app.entity.Train;

import app.model.TrainRecord;

import com.ralnodex.railapps.model.db.TrainDatabase;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class TrainRepository {

    public static TrainRepository instance;

    public ScheduleDao scheduleDao;

    public TrainDao trainDao;

    public StationDao stationDao;

    public FareDao fareDao;

    public ClassDao classDao;

    public QuotaDao quotaDao;

    public TrainDatabase database;

    /**
     * The context is used only on the first call; later calls return the cached instance
     * unchanged.
     */
    public static TrainRepository getInstance(Context context){

        if(instance != null)
            return instance;

        instance = new TrainRepository();

        instance.database = DatabaseHolder.getInstance(context).database;

        instance.trainDao = instance.database.trainDao();

        instance.stationDao = instance.database.stationDao();

        instance.scheduleDao = instance.database.scheduleDao();

        instance.fareDao = instance.database.fareDao();

        instance.classDao =instance.database.classDao();

        instance.quotaDao = instance.database.quotaDao();

        return instance;
    }

    public Single<List<TrainRecord>> getTrains(Train train) {

        // Assumes scheduleDao is a ScheduleDaoImpl; the query runs on the io scheduler and results
        // arrive on the Android main thread.
        return ((ScheduleDaoImpl) scheduleDao).getTrainRecords(train.trainNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Linear scan: a station whose code matches an existing one ignoring case, such as "sl"
     * against "SL", is not added again.
     */
    public final void addClassIfAbsent(List<Station> stationClasses, Station stationClass) {

        for (Station checkClass : stationClasses) {
            if (checkClass.code.equalsIgnoreCase(stationClass.code)) {
                return;
            }
        }

        stationClasses.add(stationClass);
    }

    /**
     * Appends each station of the second list not yet present, checking against the growing first
     * list so repeats within the second list go in once; the first list is changed in place and
     * returned.
     */
    public List<Station> addClassesIfAbsent(List<Station> stationClasses, List<Station> deductables) throws Exception {

        for (Station stationClass : deductables)
            addClassIfAbsent(stationClasses, stationClass);

        return stationClasses;
    }

    /**
     * Behaves exactly like addClassesIfAbsent.
     */
    public List<Station> mergeClassesIfAbsent(List<Station> stationClasses, List<Station> additives) throws Exception {

        for (Station stationClass : additives)
            addClassIfAbsent(stationClasses, stationClass);

        return stationClasses;
    }

}
