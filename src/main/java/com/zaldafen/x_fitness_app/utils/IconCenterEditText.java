/*
 * Single-line text field that turns the keyboard's search action, or an Enter key-down, into one
 * onSearchClick call. The constructor sets the search action, and setOnSearchClickListener
 * installs the editor listener that reports it.
 */
package com.zaldafen.x_fitness_app.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Single-line search field: the keyboard's search key, or Enter, reports onSearchClick.
 */
public class IconCenterEditText extends AppCompatEditText {

    public IconCenterEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }

    public void setOnSearchClickListener(OnSearchClickListener listener) {
        setOnEditorActionListener((view, actionId, event) -> {
            // The event can be null when the action comes from the keyboard's action button, so
            // the Enter test checks it first. Only the key-down counts, so one press of Enter
            // reports once, not twice.
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN;
            if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                listener.onSearchClick(view);
                return true;
            }
            return false;
        });
    }

    public interface OnSearchClickListener {
        void onSearchClick(View view);
    }
}
