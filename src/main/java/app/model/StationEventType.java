/*
 * Scheduled arrival and departure plus their ACT_ counterparts, four constants.
 */
package app.model;

public enum StationEventType {
    ARRIVAL,
    DEPARTURE,
    ACT_ARRIVAL,
    ACT_DEPARTURE;

    StationEventType() {}
}
