package com.zaldafen.x_fitness_app.utils.pictureSelector;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.CacheResourcesEngine;

/**
 * Gives the local file Glide's disk cache holds for an image url, downloading it first if
 * needed; one shared instance. Must be called off the main thread.
 */
public class GlideCacheEngine implements CacheResourcesEngine {
    private static GlideCacheEngine instance;

    public static GlideCacheEngine createCacheEngine() {
        if (instance == null) {
            instance = new GlideCacheEngine();
        }
        return instance;
    }

    /**
     * Returns null when the image cannot be fetched.
     */
    @Override
    public String onCachePath(Context context, String url) {
        try {
            return Glide.with(context).downloadOnly().load(url).submit().get().getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
