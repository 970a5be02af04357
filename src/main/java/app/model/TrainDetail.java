package app.model;


import java.util.List;

public class TrainDetail extends TrainSummary {

    public List<Integer> baseFares;
    public Boolean superfast;
    public String[][] classes;


    /**
     * Copies only id, name and rating from base; baseFares and superfast stay null.
     */
    public TrainDetail(
            TrainSummary base, String[][] timetable) {

        this.trainId = base.trainId;
        this.trainName = base.trainName;
        this.rating = base.rating;

        // The array is stored as given, not copied.
        this.classes = timetable;

    }

}
