/*
 * Shows a category's videos in a RecyclerView, mixing native ad rows with video rows chosen by
 * each item's type string. Video rows show a title, like count, view count, like icon and Picasso
 * thumbnail, and each row wires up three taps. The thumbnail opens PlayVideoActivity, the share
 * icon sends text through a chooser, and the like area posts a like request through RequestsCall.
 * The like reply updates both the on-screen row, when the holder still shows it, and the backing
 * item, so a later rebind shows the same state. Separately, interstitial loads a full-screen ad
 * that shows itself once it has loaded.
 */
package com.belnonor.videoapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnonor.videoapp.R;
import com.belnonor.videoapp.activities.PlayVideoActivity;
import com.belnonor.videoapp.models.LikeVideoModel;
import com.belnonor.videoapp.responsemodel.CategoryItemResponse;
import com.belnonor.videoapp.retrofit.RequestsCall;
import com.belnonor.videoapp.utils.BitmapTransform;
import com.belnonor.videoapp.utils.Prefs;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    /**
     * Backing list read by the count, type and bind calls and changed in place by like replies; it
     * is the caller's list, held by reference.
     */
    private ArrayList<CategoryItemResponse> categoryItemResponseArrayList;
    private static final int MAX_WIDTH = 1024;
    private static final int MAX_HEIGHT = 768;
    /**
     * Filled on each thumbnail tap with the JSON array of every non-null video id in the list.
     */
    public String jsonArrayVal;
    /**
     * Set by interstitial and read by showInterstitial; it stays null until interstitial runs.
     */
    InterstitialAd mInterstitialAd;


    public VideoAdapter(Context context, ArrayList<CategoryItemResponse> categoryItemResponseArrayList) {
        this.context = context;
        this.categoryItemResponseArrayList = categoryItemResponseArrayList;
    }

    /**
     * Replaces the backing list reference rather than appending, so later count, type and bind
     * calls read the new list.
     */
    public void addItems(ArrayList<CategoryItemResponse> categoryItemResponseArrayList) {
        this.categoryItemResponseArrayList = categoryItemResponseArrayList;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh = null;
        View view;
        // 0 builds an ad holder from native_ads, and 1 builds a video holder from video_row_item.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ads, null);
                vh = new Nativeads(view);

                break;
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_row_item, parent, false);
                vh = new MyViewHolder(view);
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // side length of a square holding MAX_WIDTH * MAX_HEIGHT pixels
        int areaConstraint = (int) Math.ceil(Math.sqrt(MAX_WIDTH * MAX_HEIGHT));
        // This is the same 887-pixel square derived from 1024 × 768: the root of 786432 is about
        // 886.8, rounded up.
        switch (holder.getItemViewType()) {
            case 0:
                ((Nativeads) holder).adView.loadAd(new AdRequest.Builder().addTestDevice("09038D2BB0AA1A78FB1D7517F7AB810D").addTestDevice("5CAADB3E3FB6007A2FEABB308E092078").build());
                break;
            case 1:
                final CategoryItemResponse categoryItemResponse = categoryItemResponseArrayList.get(position);
                ((MyViewHolder) holder).video_titleTV.setText(categoryItemResponse.getVideo_title());
                ((MyViewHolder) holder).video_likeTV.setText(categoryItemResponse.getLike_count());
                ((MyViewHolder) holder).video_viewTV.setText(categoryItemResponse.getView_count() + " views");
                ((MyViewHolder) holder).likeRL.setTag("");
                // The icon is set on both branches, so a recycled holder never keeps the previous
                // row's liked icon.
                if (categoryItemResponse.getIs_liked()) {
                    ((MyViewHolder) holder).likeIV.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_likeicon));
                } else {
                    ((MyViewHolder) holder).likeIV.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_unlikeicon));
                }


                // skipMemoryCache bypasses Picasso's memory cache, so the thumbnail is decoded
                // again on each bind.
                Picasso.with(context).load(categoryItemResponse.getVideo_thumb_image()).transform(new BitmapTransform(MAX_WIDTH, MAX_HEIGHT)).skipMemoryCache().resize(areaConstraint, areaConstraint).centerInside().into(((MyViewHolder) holder).videoIV);

                ((MyViewHolder) holder).videoIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Walks the whole list, ad rows included, and keeps only items whose video
                        // id is not null; for ids 12, null and 15 the array holds two entries, 12
                        // and 15.
                        JSONArray jsonArray = new JSONArray();
                        for (int k = 0; k < categoryItemResponseArrayList.size(); k++) {
                            if (categoryItemResponseArrayList.get(k).getVideo_id() != null) {
                                jsonArray.put(categoryItemResponseArrayList.get(k).getVideo_id());

                            }
                        }
                        jsonArrayVal = jsonArray.toString();
                        Log.d("json array", jsonArray.toString());

                        // Records in Prefs that the player was opened from this list, before the
                        // activity starts.
                        Prefs.putBoolean("IS_BACK", true);

                        Intent i = new Intent(context, PlayVideoActivity.class);
                        // The URL and id come from the list entry at the position captured when
                        // the row was bound.
                        i.putExtra("VIDEO_URL", categoryItemResponseArrayList.get(position).getVideo_path());
                        i.putExtra("VIDEO_ID", categoryItemResponseArrayList.get(position).getVideo_id());
                        context.startActivity(i);
                        System.gc();
                    }
                });

                ((MyViewHolder) holder).shareIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Share Video");
                        // The message joins the video title, the app name from resources and a
                        // store link into one plain-text extra.
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, "" + categoryItemResponse.getVideo_title() + "Watch this video on " + context.getResources().getString(R.string.app_name) + "\n https://play.google.com/store/apps/details?id=com.belnonor.videoapp");

                        // createChooser makes the user pick the target app each time instead of
                        // falling back to a default.
                        context.startActivity(Intent.createChooser(sharingIntent, "Share Video via"));
                    }
                });


                ((MyViewHolder) holder).likeRL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The request pairs the device id saved in Prefs, or an empty string when
                        // none is stored, with this row's video id.
                        LikeVideoModel likeVideoModel = new LikeVideoModel(Prefs.getString("device_id", ""), categoryItemResponseArrayList.get(position).getVideo_id());
                        RequestsCall requestsCall = new RequestsCall();


                        // enqueue runs the call off the main thread, and on Android Retrofit
                        // delivers the callback on the main thread, which lets it touch views
                        // directly.
                        requestsCall.likevideos(likeVideoModel).enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                Log.d("like", String.valueOf(response.body()));

                                // A null body becomes the text "null", which JSONObject rejects
                                // with a JSONException caught below, so nothing changes.
                                String responsedata = String.valueOf(response.body());

                                try {
                                    JSONObject jsonObject = new JSONObject(responsedata);
                                    // The code is compared as a string, ignoring case; any value
                                    // other than "1" leaves both the row and the item untouched.
                                    if (jsonObject.getString("response_code").equalsIgnoreCase("1")) {

                                        JSONObject responseObject = jsonObject.getJSONObject("response_obj");

                                        // The views are left alone once the holder shows another row.
                                        if (holder.getAdapterPosition() == position) {
                                            // The icon and count are both taken from the server
                                            // reply rather than toggled locally, so the row shows
                                            // what the server reports.
                                            if (responseObject.getBoolean("is_liked")) {

                                                ((MyViewHolder) holder).likeIV.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_likeicon));
                                                ((MyViewHolder) holder).video_likeTV.setText(responseObject.getString("likecount"));
                                            } else {
                                                ((MyViewHolder) holder).likeIV.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_unlikeicon));
                                                ((MyViewHolder) holder).video_likeTV.setText(responseObject.getString("likecount"));
                                            }
                                        }
                                        // The item is updated whether or not the holder still
                                        // shows it, so the next bind of this position draws the
                                        // new state.
                                        categoryItemResponseArrayList.get(position).setIs_liked(responseObject.getBoolean("is_liked"));
                                        categoryItemResponseArrayList.get(position).setLike_count(responseObject.getString("likecount"));
                                    }
                                } catch (JSONException e) {
                                    // A reply missing response_obj, is_liked or likecount also
                                    // lands here, leaving the state partly or fully unchanged.
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {

                            }
                        });
                    }
                });

                break;

        }
    }

    @Override
    public int getItemCount() {
        return categoryItemResponseArrayList.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Only "0" and "1" map to a row kind; any other string returns -1.
        if (categoryItemResponseArrayList.get(position).getType().equals("0")) {
            return 0;
        } else if (categoryItemResponseArrayList.get(position).getType().equals("1")) {
            return 1;
        }
        return -1;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView video_titleTV, video_likeTV, video_viewTV;
        public RelativeLayout likeRL;
        public ImageView videoIV, likeIV, shareIV;

        public MyViewHolder(View view) {
            super(view);

            video_titleTV = view.findViewById(R.id.video_titleTV);
            video_likeTV = view.findViewById(R.id.video_likeTV);
            video_viewTV = view.findViewById(R.id.video_viewTV);

            likeRL = view.findViewById(R.id.likeRL);

            videoIV = view.findViewById(R.id.videoIV);
            likeIV = view.findViewById(R.id.likeIV);
            shareIV = view.findViewById(R.id.shareIV);
        }
    }


    // native ads
    public static class Nativeads extends RecyclerView.ViewHolder {
        NativeExpressAdView adView;

        public Nativeads(View itemView) {
            super(itemView);
            adView = itemView.findViewById(R.id.nadView);
        }
    }


    /**
     * Each call replaces mInterstitialAd with a new ad loaded for the unit id from resources, with
     * two test device ids added.
     */
    public void interstitial(Context context) {
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("09038D2BB0AA1A78FB1D7517F7AB810D").addTestDevice("5CAADB3E3FB6007A2FEABB308E092078").build();
        mInterstitialAd.loadAd(adRequest);
        // Showing the ad from onAdLoaded makes it appear as soon as it finishes loading.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }
        });
    }

    private void showInterstitial() {
        // isLoaded keeps show from running on an ad that is still loading or failed to load.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}
