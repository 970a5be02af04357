/*
 * Gives screens the train database's version rows and station lookups by code, both through the
 * shared TrainRepository taken once when the view model is built.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import app.entity.Station;
import app.model.DbInfo;
import app.repository.TrainRepository;

import com.ralnodex.railapps.database.dao.TrainDaoImpl;

import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.List;

public class TrainViewModel extends AndroidViewModel {

    public TrainRepository repository;

    public TrainViewModel(Application application) {
        super(application);
        repository = TrainRepository.getInstance(application);
    }

    /** The version rows of the open train database. */
    public Maybe<List<DbInfo>> getDbInfo() {
        // The cast to TrainDaoImpl is needed because getDbInfo is declared there and not on the
        // TrainDao interface.
        return ((TrainDaoImpl) repository.trainDao).getDbInfo();
    }

    /** The stations with these codes, in no particular order. */
    public Single<List<Station>> getStations(List<String> codes) {
        return repository.stationDao.getStations(codes);
    }
}
