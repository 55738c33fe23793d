package com.zaldafen.x_fitness_app.ui;

import android.app.Application;

import com.hjq.language.MultiLanguages;

import org.litepal.LitePal;

public class MyApplication extends Application {
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The store, then the saved language.
        LitePal.initialize(this);
        MultiLanguages.init(this);
    }

    /**
     * Called once the user accepts the terms. None of the libraries the app uses here (map,
     * location, weather, pictures, network) needs a key or a consent call, so nothing is started.
     */
    public void initSDK() {
    }
}
