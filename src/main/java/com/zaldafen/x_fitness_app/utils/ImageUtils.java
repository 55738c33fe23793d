package com.zaldafen.x_fitness_app.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;

public class ImageUtils {

    /**
     * Draws the laid-out view into a bitmap of its size.
     */
    public static Bitmap loadBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Saves the view as a picture in the gallery, named prefix plus the time.
     */
    public static void viewSaveToImage(View view, String prefix, Context context, Activity activity) {
        Bitmap bitmap = loadBitmapFromView(view);
        MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                prefix + System.currentTimeMillis(), null);
    }
}
