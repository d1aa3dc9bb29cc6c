/*
 * Shows a paged list of videos for one category, taken from the CAT_ID extra, with an ad row at
 * every third position. onCreate requests page 0 through getVideosApiCall, whose reply turns the
 * server's cat_item array into CategoryItemResponse rows, appends them to categoryItemResponses
 * and advances page_count. The scroll listener asks for the next page once the last row is on
 * screen and the loading flag is set, clearing the flag until a reply sets it again. onResume
 * sends the adapter's jsonArrayVal to the like/view endpoint and copies the returned view counts
 * onto rows with the same video id. Leaving through the home button or back loads an interstitial
 * ad that shows itself once loaded.
 */
package com.belnonor.videoapp.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import com.belnonor.videoapp.R;
import com.belnonor.videoapp.adapter.VideoAdapter;
import com.belnonor.videoapp.models.GetLikeViewModel;
import com.belnonor.videoapp.models.GetVideoModel;
import com.belnonor.videoapp.responsemodel.CategoryItemResponse;
import com.belnonor.videoapp.retrofit.RequestsCall;
import com.belnonor.videoapp.utils.Prefs;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailActivity extends AppCompatActivity {
    RecyclerView videoRV;
    Toolbar toolbar;
    TextView toolbarTitle;
    private boolean loadingMore;
    boolean loading;
    VideoAdapter videoAdapter;
    LinearLayoutManager mLayoutManager;
    /**
     * Refreshed from mLayoutManager on each downward scroll and compared in the listener to detect
     * the end of the list.
     */
    int visibleItemCount, totalItemCount;
    int recent_response_count;
    /**
     * Replaced by each call to interstitial; showInterstitial reads whichever instance is current.
     */
    InterstitialAd mInterstitialAd;
    int ResponseArrayLength;

    /**
     * The category id from the CAT_ID extra; page_count is the page sent to the server.
     */
    private int categoryId = 0;
    int page_count = 0;
    /**
     * Rows backing the adapter: recreated by the first page's reply, appended to by later pages,
     * and searched by video id when view counts are refreshed.
     */
    ArrayList<CategoryItemResponse> categoryItemResponses;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        // toolbar widget
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the up arrow handled in onOptionsItemSelected and hides the built-in title,
        // because toolbarTitle carries the title.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // TextView for Title
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.hot_girls));
        //banner ad
        AdView mAdView = findViewById(R.id.bannerad);
        // Banner request; the listed device receives test ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("09EDA26180F3493683EFE70F539A29BC")
                .build();
        mAdView.loadAd(adRequest);
        // recycler view
        videoRV = findViewById(R.id.videoRV);

        // Must be 0 before the first reply arrives, since that reply only creates a fresh row list
        // when page_count is 0.
        page_count = 0;

        // Falls back to category 1 when the extra is missing.
        categoryId = getIntent().getIntExtra("CAT_ID",1 );

        //Call Video Api to load videos
        getVideosApiCall(categoryId, Prefs.getString("device_id", ""), page_count);

        // Below code is used for loading more items as we reach at the end in scroll
        videoRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls can reach the end, so upward and zero scrolls are ignored.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    int pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    // loading is set true once a page or a view-count refresh has arrived, and
                    // cleared while the next page is fetched.
                    if (loading) {
                        // True once the last row is visible, e.g. 4 visible rows starting at
                        // position 6 in a list of 10 give 4 + 6 >= 10.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // Cleared before the request so that further scroll events don't send
                            // the same page again.
                            loading = false;
                            // page_count was already advanced by the previous reply, so this asks
                            // for the following page.
                            getVideosApiCall(categoryId, Prefs.getString("device_id", ""), page_count);

                            Log.v("...", "Last Item Wow !");
                            //Do pagination.. i.e. fetch new data
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case android.R.id.home:
                // The ad loads asynchronously; finish runs at once without waiting for it.
                interstitial(this);
                finish();
                break;
            default:
                break;
        }

        // Returns true for every item, including those not handled here.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped until the first page has built the adapter; after that, every resume refreshes
        // view counts.
        if (videoAdapter != null)
            updateViewApiCall(videoAdapter.jsonArrayVal);
    }

    // Api call for updating view counts
    private void updateViewApiCall(String video_id) {

        GetLikeViewModel getLikeViewModel = new GetLikeViewModel(video_id, Prefs.getString("device_id", ""));
        RequestsCall requestsCall = new RequestsCall();
        Call<JsonObject> call = requestsCall.getLikeView(getLikeViewModel);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.d("response", String.valueOf(response.body()) + "," + response.message());
                // A null body becomes the text "null", which the JSONObject constructor rejects
                // with a JSONException caught below.
                String responsedata = String.valueOf(response.body());
                try {
                    JSONObject jsonObject = new JSONObject(responsedata);
                    String responsecode = jsonObject.getString("response_code");
                    // Any other code leaves the rows unchanged.
                    if (responsecode.equalsIgnoreCase("1")) {
                        ArrayList<CategoryItemResponse> categoryItemResponseArrayList = new ArrayList<>();
                        JSONArray cat_itemJsonArray = jsonObject.getJSONArray("response_obj");
                        int j = 1;
                        // Same ad interleaving as the page load: 5 videos give add_card_pos 2,
                        // i runs 1 to 7, ads at 3 and 6, 7 rows.
                        int add_card_pos = cat_itemJsonArray.length() / 2;
                        for (int i = 1; i < cat_itemJsonArray.length() + add_card_pos + 1; i++) {
                            CategoryItemResponse categoryItemResponse = new CategoryItemResponse();
                            if (i % 3 == 0) {
                                categoryItemResponse.setType("0");
                                j += 1;
                            } else {
                                categoryItemResponse.setType("1");
                                // i - j maps a row position to an array index, since j is one more
                                // than the ad rows seen so far, e.g. i=4 after one ad gives j=2
                                // and index 2.
                                JSONObject object = cat_itemJsonArray.getJSONObject(i - j);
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

                        // Update view counts of the rows that hold the same video id
                        for (int m = 0; m < categoryItemResponseArrayList.size(); m++) {
                            // Rows are looked up by id, as each page places its own ad rows; ad
                            // rows have no video id and are skipped.
                            for (CategoryItemResponse row : categoryItemResponses) {
                                if (row.getVideo_id() != null && row.getVideo_id().equalsIgnoreCase(categoryItemResponseArrayList.get(m).getVideo_id())) {
                                    row.setView_count(categoryItemResponseArrayList.get(m).getView_count());
                                }
                            }
                            // Runs once per parsed row, so paging is re-enabled and the list
                            // redrawn after each copy.
                            loading = true;
                            videoAdapter.notifyDataSetChanged();
                        }

                    }
                } catch (JSONException e) {
                    // All JSON reads happen before the update loop, so a parse error leaves every
                    // existing row untouched.
                    e.printStackTrace();
                }

            }

            // On a network failure the view counts keep their current values.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }


    //Api call for videos
    private void getVideosApiCall(int categoryid, String Device_id, int page) {

        // The device id, category and page are all sent as strings.
        GetVideoModel getVideoModel = new GetVideoModel(Device_id, String.valueOf(categoryid), String.valueOf(page));
        RequestsCall requestsCall = new RequestsCall();
        Call<JsonObject> categoryItemResponseCall = requestsCall.getVideo(getVideoModel);
        categoryItemResponseCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.d("response", String.valueOf(response.body()) + "," + response.message());
                String responsedata = String.valueOf(response.body());
                try {
                    JSONObject jsonObject = new JSONObject(responsedata);
                    String responsecode = jsonObject.getString("response_code");

                    // Checked when the reply arrives: only the reply to page 0 starts a new list,
                    // and later replies append to it.
                    if (page_count == 0)
                        categoryItemResponses = new ArrayList<>();

                    if (responsecode.equals("1")) {
                        JSONObject reObject = jsonObject.getJSONObject("response_obj");
                        recent_response_count = reObject.getInt("total_videos");
                        JSONArray cat_itemJsonArray = reObject.getJSONArray("cat_item");
                        int j = 1;

                        int add_card_pos;
                        // An ad row after every two videos: 3 videos give one ad row, below 3 no
                        // ad row is added, and an empty array adds no rows.
                        if (cat_itemJsonArray.length() == 3)
                            add_card_pos = 0;
                        else if (cat_itemJsonArray.length() < 3)
                            add_card_pos = -1;
                        else
                            add_card_pos = cat_itemJsonArray.length() / 2 - 1;

                        // Worked case: 6 videos give add_card_pos 2, so i runs 1 to 9, ads fall at
                        // 3, 6 and 9, and videos fill the other 6 rows.
                        for (int i = 1; i <= cat_itemJsonArray.length() + add_card_pos + 1; i++) {
                            ResponseArrayLength = cat_itemJsonArray.length();
                            CategoryItemResponse categoryItemResponse = new CategoryItemResponse();

                            if (i % 3 == 0) {
                                categoryItemResponse.setType("0");
                                j += 1;
                            } else {
                                categoryItemResponse.setType("1");
                                // Same mapping as in the view update: i - j skips the ad rows
                                // already placed, so i=5 after one ad reads index 3.
                                JSONObject object = cat_itemJsonArray.getJSONObject(i - j);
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

                        // Tests the whole list rather than this page, so once a page has loaded,
                        // later replies with no videos still reach the paging steps below.
                        if (categoryItemResponses.size() > 0) {
                            // Set once, so that later pages keep the scroll position.
                            if (videoRV.getLayoutManager() == null) {
                                mLayoutManager = new LinearLayoutManager(DetailActivity.this, LinearLayoutManager.VERTICAL, false);
                                videoRV.setLayoutManager(mLayoutManager);
                                videoRV.setItemAnimator(new DefaultItemAnimator());
                            }
                            // The first page creates the adapter over categoryItemResponses; later
                            // pages pass that same list to addItems.
                            if (videoAdapter == null)
                                videoAdapter = new VideoAdapter(DetailActivity.this, categoryItemResponses);
                            else {
                                videoAdapter.addItems(categoryItemResponses);
                                videoAdapter.notifyDataSetChanged();
                            }
                            if (videoRV.getAdapter() == null)
                                videoRV.setAdapter(videoAdapter);
                            // The page advances and the scroll listener is re-armed only after
                            // rows are in place, so a failed or unparsable reply leaves paging
                            // stopped.
                            page_count = page_count + 1;
                            loadingMore = false;
                            loading = true;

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
     * Builds a new InterstitialAd on each call, with the ad unit taken from a string resource, and
     * shows it from the listener as soon as it loads.
     */
    public void interstitial(Context context) {
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("09EDA26180F3493683EFE70F539A29BC")
                .addTestDevice("5CAADB3E3FB6007A2FEABB308E092078")
                .build();
        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }
        });
    }

    private void showInterstitial() {
        // Guards show so that it only runs on an ad that has finished loading.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The default back handling has already finished the activity; the ad appears through its
        // listener only if it loads.
        interstitial(this);
    }
}
