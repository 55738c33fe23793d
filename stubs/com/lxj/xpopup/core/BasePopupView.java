// Stand-in for XPopup's com.lxj.xpopup.core.BasePopupView (not served): wraps a platform Dialog.
package com.lxj.xpopup.core;

import android.app.Dialog;

public class BasePopupView {

    private final Dialog dialog;

    /**
     * Unlike XPopup's BasePopupView, which is itself a view, this one only wraps a dialog.
     */
    public BasePopupView(Dialog dialog) {
        this.dialog = dialog;
    }

    public BasePopupView show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return this;
    }

    public boolean isShow() {
        return dialog.isShowing();
    }

    public boolean isDismiss() {
        return !dialog.isShowing();
    }
}
