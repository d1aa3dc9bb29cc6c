/*
 * Shows a home screen with two switchable lists, categories and popular videos, each filled from a
 * server reply and padded with a placeholder row after every two items. onCreate builds the
 * toolbar, loads a banner ad and styles the two tab labels so the category list shows first, and
 * onClick swaps that styling and which list is visible. Each onResume enqueues both fetches. When
 * a popular adapter already exists, it also enqueues a view-count refresh that matches fresh rows
 * against categoryItemResponses by position. The popular fetch builds categoryItemResponses and
 * videoAdapter, and the refresh edits those rows in place, so the refresh is skipped until a
 * popular reply with items has been shown.
 */
package com.belnonor.videoapp.activities;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.belnonor.videoapp.R;
import com.belnonor.videoapp.adapter.CategoryAdapter;
import com.belnonor.videoapp.adapter.VideoAdapter;
import com.belnonor.videoapp.constant.Constant;
import com.belnonor.videoapp.models.GetLikeViewModel;
import com.belnonor.videoapp.responsemodel.CategoryItemResponse;
import com.belnonor.videoapp.responsemodel.GetCategoryResponse;
import com.belnonor.videoapp.retrofit.RequestsCall;
import com.belnonor.videoapp.utils.Prefs;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the click listener itself, so one onClick handles both tab labels.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener{

    Toolbar toolbar;
    TextView toolbarTitle;
    /**
     * categoryRV pairs with categoryTV and popularRV with popularTV; onCreate and onClick always
     * leave exactly one list visible.
     */
    RecyclerView categoryRV,popularRV;
    TextView categoryTV,popularTV;
    /**
     * A new manager is made for each fill, because a LayoutManager can be attached to only one
     * RecyclerView at a time; this field just holds the latest one.
     */
    LinearLayoutManager mLayoutManager;
    /**
     * Category rows, rebuilt on every category reply; placeholder rows have type "0" and no other
     * fields set.
     */
    ArrayList<GetCategoryResponse>getCategoryResponseArrayList;
    /**
     * Popular rows, rebuilt by getPopularApiCall and passed to VideoAdapter; updateViewApiCall
     * changes their view counts in place.
     */
    ArrayList<CategoryItemResponse> categoryItemResponses;
    GetCategoryResponse getCategoryResponse;
    CategoryAdapter categoryAdapter;
    /**
     * Null until the first popular reply with items; onResume treats a non-null value as the
     * signal that a refresh can run.
     */
    VideoAdapter videoAdapter;
    /**
     * Set only by interstitial(); showInterstitial reads it, so interstitial must run first.
     */
    InterstitialAd mInterstitialAd;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar's own title is hidden, and the title text goes into toolbarTitle instead.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle=findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.hot_girls));

        // Initializes the ads SDK before the banner request below.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        AdView mAdView = findViewById(R.id.adView);

        // No listener is attached to the banner, so a failed load is not reported here.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("00000000000000000000000000000000,00000000000000000000000000000000").build();
        mAdView.loadAd(adRequest);


        categoryRV = findViewById(R.id.categoryRV);
        categoryTV=findViewById(R.id.categoryTV);
        popularTV=findViewById(R.id.popularTV);
        popularRV = findViewById(R.id.popularRV);
        categoryTV.setOnClickListener(this);
        popularTV.setOnClickListener(this);

        // Initial tab state: popular label plain, category label highlighted, the same as the
        // categoryTV branch of onClick.
        popularTV.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.black));
        popularTV.setBackgroundResource(R.drawable.rounded_blank);
        popularTV.setPadding(15, 15, 15, 15);

        categoryTV.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.white));
        categoryTV.setBackgroundResource(R.drawable.rounded_corenr);
        categoryTV.setPadding(15, 15, 15, 15);

        // Only the category list is shown at start; both lists stay empty until the fetches
        // started in onResume return.
        popularRV.setVisibility(View.GONE);
        categoryRV.setVisibility(View.VISIBLE);

    }

    /**
     * Fetches categories, rebuilds the category rows and attaches a fresh CategoryAdapter. Nothing
     * happens on a network failure or when the HTTP code differs from Constant.SUCCESS.
     */
    private void getCategoryApiCall() {
        RequestsCall requestsCall = new RequestsCall();
        Call<JsonObject> jsonObjectCall = requestsCall.getCategory();
        jsonObjectCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.code() == Constant.SUCCESS) {

                    // The Gson body is turned back into text so org.json can parse it; a missing
                    // body becomes "null", which is not an object, so the catch handles it.
                    String responsedata = String.valueOf(response.body());

                    try {
                        JSONObject jsonObject = new JSONObject(responsedata);
                        String response_code = jsonObject.getString("response_code");
                        // The list is replaced before the code check, so a reply with another code
                        // leaves it empty while the adapter keeps showing the old rows.
                        getCategoryResponseArrayList = new ArrayList<>();

                        if (response_code.equals("1")) {
                            JSONArray cat_itemJsonArray = jsonObject.getJSONArray("response_obj");
                            // With 5 items, getinterval is 2 and i runs from 1 to 7, giving item0,
                            // item1, placeholder, item2, item3, placeholder, item4. j is always
                            // one more than the placeholders seen so far, so i-j is the next item
                            // index.
                            int getinterval = cat_itemJsonArray.length()/2;
                            int j = 1;

                            // every third row is a placeholder of type "0"; the others hold the items in order
                            for (int i = 1; i < (cat_itemJsonArray.length() + getinterval+1); i++) {

                                GetCategoryResponse getCategoryResponse = new GetCategoryResponse();

                                if (i % 3 == 0) {
                                    getCategoryResponse.setType("0");
                                    j = j + 1;
                                } else {
                                    getCategoryResponse.setType("1");
                                    JSONObject object = cat_itemJsonArray.getJSONObject(i-j);

                                    getCategoryResponse.setId(object.getInt("id"));
                                    getCategoryResponse.setName(object.getString("name"));
                                    getCategoryResponse.setVideo_count(object.getString("video_count"));
                                    getCategoryResponse.setThumb_image(object.getString("thumb_image"));


                                }

                                getCategoryResponseArrayList.add(getCategoryResponse);
                            }

                            // An empty array gives no rows, so the previous adapter stays
                            // attached.
                            if (getCategoryResponseArrayList.size() > 0) {

                                mLayoutManager = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.VERTICAL, false);
                                categoryRV.setLayoutManager(mLayoutManager);
                                categoryRV.setItemAnimator(new DefaultItemAnimator());
                                categoryAdapter = new CategoryAdapter(MainActivity.this,getCategoryResponseArrayList);
                                categoryRV.setAdapter(categoryAdapter);

                            }
                        }
                    } catch (JSONException e) {
                        // A missing or mistyped key aborts the whole list; rows parsed before the
                        // error are not shown.
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });
    }

    /**
     * Runs on first show and on every return, so both lists are refetched each time. All three
     * requests are asynchronous, and their replies may arrive in any order.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (videoAdapter!=null){
            // jsonArrayVal from the adapter is sent as the video_id argument of the like/view
            // request.
            updateViewApiCall(videoAdapter.jsonArrayVal);
        }

        getCategoryApiCall();
        getPopularApiCall();
    }


    /**
     * Sends the video ids with the stored device_id (empty when none is stored) and copies fresh
     * view counts onto matching popular rows. The HTTP code is not checked, so an error body goes
     * straight to parsing and ends in the catch.
     */
    private void updateViewApiCall(String video_id) {
        GetLikeViewModel getLikeViewModel=new GetLikeViewModel(video_id,Prefs.getString("device_id",""));
        RequestsCall requestsCall = new RequestsCall();
        Call<JsonObject> jsonObjectCall = requestsCall.getLikeView(getLikeViewModel);
        jsonObjectCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.d("response", String.valueOf(response.body()) + "," + response.message());
                String responsedata = String.valueOf(response.body());

                try {
                    JSONObject jsonObject = new JSONObject(responsedata);
                    String response_code = jsonObject.getString("response_code");
                    if (response_code.equalsIgnoreCase("1")) {

                        ArrayList<CategoryItemResponse> categoryItemResponseArrayList = new ArrayList<>();
                        JSONArray cat_itemJsonArray = jsonObject.getJSONArray("response_obj");

                        // Uses the same layout as getPopularApiCall, so for equal item counts the
                        // placeholders fall at the same indexes in both lists.
                        int getinterval = cat_itemJsonArray.length()/2;
                        int j = 1;
                        // every third row is a placeholder of type "0"; the others hold the items in order
                        for (int i = 1; i < (cat_itemJsonArray.length() + getinterval+1); i++) {

                            CategoryItemResponse categoryItemResponse = new CategoryItemResponse();
                            if (i % 3 == 0) {
                                categoryItemResponse.setType("0");
                                j = j + 1;

                            } else {
                                categoryItemResponse.setType("1");
                                JSONObject object = cat_itemJsonArray.getJSONObject(i-j);
                                categoryItemResponse.setIs_liked(object.getBoolean("is_liked"));
                                categoryItemResponse.setLike_count(object.getString("like_count"));
                                categoryItemResponse.setVideo_id(object.getString("video_id"));
                                categoryItemResponse.setVideo_path(object.getString("video_path"));
                                categoryItemResponse.setVideo_thumb_image(object.getString("video_thumb_image"));
                                categoryItemResponse.setVideo_title(object.getString("video_title"));
                                categoryItemResponse.setView_count(object.getString("view_count"));

                            }

                            categoryItemResponseArrayList.add(categoryItemResponse);
                        }
                        // Rows are paired by position. Row k of the fresh list is compared with
                        // row k of categoryItemResponses, as far as both lists go, since a popular
                        // reload may have left fewer rows. Placeholder rows have no video_id and
                        // are skipped.
                        for (int k = 0; k< categoryItemResponseArrayList.size() && k < categoryItemResponses.size(); k++) {

                            // Only the view count is copied, and only when the ids match ignoring
                            // case; likes and the other fields keep their values from the popular
                            // reply.
                            if (categoryItemResponses.get(k).getVideo_id() != null) {
                                if (categoryItemResponses.get(k).getVideo_id().equalsIgnoreCase(categoryItemResponseArrayList.get(k).getVideo_id())){
                                    categoryItemResponses.get(k).setView_count(categoryItemResponseArrayList.get(k).getView_count());
                                }
                            }
                            videoAdapter.notifyDataSetChanged();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }


    /**
     * Each call creates a new interstitial, requests an ad and shows it as soon as onAdLoaded
     * fires.
     */
    public void interstitial(){

        //create the interstitialAd object
        mInterstitialAd= new InterstitialAd(MainActivity.this);
        //set unit id
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        //Request ad
        AdRequest adRequest= new AdRequest
                .Builder()
                .addTestDevice("00000000000000000000000000000000,00000000000000000000000000000000")
                .build();
        mInterstitialAd.loadAd(adRequest);

        //Set the ad listener
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }
        });
    }

    /**
     * Shows nothing if the ad has not finished loading, so an early call has no visible effect.
     */
    private void showInterstitial(){

        if (mInterstitialAd.isLoaded()){
            mInterstitialAd.show();
        }

    }

    /**
     * Swaps the highlight drawable and text color between the two labels and toggles which list is
     * visible; views with any other id are ignored.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.categoryTV:
                popularTV.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.black));
                popularTV.setBackgroundResource(R.drawable.rounded_blank);
                // Padding is set again after each background change, because setting a background
                // drawable can replace the view's padding with the drawable's own.
                popularTV.setPadding(15, 15, 15, 15);

                categoryTV.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.white));
                categoryTV.setBackgroundResource(R.drawable.rounded_corenr);
                categoryTV.setPadding(15, 15, 15, 15);

                popularRV.setVisibility(View.GONE);
                categoryRV.setVisibility(View.VISIBLE);
                break;
            case R.id.popularTV:

                popularTV.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.white));
                popularTV.setBackgroundResource(R.drawable.rounded_corenr);
                popularTV.setPadding(15, 15, 15, 15);

                categoryTV.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.black));
                categoryTV.setBackgroundResource(R.drawable.rounded_blank);
                categoryTV.setPadding(15, 15, 15, 15);

                // Showing a list does not refetch it; data comes only from the fetches in
                // onResume.
                popularRV.setVisibility(View.VISIBLE);
                categoryRV.setVisibility(View.GONE);

                break;
        }
    }

    /**
     * Fetches popular videos from response_obj.videos, rebuilds categoryItemResponses with the
     * placeholder layout and installs a new VideoAdapter over it. Later refreshes edit these same
     * rows.
     */
    private void getPopularApiCall() {
        RequestsCall requestsCall = new RequestsCall();
        Call<JsonObject> jsonObjectCall = requestsCall.getpopular();
        jsonObjectCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                Log.d("response", String.valueOf(response.body()) + "," + response.message());
                String responsedata = String.valueOf(response.body());

                try {
                    JSONObject jsonObject = new JSONObject(responsedata);
                    String response_code = jsonObject.getString("response_code");

                    // Reset before the code check, as in the category fetch; a reply with another
                    // code leaves an empty list, which limits the refresh loop to zero rows.
                    categoryItemResponses = new ArrayList<>();
                    if (response_code.equals("1")) {
                        // Unlike the category reply, response_obj here is an object, and the
                        // videos sit in its videos array.
                        JSONArray cat_itemJsonArray = jsonObject.getJSONObject("response_obj").getJSONArray("videos");
                        int getinterval = cat_itemJsonArray.length()/2;

                        int j = 1;
                        // every third row is a placeholder of type "0"; the others hold the items in order
                        for (int i = 1; i < (cat_itemJsonArray.length() + getinterval+1); i++) {

                            CategoryItemResponse categoryItemResponse = new CategoryItemResponse();
                            if (i % 3 == 0) {
                                categoryItemResponse.setType("0");
                                j = j + 1;

                            } else {
                                categoryItemResponse.setType("1");
                                JSONObject object = cat_itemJsonArray.getJSONObject(i-j);
                                categoryItemResponse.setIs_liked(object.getBoolean("is_liked"));
                                categoryItemResponse.setLike_count(object.getString("like_count"));
                                categoryItemResponse.setVideo_id(object.getString("video_id"));
                                categoryItemResponse.setVideo_path(object.getString("video_path"));
                                categoryItemResponse.setVideo_thumb_image(object.getString("video_thumb_image"));
                                categoryItemResponse.setVideo_title(object.getString("video_title"));
                                categoryItemResponse.setView_count(object.getString("view_count"));

                            }

                            categoryItemResponses.add(categoryItemResponse);
                        }

                        // Only a non-empty list replaces videoAdapter; otherwise onResume keeps
                        // refreshing the previous adapter.
                        if (categoryItemResponses.size() > 0) {

                            mLayoutManager = new LinearLayoutManager(MainActivity.this,LinearLayoutManager.VERTICAL,false);
                            popularRV.setLayoutManager(mLayoutManager);
                            popularRV.setItemAnimator(new DefaultItemAnimator());
                            videoAdapter = new VideoAdapter(MainActivity.this,categoryItemResponses);
                            popularRV.setAdapter(videoAdapter);

                        }
                    }
                } catch (JSONException e) {
                    // A parse error leaves categoryItemResponses holding only the rows added
                    // before the failure, and no new adapter is set.
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });

    }


}
