/*
 * Screen that starts streaming the URL passed in its intent and, in parallel, posts one view for
 * the passed video id. Playback does not wait for that request.
 */
package com.belnonor.videoapp.activities;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.VideoView;

import com.belnonor.videoapp.R;
import com.belnonor.videoapp.models.ViewVideoModel;
import com.belnonor.videoapp.retrofit.RequestsCall;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Plays the VIDEO_URL extra and reports one view of VIDEO_ID to the server.
 */
public class PlayVideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);

        VideoView videoView = findViewById(R.id.videoView);
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("VIDEO_URL")));
        // start() is called straight after the URI is set; VideoView begins playing once the
        // source has been prepared.
        videoView.start();

        // Both callbacks are empty, so neither the server's answer nor a failed report changes
        // anything on screen.
        new RequestsCall().viewVideo(new ViewVideoModel(getIntent().getStringExtra("VIDEO_ID"))).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });
    }
}
