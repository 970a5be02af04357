package com.ralnodex.railapps.network.railappsapi.model;

import java.util.List;

/**
 * The live status of one run of a train.
 */
public class RAppsTrainLocation {

    private String responseCode;
    private RAppsCurrentStn currentStation;
    private List<RAppsTrainRoute> trainRoute;

    public String getResponseCode() {
        return responseCode;
    }

    /** The station the train last reached; null before it starts. */
    public RAppsCurrentStn getCurrentStation() {
        return currentStation;
    }

    /** Every stop, in route order. */
    public List<RAppsTrainRoute> getTrainRoute() {
        return trainRoute;
    }
}
