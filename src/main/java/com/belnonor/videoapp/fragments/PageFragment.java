/*
 * Shows one category's videos in a vertical list that loads another page each time the user
 * scrolls to its end. Each server page becomes rows, with a type "0" placeholder after every three
 * videos, appended to one list kept across pages that feeds the adapter. The loadingMore flag and
 * page_count keep requests in order: a page is asked for only when none is pending, and the
 * counter advances only after a page adds rows. On resume, when the IS_BACK preference is set,
 * view counts for the adapter's jsonArrayVal are fetched and copied onto matching rows.
 */
package com.belnonor.videoapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnonor.videoapp.R;
import com.belnonor.videoapp.adapter.VideoAdapter;
import com.belnonor.videoapp.constant.Constant;
import com.belnonor.videoapp.models.GetLikeViewModel;
import com.belnonor.videoapp.models.GetVideoModel;
import com.belnonor.videoapp.responsemodel.CategoryItemResponse;
import com.belnonor.videoapp.retrofit.RequestsCall;
import com.belnonor.videoapp.utils.Prefs;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Must be created through newInstance, since onCreate reads the category id from the arguments
 * Bundle, which would otherwise be null.
 */
public class PageFragment extends Fragment {
    public static final String ARG_PAGE = "ARG_PAGE";

    /**
     * The category id, which is set to the argument value for {@link #ARG_PAGE}.
     */
    private int categoryId = 0;
    /**
     * Built on the first non-empty page and kept when the view is recreated; onResume reads its
     * jsonArrayVal.
     */
    VideoAdapter videoAdapter;
    RecyclerView videoRV;
    LinearLayoutManager mLayoutManager;

