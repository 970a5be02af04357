package com.ralnodex.railapps.network.dbapi;

import com.ralnodex.railapps.network.dbapi.model.DbServerResponse;

import io.reactivex.Maybe;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The train database update service.
 */
public interface DbApiService {

    /**
     * Whether the server holds a train database newer than version for the app appId; response
     * code "3" with the new file's address when it does.
     */
    @GET("checkdb")
    Maybe<DbServerResponse> checkIfDbUpdateAvailble(@Query("deviceId") String deviceId, @Query("version") String version,
                                                    @Query("password") String password, @Query("appId") String appId);
}
