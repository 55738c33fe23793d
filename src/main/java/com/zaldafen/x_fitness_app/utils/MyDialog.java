/*
 * Two-button confirm dialog that hands the listener one boolean: true only when the confirm view
 * was clicked, false for cancel or back. onCreate inflates my_dialog and routes both buttons to
 * the shared onClick, which reports and then dismisses.
 */
package com.zaldafen.x_fitness_app.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zaldafen.x_fitness_app.R;

/**
 * Confirm dialog: confirm reports true, cancel and back report false, then it closes.
 */
public class MyDialog extends Dialog implements View.OnClickListener {
    private OncloseListener listener;

    public MyDialog(Context context, int theme, OncloseListener listener) {
        super(context, theme);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_dialog);
        // Outside touches are ignored, so every close goes through a button or back, and the
        // listener is told each time.
        setCanceledOnTouchOutside(false);
        findViewById(R.id.confirm).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onClick(view.getId() == R.id.confirm);
        }
        dismiss();
    }

    @Override
    public void onBackPressed() {
        if (listener != null) {
            listener.onClick(false);
        }
        // The listener hears false first, then super closes the dialog as back normally does.
        super.onBackPressed();
    }

    public interface OncloseListener {
        void onClick(boolean confirm);
    }
}
