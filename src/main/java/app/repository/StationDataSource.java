package app.repository;

import app.dao.StationDao;
import app.entity.Station;

import java.util.ArrayList;
import java.util.List;

/**
 * The station queries behind StationRepository.
 */
public class StationDataSource {

    public StationDao dao;

    public StationDataSource(StationDao dao) {
        this.dao = dao;
    }

    /**
     * The first list, then each station of the second whose code the first does not hold.
     */
    public List<Station> mergeResults(List<Station> first, List<Station> second) {
        List<Station> merged = new ArrayList<>(first);
        for (Station station : second) {
            boolean known = false;
            for (Station kept : first) {
                if (kept.code.equals(station.code)) {
                    known = true;
                    break;
                }
            }
            if (!known) {
                merged.add(station);
            }
        }
        return merged;
    }
}
