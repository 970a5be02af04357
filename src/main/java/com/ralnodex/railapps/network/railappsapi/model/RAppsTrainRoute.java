/*
 * Carries one stop of a live-status run as read by the Gson converter; each field is set from the
 * JSON key of the same name, since nothing here assigns them, and all values stay text.
 */
package com.ralnodex.railapps.network.railappsapi.model;

/**
 * One stop of a run: times as HH:mm, delays as minutes followed by "m", for example "12m".
 */
public class RAppsTrainRoute {

    private String stationCode;
    private String scheduleArrival;
    private String scheduleDeparture;
    private String actualArrival;
    private String actualDeparture;
    /**
     * Text such as "12m", so reading the minutes as a number means dropping the trailing m first.
     */
    private String delayInArrival;
    private String delayInDeparture;

    public String getStationCode() {
        return stationCode;
    }

    public String getScheduleArrival() {
        return scheduleArrival;
    }

    public String getScheduleDeparture() {
        return scheduleDeparture;
    }

    public String getActualArrival() {
        return actualArrival;
    }

    public String getActualDeparture() {
        return actualDeparture;
    }

    public String getDelayInArrival() {
        return delayInArrival;
    }

    public String getDelayInDeparture() {
        return delayInDeparture;
    }
}
