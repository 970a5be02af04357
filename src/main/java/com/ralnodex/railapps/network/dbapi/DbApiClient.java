package com.ralnodex.railapps.network.dbapi;

import android.content.Context;

import com.ralnodex.railapps.network.railappsapi.RailAppsApiClient;

import retrofit2.Retrofit;

/**
 * Retrofit for the database update service, at the same address setting as the live status.
 */
public class DbApiClient {

    public static Retrofit getClient(Context context) {
        return RailAppsApiClient.getClient(context);
    }
}
