package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import app.entity.Station;
import app.entity.Train;
import app.repository.StationDataSource;
import app.repository.TrainRepository;

import com.ralnodex.railapps.database.dao.TrainDaoImpl;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

/**
 * Station and train suggestions for the search fields.
 */
public class StationRepository extends AndroidViewModel {

    public StationDataSource dataSource;

    public StationRepository(Application application) {
        super(application);
        dataSource = new StationDataSource(TrainRepository.getInstance(application).stationDao);
    }

    /**
     * Up to limit stations by code, then by name, containing query; 70% of limit for the first
     * query and the rest for the second.
     */
    public Flowable<List<Station>> searchStations(String query, int limit) {
        if (limit <= 0) {
            return Flowable.just(new ArrayList<>());
        }
        int firstLimit = limit > 2 ? (int) (limit * 0.7) : 1;
        int secondLimit = limit > firstLimit ? limit - firstLimit : 0;
        String pattern = "%" + query + "%";
        return Flowable.combineLatest(dataSource.dao.searchPrimary(pattern + "%", firstLimit),
                dataSource.dao.searchSecondary(pattern, secondLimit), dataSource::mergeResults);
    }

    /**
     * Up to limit trains whose number or name starts with query.
     */
    public Flowable<List<Train>> search(String query, int limit) {
        return ((TrainDaoImpl) TrainRepository.getInstance(getApplication()).trainDao).searchTrains(query + "%", limit);
    }
}
