/*
 * Declares the server endpoints as Retrofit calls, each path resolved against the base URL the
 * Retrofit instance is built with. POST methods send their model as the request body, and every
 * method returns the reply as a Gson JsonObject for callers to parse.
 */
package com.belnonor.videoapp.interfaces;

import com.belnonor.videoapp.models.CaptureInfoModel;
import com.belnonor.videoapp.models.GetLikeViewModel;
import com.belnonor.videoapp.models.GetVideoModel;
import com.belnonor.videoapp.models.LikeVideoModel;
import com.belnonor.videoapp.models.ViewVideoModel;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ApiHelper {
    @POST("captureinfo")
    Call<JsonObject> captureinfo(@Body CaptureInfoModel captureInfoModel);

    @POST("getvideos")
    Call<JsonObject> getVideo(@Body GetVideoModel getVideoModel);

    @GET("categories")
    Call<JsonObject> getCategory();

    @POST("likevideo")
    Call<JsonObject> likeVideo(@Body LikeVideoModel likeVideoModel);

    @POST("getlikesviews")
    Call<JsonObject> getlikecount(@Body GetLikeViewModel getLikeViewModel);

    @POST("videoview")
    Call<JsonObject> viewVideo(@Body ViewVideoModel viewVideoModel);

    @GET("popularvideos")
    Call<JsonObject> getpopularvideo();
}
