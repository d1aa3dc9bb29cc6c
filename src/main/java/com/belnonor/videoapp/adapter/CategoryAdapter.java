/*
 * Fills a RecyclerView with category rows mixed with native ad rows, choosing the row kind for
 * each item from its type string. getItemViewType maps "0" to an ad slot and "1" to a category
 * row. onCreateViewHolder inflates the matching layout, and onBindViewHolder either loads an ad or
 * fills in the name, video count and a Picasso-loaded thumbnail. Tapping a category row opens
 * DetailActivity with that category's id. Separately, interstitial loads a full-screen ad that
 * shows itself once it has loaded.
 */
package com.belnonor.videoapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnonor.videoapp.R;
import com.belnonor.videoapp.activities.DetailActivity;
import com.belnonor.videoapp.responsemodel.GetCategoryResponse;
import com.belnonor.videoapp.utils.BitmapTransform;
import com.belnonor.videoapp.utils.CircularTextView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list read by getItemCount, getItemViewType and onBindViewHolder; it is the caller's
     * list, held by reference.
     */
    private ArrayList<GetCategoryResponse> data;
    Context context;
    /**
     * These bounds are passed to BitmapTransform and also used to derive the square resize size in
     * onBindViewHolder.
     */
    private static final int MAX_WIDTH = 1024;
    private static final int MAX_HEIGHT = 768;
    public String jsonArrayVal;
    /**
     * Set by interstitial and read by showInterstitial; it stays null until interstitial has run.
     */
    InterstitialAd mInterstitialAd;

    public CategoryAdapter(Context context, ArrayList<GetCategoryResponse> getCategoryResponseArrayList) {
        this.context = context;
        this.data = getCategoryResponseArrayList;
    }

    /**
     * Swaps in the given list rather than appending to the current one, so later count, type and
     * bind calls read the new list.
     */
    public void addItems(ArrayList<GetCategoryResponse> getCategoryResponseArrayList) {
        this.data = getCategoryResponseArrayList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        View view;
        // viewType comes from getItemViewType: 0 builds an ad holder and 1 builds a category
        // holder.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ads, null);
                vh = new Nativeads(view);

                break;
            case 1:
                // Inflating with the parent but attachToRoot false gives the row the
                // RecyclerView's layout params while leaving attachment to the RecyclerView.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_row, parent, false);
                vh = new MyViewHolder(view);
                break;
        }
        return vh;


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


        // side length of a square holding MAX_WIDTH * MAX_HEIGHT pixels
        int areaConstraint = (int) Math.ceil(Math.sqrt(MAX_WIDTH * MAX_HEIGHT));
        // 1024 × 768 = 786432, whose root is about 886.8, so areaConstraint is 887 and the
        // thumbnail is scaled with centerInside to fit an 887-pixel square, keeping its aspect
        // ratio.
        switch (holder.getItemViewType()) {
            case 0:
                ((Nativeads) holder).adView.loadAd(new AdRequest.Builder().addTestDevice("09038D2BB0AA1A78FB1D7517F7AB810D").addTestDevice("5CAADB3E3FB6007A2FEABB308E092078").build());
                break;
            case 1:
                final GetCategoryResponse getCategoryResponse = data.get(position);
                ((MyViewHolder) holder).cat_nameTV.setText(getCategoryResponse.getName());
                ((MyViewHolder) holder).item_countTV.setText(getCategoryResponse.getVideo_count());
                ((MyViewHolder) holder).item_countTV.setStrokeWidth(2);
                ((MyViewHolder) holder).item_countTV.setSolidColor("#A50005");

                // skipMemoryCache makes Picasso neither read this image from nor store it in its
                // memory cache, so each bind decodes it again.
                Picasso.with(context).load(getCategoryResponse.getThumb_image()).transform(new BitmapTransform(MAX_WIDTH, MAX_HEIGHT)).skipMemoryCache().resize(areaConstraint, areaConstraint).centerInside().into(((MyViewHolder) holder).categotyIV);
                ((MyViewHolder) holder).mainRL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The listener captures the position at bind time and reads the id from
                        // the list only when the row is tapped.
                        Intent i = new Intent(context, DetailActivity.class);
                        i.putExtra("CAT_ID", data.get(position).getId());
                        context.startActivity(i);
                        System.gc();

                    }
                });

                break;

        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView cat_nameTV;
        public CircularTextView item_countTV;

        public ImageView categotyIV;
        public LinearLayout mainRL;

        public MyViewHolder(View view) {
            super(view);

            cat_nameTV = view.findViewById(R.id.cat_nameTV);
            item_countTV = view.findViewById(R.id.item_countTV);
            categotyIV = view.findViewById(R.id.categotyIV);
            mainRL = view.findViewById(R.id.mainRL);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the exact strings "0" and "1" map to a row kind; any other type gives -1.
        if (data.get(position).getType().equals("0")) {
            return 0;
        } else if (data.get(position).getType().equals("1")) {
            return 1;
        }
        return -1;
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
     * Each call creates a new InterstitialAd with the unit id from resources, so the field always
     * refers to the most recent one.
     */
    public void interstitial(Context context) {
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("09038D2BB0AA1A78FB1D7517F7AB810D").addTestDevice("5CAADB3E3FB6007A2FEABB308E092078").build();
        mInterstitialAd.loadAd(adRequest);
        // The listener shows the ad as soon as loading finishes, so no further call is needed to
        // display it.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }
        });
    }

    private void showInterstitial() {
        // isLoaded guards show, so nothing is shown while the ad is still loading or after loading
        // failed.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

}
