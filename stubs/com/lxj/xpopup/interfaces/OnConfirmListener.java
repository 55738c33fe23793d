// Stand-in for XPopup's com.lxj.xpopup.interfaces.OnConfirmListener (not served).
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
