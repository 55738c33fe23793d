// Stand-in for XPopup (com.lxj.xpopup, not served): the builder makes platform dialogs built in code.
package com.lxj.xpopup;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class XPopup {

    public static class Builder {
        private final Context context;
        private boolean dismissOnTouchOutside = true;
        private boolean darkTheme;
        private boolean shadowBg = true;
        private int maxHeight;

        public Builder(Context context) {
            this.context = context;
        }

        /** Popups here can always be shown again after dismissal, so the flag changes nothing. */
        public Builder isDestroyOnDismiss(boolean destroyOnDismiss) {
            // XPopup frees a popup on dismissal when this is true, but this stub ignores the
            // argument and keeps every dialog reusable.
            return this;
        }

        public Builder dismissOnTouchOutside(boolean dismissOnTouchOutside) {
            this.dismissOnTouchOutside = dismissOnTouchOutside;
            return this;
        }

        /** Maximum height of a list popup's list, in px. */
        public Builder maxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public Builder isDarkTheme(boolean darkTheme) {
            this.darkTheme = darkTheme;
            return this;
        }

        public Builder hasShadowBg(boolean shadowBg) {
            this.shadowBg = shadowBg;
            return this;
        }

        /**
         * Message with a confirm button and, unless hidden, a cancel button. Each button calls its
         * listener while the popup is still showing, then the popup closes. Empty button texts
         * fall back to the platform's OK and Cancel.
         */
        public BasePopupView asConfirm(CharSequence title, CharSequence content, CharSequence cancelText,
                                       CharSequence confirmText, OnConfirmListener confirmListener,
                                       OnCancelListener cancelListener, boolean isHideCancel) {
            // Unlike XPopup, which lays out its own confirm view, this is a platform alert dialog
            // in a device-default theme, so XPopup's own styling never appears.
            AlertDialog.Builder builder = builder(title).setMessage(content)
                    .setPositiveButton(TextUtils.isEmpty(confirmText) ? context.getText(android.R.string.ok) : confirmText,
                            (dialog, which) -> {
                                if (confirmListener != null) {
                                    confirmListener.onConfirm();
                                }
                            });
            if (!isHideCancel) {
                builder.setNegativeButton(TextUtils.isEmpty(cancelText) ? context.getText(android.R.string.cancel) : cancelText,
                        (dialog, which) -> {
                            if (cancelListener != null) {
                                cancelListener.onCancel();
                            }
                        });
            }
            return popup(builder.create(), false);
        }

        /** Centred single-choice list with checkedPosition marked (-1 for none); icons are not drawn. */
        public BasePopupView asCenterList(CharSequence title, String[] data, int[] iconIds, int checkedPosition,
                                          OnSelectListener selectListener) {
            return list(title, data, checkedPosition, selectListener, false);
        }

        /** List at the bottom of the screen. */
        public BasePopupView asBottomList(CharSequence title, String[] data, OnSelectListener selectListener) {
            return list(title, data, -1, selectListener, true);
        }

        private AlertDialog.Builder builder(CharSequence title) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, darkTheme
                    ? android.R.style.Theme_DeviceDefault_Dialog_Alert
                    : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(title);
            }
            return builder;
        }

        private BasePopupView list(CharSequence title, String[] data, int checkedPosition,
                                   OnSelectListener selectListener, boolean bottom) {
            AlertDialog.Builder builder = builder(title);
            Context themed = builder.getContext();
            ListView listView = new ListView(themed);
            listView.setAdapter(new ArrayAdapter<>(themed, checkedPosition >= 0
                    ? android.R.layout.simple_list_item_single_choice : android.R.layout.simple_list_item_1, data));
            if (checkedPosition >= 0) {
                listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
                listView.setItemChecked(checkedPosition, true);
            }
            FrameLayout frame = new FrameLayout(themed) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    if (maxHeight > 0) {
                        int size = MeasureSpec.getSize(heightMeasureSpec);
                        heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? maxHeight : Math.min(size, maxHeight),
                                MeasureSpec.AT_MOST);
                    }
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            };
            frame.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            AlertDialog dialog = builder.setView(frame).create();
            listView.setOnItemClickListener((parent, view, position, id) -> {
                if (selectListener != null) {
                    selectListener.onSelect(position, data[position]);
                }
                dialog.dismiss();
            });
            return popup(dialog, bottom);
        }

        private BasePopupView popup(AlertDialog dialog, boolean bottom) {
            dialog.setCanceledOnTouchOutside(dismissOnTouchOutside);
            Window window = dialog.getWindow();
            if (window != null) {
                if (!shadowBg) {
                    // XPopup paints its own shadow layer behind the popup, but this stub can only
                    // turn off the window's dim.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
                if (bottom) {
                    window.setGravity(Gravity.BOTTOM);
                }
            }
            return new BasePopupView(dialog);
        }
    }
}
