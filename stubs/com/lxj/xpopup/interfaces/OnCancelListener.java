// Stand-in for XPopup's com.lxj.xpopup.interfaces.OnCancelListener (not served).
package com.lxj.xpopup.interfaces;

/** Called when the cancel button of a confirm popup is pressed. */
public interface OnCancelListener {
    void onCancel();
}
