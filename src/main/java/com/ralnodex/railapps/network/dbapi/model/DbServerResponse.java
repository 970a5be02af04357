package com.ralnodex.railapps.network.dbapi.model;

public class DbServerResponse {

    private String responseCode;
    private String newdbpath;

    /** "3" when a newer database is available. */
    public String getResponseCode() {
        return responseCode;
    }

    /** The address of the newer database file. */
    public String getNewdbpath() {
        return newdbpath;
    }
}
