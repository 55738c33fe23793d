package com.zaldafen.x_fitness_app.utils.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Hold-to-confirm ring for the end and lock buttons; it behaves exactly as PausePressView2.
 */
public class PausePressView extends PausePressView2 {

    public PausePressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