    int visibleItemCount,totalItemCount;
    /**
     * True while a next-page request is in flight; the scroll listener sets it, and the response
     * and failure paths both clear it.
     */
    private boolean loadingMore;
    /**
     * Every row shown so far, placeholders included; null until the first response and replaced
     * whenever page 0 is fetched again.
     */
    ArrayList<CategoryItemResponse> categoryItemResponses;
    /**
     * Number of the next page to request; reset to 0 for each new view.
     */
    int page_count = 0;
    int ResponseArrayLength;
    /**
     * Returns a new instance of this fragment for the given category id.
     */
    public static PageFragment newInstance(int categoryId) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, categoryId);
        PageFragment fragment = new PageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categoryId = getArguments().getInt(ARG_PAGE);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_page, container, false);
        videoRV = view.findViewById(R.id.videoRV);
        // Starting again from 0 also makes the response handler begin a fresh list.
        page_count = 0;
        getVideosApiCall(categoryId,Prefs.getString(Constant.DEVICE_ID,""),page_count);
        videoRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                visibleItemCount = mLayoutManager.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                int pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                // Needs the list's end on screen and no pending request; for example 5 rows
                // visible from position 15 of 20 gives 20 >= 20. An empty layout reports -1 as
                // first position, which the second check rejects.
                if (visibleItemCount + pastVisiblesItems >= totalItemCount && pastVisiblesItems >= 0 && !loadingMore && categoryItemResponses.size()>0) {
                    // one placeholder item is inserted for every few videos, so allow for them in the count
                    int val = (recent_response_count/ 8) + 1;
                    // Stops once the rows, less the allowance, reach total_videos. With a total of
                    // 20 the allowance is 20 / 8 + 1 = 3, so 15 rows give 12 < 20 and a page is
                    // asked for, while 23 rows give 20 and none is.
                    if ((categoryItemResponses.size() - val) < recent_response_count) {
                        // Set until the page arrives, so further scroll events don't ask for it again.
                        loadingMore = true;
                        getVideosApiCall(categoryId,Prefs.getString(Constant.DEVICE_ID,""),page_count);
                    }
                    // Do pagination.. i.e. fetch new data

                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the refresh, so it is acted on only once per return to this
        // screen. A page whose list was not tapped leaves it to the page that was.
        if (Prefs.getBoolean("IS_BACK", false) && videoAdapter != null && videoAdapter.jsonArrayVal != null) {
            Log.d("ret",videoAdapter.jsonArrayVal);
            Prefs.putBoolean("IS_BACK", false);
            updateViewApiCall(videoAdapter.jsonArrayVal);
        }

    }

    /**
     * Fetches counts for the given id text and copies each returned view count onto rows of this
     * page's list with the same video id; likes are left as they were.
     */
    private void updateViewApiCall(final String video_id) {
        GetLikeViewModel getLikeViewModel = new GetLikeViewModel(video_id,Prefs.getString(Constant.DEVICE_ID,""));
        RequestsCall requestsCall = new RequestsCall();
        requestsCall.getLikeView(getLikeViewModel).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.d("response", response.body() + "," + response.message());
                // A null body becomes the text "null", which does not parse as an object and ends
                // in the catch.
                String responsedata = String.valueOf(response.body());
                try {
                    JSONObject jsonObject = new JSONObject(responsedata);
                    if (jsonObject.getString("response_code").equalsIgnoreCase("1")) {
                        ArrayList<CategoryItemResponse> categoryItemResponseArrayList = new ArrayList<>();
                        // Here response_obj is the video array itself, not an object holding
                        // cat_item as in a page reply.
                        JSONArray cat_itemJsonArray = jsonObject.getJSONArray("response_obj");
                        // Rows are laid out as a page is, so the response rows line up with
                        // getVideosApiCall's. With 6 videos count is 1: slots 1 to 7, a
                        // placeholder at 4.
                        int count = (cat_itemJsonArray.length() - 1) / 3;
                        int j = 1;
                        // every fourth slot is a type "0" placeholder between the videos
                        for (int i = 1; i < cat_itemJsonArray.length() + count + 1; i++) {
                            CategoryItemResponse categoryItemResponse = new CategoryItemResponse();
                            if (i % 4 == 0) {
                                categoryItemResponse.setType("0");
                                j++;
                            } else {
                                categoryItemResponse.setType("1");
                                // j is one more than the placeholders passed, so i - j is the
                                // array index: slot 5 after one placeholder reads 5 - 2 = 3.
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

                        // The match is by id, as each page places its own placeholders. A view count
                        // is copied to the rows that hold the same video id. Placeholders have a
                        // null id and are skipped.
                        for (int k = 0; k < categoryItemResponseArrayList.size(); k++) {
                            for (CategoryItemResponse row : categoryItemResponses) {
                                if (row.getVideo_id() != null) {
                                    // Response placeholders have a null id, and equalsIgnoreCase
                                    // returns false for null, so they match nothing.
                                    if (row.getVideo_id().equalsIgnoreCase(categoryItemResponseArrayList.get(k).getVideo_id())) {
                                        row.setView_count(categoryItemResponseArrayList.get(k).getView_count());
                                    }
                                }
                            }
                            videoAdapter.notifyDataSetChanged();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request leaves the shown counts unchanged.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }

    /**
     * total_videos from the latest successful page; 0 until one arrives, and used by the scroll
     * listener as its stop limit.
     */
    int recent_response_count ;
    /**
     * Requests one page of the category, appends its rows with placeholders to
     * categoryItemResponses, then attaches or refreshes the adapter.
     */
    private void getVideosApiCall(int categoryid, String Device_id,int page) {
        GetVideoModel getVideoModel = new GetVideoModel(Device_id,String.valueOf(categoryid),String.valueOf(page));
        RequestsCall requestsCall = new RequestsCall();
        requestsCall.getVideo(getVideoModel).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.d("response", response.body() + "," + response.message());
                // Cleared as soon as any reply arrives, so a failed or empty page does not block
                // later scroll requests.
                loadingMore = false;
                String responsedata = String.valueOf(response.body());
                try {
                    JSONObject jsonObject = new JSONObject(responsedata);
                    String response_code = jsonObject.getString("response_code");
                    // Done before the code check, so a page 0 reply with another code still leaves
                    // an empty list, not null, for the scroll listener.
                    if (page_count == 0) {
                        categoryItemResponses = new ArrayList<>();
                    }
                    if (response_code.equals("1")) {
                        JSONObject reObject = jsonObject.getJSONObject("response_obj");
                        recent_response_count = reObject.getInt("total_videos");

                        JSONArray cat_itemJsonArray = reObject.getJSONArray("cat_item");
                        // With n videos, (n - 1) / 3 placeholders are added. For example, 9 videos
                        // yield 11 items, with placeholders at positions 4 and 8.
                        int count = (cat_itemJsonArray.length() - 1) / 3;
                        // An empty cat_item gives count (0 - 1) / 3 = 0, as integer division
                        // truncates toward zero, so the loop adds nothing; 3 videos also give 0
                        // placeholders.
                        int j = 1;
                        // every fourth slot is a type "0" placeholder between the videos
                        for (int i = 1; i < cat_itemJsonArray.length() + count + 1; i++) {
                         ResponseArrayLength = cat_itemJsonArray.length();
                            CategoryItemResponse categoryItemResponse = new CategoryItemResponse();
                            if (i % 4 == 0) {
                                categoryItemResponse.setType("0");
                                j++;
                            } else {
                                categoryItemResponse.setType("1");
                                // Slot 9 after two placeholders has j = 3 and reads index 6.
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
                        // An empty page leaves page_count unchanged, so the same page number is
                        // sent next time.
                        if (categoryItemResponses.size() > 0) {
                            // The layout manager is set once for each view, so later pages keep the
                            // scroll position. The scroll listener reads mLayoutManager, which is
                            // null until the first non-empty page arrives.
                            if (videoRV.getLayoutManager() == null) {
                                mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                                videoRV.setLayoutManager(mLayoutManager);
                                videoRV.setItemAnimator(new DefaultItemAnimator());
                            }
                            // The adapter outlives the view, so after re-creation the fresh page 0
                            // list goes through addItems and the new RecyclerView is given this
                            // kept adapter below.
                            if (videoAdapter == null) {
                                videoAdapter = new VideoAdapter(getActivity(),categoryItemResponses);

                            } else {
                                videoAdapter.addItems(categoryItemResponses);
                                videoAdapter.notifyDataSetChanged();

                            }
                            if (videoRV.getAdapter() == null)
                                videoRV.setAdapter(videoAdapter);
                            // Advances only after rows were added, so the next scroll asks for the
                            // following page.
                            page_count++;
                            loadingMore = false;

                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply or missing key ends here; rows added before the error stay
                    // in the list and page_count does not advance.
                    e.printStackTrace();

                }
            }

            // Network failures leave the list and page_count as they were, so the same page number is
            // sent again on the next scroll.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                loadingMore = false;

            }
        });
    }
}
