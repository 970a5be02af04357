package com.ralnodex.railapps.network.railappsapi;

import android.content.Context;

import androidx.preference.PreferenceManager;

import com.rail.hyderabad.R;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the app's servers. Their address is the setting "api_base_url" in the default
 * preferences, R.string.api_base_url when it is unset.
 */
public class RailAppsApiClient {

    public static Retrofit getClient(Context context) {
        String baseUrl = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("api_base_url", context.getString(R.string.api_base_url));
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
