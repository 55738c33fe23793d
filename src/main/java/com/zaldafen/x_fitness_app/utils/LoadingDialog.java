/*
 * Builder collects the message and the two cancel flags. create then inflates the loading layout,
 * fills in the message, wires the close button to the listener and applies the flags to a new
 * LoadingDialog in the CustomDialog style. onShow and onDismiss act only when the dialog is not
 * already in that state, so repeated calls do nothing.
 */
package com.zaldafen.x_fitness_app.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaldafen.x_fitness_app.R;

/**
 * Loading dialog with a message and a close button; the close button reports to
 * OncloseListener, which decides what to stop and whether to dismiss.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public boolean isShow() {
        return isShowing();
    }

    public void onShow() {
        if (!isShowing()) {
            show();
        }
    }

    public void onDismiss() {
        if (isShowing()) {
            dismiss();
        }
    }

    public interface OncloseListener {
        void onClick();
    }

    public static class Builder {
        private Context context;
        private String message;
        /**
         * Both flags stay false unless set, so the back key and outside touches leave the dialog
         * open. It then closes only from code, such as the listener's reaction to the close
         * button.
         */
        private boolean isCancelable = false;
        private boolean isCancelOutside = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean isCancelable) {
            this.isCancelable = isCancelable;
            return this;
        }

        public Builder setCancelOutside(boolean isCancelOutside) {
            this.isCancelOutside = isCancelOutside;
            return this;
        }

        public LoadingDialog create(OncloseListener listener) {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
            LoadingDialog loadingDialog = new LoadingDialog(context, R.style.CustomDialog);
            ((TextView) view.findViewById(R.id.tipTextView)).setText(message);
            // The button only calls the listener; the dialog stays open unless the listener
            // dismisses it. The listener must not be null, since the click calls it directly.
            view.findViewById(R.id.loading_close).setOnClickListener(v -> listener.onClick());
            loadingDialog.setContentView(view);
            loadingDialog.setCancelable(isCancelable);
            loadingDialog.setCanceledOnTouchOutside(isCancelOutside);
            return loadingDialog;
        }
    }
}
