/*
 * Guides the user toward granting a permission in two steps. The first tap on the settings button
 * swaps the picture, text and button label to a second page. A later tap calls the OncloseListener
 * so the caller can act, while the closure area cancels the dialog. The language value chooses
 * between the two image sets.
 */
package com.zaldafen.x_fitness_app.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldafen.x_fitness_app.R;

public class PermissionGuideDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    public interface OncloseListener {
        void onClick();
    }

    private OncloseListener listener;

    private TextView mTvTxt;
    private Button mBtnSettings;
    private View mLayoutClosure;
    private ImageView mImgPermission;
    public PermissionGuideDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * The only constructor that sets language and listener; the one-argument form keeps language 2
     * and a null listener, so the second tap does nothing.
     */
    public PermissionGuideDialog(Context context, int theme, int language, OncloseListener listener) {
        super(context, theme);
        this.mContext = context;
        this.language = language;
        this.listener = listener;
    }

    /**
     * Field initialisers run before the constructor body, so declaring these after the
     * constructors does not reset the language passed in.
     */
    private boolean settingsRequested = false;
    private int language = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_guide_dialog);
        setCanceledOnTouchOutside(false);

        mTvTxt = findViewById(R.id.tv_txt);
        mBtnSettings = findViewById(R.id.btn_settings);
        mBtnSettings.setOnClickListener(this);
        mLayoutClosure = findViewById(R.id.layout_closure);
        mLayoutClosure.setOnClickListener(this);
        mImgPermission = findViewById(R.id.img_permission);
        // Only language 0 uses the first image set; every other value, including the default 2,
        // uses the en variants.
        if(language==0)
            mImgPermission.setImageResource(R.drawable.permission_ioc);
        else
            mImgPermission.setImageResource(R.drawable.permission_en_ioc);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_closure:
                cancel();
                break;
            case R.id.btn_settings:
                // The first tap only switches to the second page and sets the flag; the listener
                // is reached only on taps after that.
                if (!settingsRequested) {
                    if(language==0)
                        mImgPermission.setImageResource(R.drawable.permission1_ioc);
                    else
                        mImgPermission.setImageResource(R.drawable.permission1_en_ioc);
                    mTvTxt.setText(mContext.getString(R.string.content_permission_guide_txt1));
                    mBtnSettings.setText(mContext.getString(R.string.content_go_to_settings));
                    settingsRequested = true;
                } else {
                    if (listener != null) {
                        listener.onClick();
                    }
                }
                break;
        }
    }
}
