package com.belnonor.videoapp.retrofit;

import com.belnonor.videoapp.constant.Constant;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for the app's server. The system property videoapp.base_url, when
 * set, replaces Constant.BASE_URL.
 */
public class ApiCall {

    public Retrofit apiCall() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("videoapp.base_url", Constant.BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
