/*
 * Holds the station a live-status run last reached, filled by the Gson converter from the
 * response, so field names must match its keys.
 */
package com.ralnodex.railapps.network.railappsapi.model;

public class RAppsCurrentStn {

    private String stationCode;
    private String stationName;
    /** HH:mm */
    private String scheduleArrival;

    public String getStationCode() {
        return stationCode;
    }

    public String getStationName() {
        return stationName;
    }

    public String getScheduleArrival() {
        return scheduleArrival;
    }
}
