/*
 * Converts between dp and pixels using the display density, and returns the screen dpi.
 */
package com.zaldafen.x_fitness_app.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DensityTool {
    //将fdp转换成fpx
    public static float dp2px(Resources resources, float dp) {
        final float scale = resources.getDisplayMetrics().density;
        // Adds 0.5 without truncating: 10 dp at density 2.0 returns 20.5, while the int overload
        // truncates the same sum to 20.
        return  dp * scale + 0.5f;
    }
    //将dp转换为px
    public static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dp * scale + 0.5f);
    }

    public static float px2dp(Resources resources, float px) {
        final float scale = resources.getDisplayMetrics().density;
        // Also adds 0.5, so 30 px at density 3.0 gives 10.5.
        return px / scale + 0.5f;
    }
    //获取手机屏幕的像素密度 dpi
    public static int getDpi(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.densityDpi;
    }
}
