/*
 * Wraps each ApiHelper endpoint in a method that returns a Retrofit Call with a JsonObject body,
 * without sending it. No state is kept between calls: every method builds its own ApiCall and
 * ApiHelper proxy, so the caller must execute or enqueue the returned Call and handle the response
 * itself.
 */
package com.belnonor.videoapp.retrofit;

import com.belnonor.videoapp.interfaces.ApiHelper;
import com.belnonor.videoapp.models.CaptureInfoModel;
import com.belnonor.videoapp.models.GetLikeViewModel;
import com.belnonor.videoapp.models.GetVideoModel;
import com.belnonor.videoapp.models.LikeVideoModel;
import com.belnonor.videoapp.models.ViewVideoModel;
import com.google.gson.JsonObject;

import retrofit2.Call;

public class RequestsCall {

    /**
     * The model is passed through unchanged as the request argument, and the returned Call can run
     * only once, so a retry needs clone() or a fresh call to this method.
     */
    public Call<JsonObject> captureInfo(CaptureInfoModel captureInfoModel) {
        ApiCall apiCall = new ApiCall();
        // The object from apiCall() creates the ApiHelper proxy here, and each method below
        // repeats this setup instead of reusing one instance.
        ApiHelper api = apiCall.apiCall().create(ApiHelper.class);
        return api.captureinfo(captureInfoModel);
    }

    public Call<JsonObject> getCategory() {
        ApiCall apiCall = new ApiCall();
        ApiHelper api = apiCall.apiCall().create(ApiHelper.class);
        return api.getCategory();
    }

    public Call<JsonObject> getVideo(GetVideoModel getVideoModel) {
        ApiCall apiCall = new ApiCall();
        ApiHelper api = apiCall.apiCall().create(ApiHelper.class);
        return api.getVideo(getVideoModel);
    }

    /**
     * Wrapper and interface names differ here (likevideos calls likeVideo, getLikeView calls
     * getlikecount), so check both when tracing an endpoint.
     */
    public Call<JsonObject> likevideos(LikeVideoModel likeVideoModel) {
        ApiCall apiCall = new ApiCall();
        ApiHelper api = apiCall.apiCall().create(ApiHelper.class);
        return api.likeVideo(likeVideoModel);
    }

    public Call<JsonObject> viewVideo(ViewVideoModel viewVideoModel) {
        ApiCall apiCall = new ApiCall();
        ApiHelper api = apiCall.apiCall().create(ApiHelper.class);
        return api.viewVideo(viewVideoModel);
    }

    public Call<JsonObject> getLikeView(GetLikeViewModel getLikeViewModel) {
        ApiCall apiCall = new ApiCall();
        ApiHelper api = apiCall.apiCall().create(ApiHelper.class);
        return api.getlikecount(getLikeViewModel);
    }

    public Call<JsonObject> getpopular() {
        ApiCall apiCall = new ApiCall();
        ApiHelper api = apiCall.apiCall().create(ApiHelper.class);
        return api.getpopularvideo();
    }
}
