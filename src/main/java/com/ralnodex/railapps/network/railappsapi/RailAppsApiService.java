package com.ralnodex.railapps.network.railappsapi;

import com.ralnodex.railapps.network.railappsapi.model.RAppsTrainLocation;

import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The live train status service.
 */
public interface RailAppsApiService {

    /**
     * Where the train that started on date (yyyyMMdd) is: each stop's scheduled and actual times
     * and delays, and the station it last reached. now is the device's time (ISO 8601).
     */
    @GET("melbetor")
    Single<RAppsTrainLocation> getMelbeTor(@Query("trainNo") String trainNo, @Query("date") String date,
                                           @Query("now") String now, @Query("key") String key);
}
