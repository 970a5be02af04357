/*
 * Search output: class pairs, trains grouped into lists, and a flat train list, all created empty
 * so callers can add directly.
 */
package app.model;

import app.entity.Train;

import java.util.ArrayList;
import java.util.List;

public class TrainSearchResult {

    public List<TravelClassPair> classPairs;

    public List<List<Train>> groupedTrains;

    public List<Train> trains;

    public TrainSearchResult() {

        classPairs = new ArrayList<>();

        groupedTrains = new ArrayList<>();

        trains = new ArrayList<>();
    }

}
