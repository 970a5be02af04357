/*
 * Base train fields: numeric id, name and a nullable Float rating.
 */
package app.model;

public class TrainSummary {

    public int trainId;

    public String trainName;

    public Float rating;
}
