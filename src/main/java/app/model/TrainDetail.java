package app.model;

import java.util.List;

public class TrainDetail extends TrainSummary {

    public List<Integer> stops;
    public Boolean hasPantry;
    public String[][] timetable;


    /**
     * Copies only id, name and rating from base; stops and hasPantry stay null.
     */
    public TrainDetail(
            TrainSummary base, String[][] timetable) {

        this.trainId = base.trainId;
        this.trainName = base.trainName;
        this.rating = base.rating;

        // The array is stored as given, not copied.
        this.timetable = timetable;

    }

}
