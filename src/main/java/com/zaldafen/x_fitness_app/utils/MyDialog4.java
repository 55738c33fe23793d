/*
 * Shows the terms agreement dialog with Confirm and Cancel and reports the choice to an
 * OncloseListener. onCreate assembles the body from a series of string resources. Four clickable
 * pieces each open WebVewActivity with an "agree_key" extra of 1 or 2. Those links start the
 * activity through mActivity, so they need the constructor that takes an Activity. Cancel, Confirm
 * and the back key each notify the listener before the dialog closes.
 */
package com.zaldafen.x_fitness_app.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.ui.mine.WebVewActivity;

public class MyDialog4 extends Dialog implements View.OnClickListener {
    private TextView mTitle;
    private TextView mContent;
    private TextView mConfirm;
    private TextView mCancel;
    private Context mContext;
    private Activity mActivity;
    private View contentView;
    private String title;
    private String content;
    private String positiveName;
    private String negativeName;
    private boolean isNegativeName = true;
    /**
     * Receives true for Confirm and false for Cancel or back; may be null, in which case the
     * buttons only close the dialog.
     */
    private OncloseListener listener;

    public MyDialog4(Context context) {
        super(context);
        this.mContext = context;
    }

    public MyDialog4(Context context, int theme,String content, OncloseListener listener) {
        super(context, theme);
        this.mContext = context;
        this.content=content;
        this.listener = listener;
    }

    /**
     * The only constructor that sets mActivity, which every link in the body uses to start
     * WebVewActivity.
     */
    public MyDialog4(Context context, Activity activity, int theme, OncloseListener listener) {
        super(context, theme);
        this.mContext = context;
        this.listener = listener;
        mActivity =activity;
    }

    protected MyDialog4(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    public MyDialog4 setTitle(String title) {
        this.title = title;
        return this;
    }

    public MyDialog4 setContent(String content) {
        this.content = content;
        return this;
    }

    public MyDialog4 setPositiveButton(String name) {
        this.positiveName = name;
        return this;
    }

    public MyDialog4 setNegativeButton(String negativeName) {
        this.negativeName = negativeName;
        return this;
    }

    public MyDialog4 setNegativeButtonView(boolean isNegativeName) {
        this.isNegativeName = isNegativeName;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_dialog4);
        // Outside taps cannot close the dialog, so every way out passes through the listener calls
        // below.
        setCanceledOnTouchOutside(false);

        mConfirm = findViewById(R.id.confirm);
        mCancel = findViewById(R.id.cancel);
        TextView content = findViewById(R.id.txt_content);
        // The body is built in order: the base text, a link with key 2, a separator text, and a
        // link with key 1. Three more texts follow, then a link with key 2, the separator again, a
        // link with key 1, and a closing text.
        content.setText(R.string.content_terms);

        SpannableString spanableInfoS1 = new SpannableString(mContext.getString(R.string.content_terms1));
        // Each span covers the whole appended piece; EXCLUSIVE_EXCLUSIVE keeps text appended later
        // from joining the link.
        spanableInfoS1.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mActivity, WebVewActivity.class);
                intent.putExtra("agree_key", 2);
                mActivity.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // super applies the default link styling, and the colour is then replaced with
                // main_txt while the rest of that styling stays.
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(R.color.main_txt));
            }
        }, 0, spanableInfoS1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.append(spanableInfoS1);
        content.append(new SpannableString(mContext.getString(R.string.content_terms2)));

        SpannableString spanableInfoS2 = new SpannableString(mContext.getString(R.string.content_terms3));
        spanableInfoS2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mActivity, WebVewActivity.class);
                intent.putExtra("agree_key", 1);
                mActivity.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(R.color.main_txt));
            }
        }, 0, spanableInfoS2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.append(spanableInfoS2);

        content.append(new SpannableString(mContext.getString(R.string.content_terms4)));
        content.append(new SpannableString(mContext.getString(R.string.content_terms5)));
        content.append(new SpannableString(mContext.getString(R.string.content_terms6)));

        SpannableString spanableInfoS3 = new SpannableString(mContext.getString(R.string.content_terms7));
        spanableInfoS3.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mActivity, WebVewActivity.class);
                intent.putExtra("agree_key", 2);
                mActivity.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(R.color.main_txt));
            }
        }, 0, spanableInfoS3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.append(spanableInfoS3);
        content.append(new SpannableString(mContext.getString(R.string.content_terms2)));

        SpannableString spanableInfoS4 = new SpannableString(mContext.getString(R.string.content_terms3));
        spanableInfoS4.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mActivity, WebVewActivity.class);
                intent.putExtra("agree_key", 1);
                mActivity.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(R.color.main_txt));
            }
        }, 0, spanableInfoS4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.append(spanableInfoS4);
        content.append(new SpannableString(mContext.getString(R.string.content_terms8)));

        // A transparent highlight stops a tapped link from flashing a selection colour.
        content.setHighlightColor(Color.TRANSPARENT);
        // Without LinkMovementMethod the TextView would not dispatch touches to the ClickableSpans
        // and the links would do nothing.
        content.setMovementMethod(LinkMovementMethod.getInstance());

        mConfirm.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                if (listener != null) {
                    listener.onClick(false);
                }
                dismiss();
                break;
            case R.id.confirm:
                if (listener != null) {
                    listener.onClick(true);
                }
                dismiss();
                break;
        }
    }
    @Override
    public void onBackPressed() {
        // Reports a back press as a refusal, like Cancel, then lets Dialog handle the key as
        // usual.
        if (listener != null) {
            listener.onClick(false);
        }
        super.onBackPressed();
    }

    public interface OncloseListener {
        void onClick(boolean confirm);
    }
}
