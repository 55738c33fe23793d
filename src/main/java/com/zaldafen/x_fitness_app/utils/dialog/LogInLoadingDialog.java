/*
 * A loading dialog configured through Builder. create() inflates the layout, sets or hides the tip
 * text, and applies the style and the cancel rules. The isShow flag makes onShow and onDismiss
 * safe to call repeatedly. Overriding cancel keeps the flag in step when the dialog closes by
 * cancellation.
 */
package com.zaldafen.x_fitness_app.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaldafen.x_fitness_app.R;

public class LogInLoadingDialog extends Dialog {

    /**
     * Only onShow, onDismiss and cancel update this flag; calling show() or dismiss() directly
     * leaves it unchanged.
     */
    public boolean isShow = false;

    public LogInLoadingDialog(Context context) {
        super(context);
    }

    public LogInLoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Does nothing while the flag is already true, so repeated calls show the dialog only once.
     */
    public void onShow() {
        if (!isShow) {
            isShow = true;
            show();
        }
    }

    public void onDismiss() {
        if (isShow) {
            isShow = false;
            dismiss();
        }
    }

    @Override
    public void cancel() {
        if (isShow) {
            isShow = false;
        }
        super.cancel();
    }

    /**
     * By default the message is shown, and the dialog cannot be cancelled by the back key or by
     * touching outside.
     */
    public static class Builder {
        private Context context;
        private boolean isShowMessage = true;
        private String message;
        private boolean isCancelable = false;
        private boolean isCancelOutside = false;

        public Builder(Context context) {
            this.context = context;
        }

        public LogInLoadingDialog.Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public LogInLoadingDialog.Builder setShowMessage(boolean isShowMessage) {
            this.isShowMessage = isShowMessage;
            return this;
        }

        public LogInLoadingDialog.Builder setCancelable(boolean isCancelable) {
            this.isCancelable = isCancelable;
            return this;
        }

        public LogInLoadingDialog.Builder setCancelOutside(boolean isCancelOutside) {
            this.isCancelOutside = isCancelOutside;
            return this;
        }

        public LogInLoadingDialog create() {
            // Inflated with no parent, then set as the dialog's whole content view.
            View view = LayoutInflater.from(context).inflate(R.layout.my_dialog_loading, null);
            LogInLoadingDialog loadingDialog =
                new LogInLoadingDialog(context, R.style.CustomDialog); // 创建自定义样式dialog
            TextView textView = view.findViewById(R.id.tipTextView);
            if (isShowMessage) {
                textView.setText(message);
            } else {
                // When the message is turned off, the text view is removed from the layout
                // entirely rather than left blank.
                textView.setVisibility(View.GONE);
            }
            loadingDialog.setContentView(view); // 设置布局
            loadingDialog.setCancelable(isCancelable); // 是否可以按BACK键取消
            loadingDialog.setCanceledOnTouchOutside(isCancelOutside); // 是否可以按外面取消
            return loadingDialog;
        }
    }
}
