/*
 * Application subclass that opens the shared Prefs store at process start, before any activity can
 * read or write it.
 */
package com.belnonor.videoapp;

import android.app.Application;

import com.belnonor.videoapp.utils.Prefs;

public class VideoApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Prefs.init(this);
    }
}
