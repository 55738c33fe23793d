/*
 * Shows a dialog that asks for one whole number, either a time (mode 0) or a count (mode 1), and
 * passes it to a callback when confirmed. The four-argument constructor stores the mode and the
 * listener. onCreate inflates the layout and then calls initView, which finds the views and
 * switches the input field and texts when the mode is 1. onClick reads the field that matches the
 * mode, parses it, reports the value and closes the dialog.
 */
package com.zaldafen.x_fitness_app.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldafen.x_fitness_app.R;

public class MyDialog5 extends Dialog implements View.OnClickListener {
    private Context mContext;
    private OncloseListener listener;
    private String ed;
    private EditText mEdTime;
    private EditText mEdSetCount;
    private TextView mTitle;
    private TextView mContent;
    private TextView mConfirm;
    private TextView mCancel;

    //0设置时间,1设置次数
    private long mode = 0;


    /**
     * With this constructor the mode stays 0 and the listener stays null, so confirm only closes
     * the dialog and reports nothing.
     */
    public MyDialog5(Context context) {
        super(context);
    }

    /**
     * 自定义布局的构造方法
     *
     * @param context 上下文
     * @param theme   主题样式
     */
    public MyDialog5(Context context, int theme, long mode, OncloseListener listener) {
        super(context, theme);
        this.mContext = context;
        this.listener = listener;
        this.mode = mode;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_dialog5);
        setCanceledOnTouchOutside(false);  //点击弹框外部区域不关闭弹框
        //初始化
        initView();
    }

    private void initView() {
        //初始化各个组件
        mTitle = this.findViewById(R.id.dialog_title);
        mContent = this.findViewById(R.id.dialog_content);
        mConfirm = this.findViewById(R.id.confirm);
        mCancel = this.findViewById(R.id.cancel);
        mEdTime = this.findViewById(R.id.ed_setTime);
        mEdSetCount = this.findViewById(R.id.ed_setCount);
        // Only mode 1 changes the layout. Any other mode keeps the layout's own visibility and
        // texts, yet onClick reads the count field for every mode other than 0.
        if (mode == 1) {
            mEdTime.setVisibility(View.GONE);
            mEdSetCount.setVisibility(View.VISIBLE);
            mTitle.setText(R.string.content_setzen_sie_sich_springseilziele);
            mContent.setText(R.string.content_sprungzeit_einstellen_context);
        }
        mConfirm.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    /**
     * 点击事件
     *
     * @param v 被点击的控件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.confirm:
                if (listener != null) {
                    int time;
                    try {
                        // For example, " 30 " trims to "30" and gives 30, while an empty field or
                        // "abc" throws and returns early.
                        if (mode == 0) {
                            time = Integer.valueOf(mEdTime.getText().toString().trim());
                        } else {
                            time = Integer.valueOf(mEdSetCount.getText().toString().trim());
                        }
                    } catch (NumberFormatException e) {
                        // Empty or non-numeric text: keep the dialog open so it can be corrected.
                        return;
                    }

                    // The listener runs before dismiss. When there is no listener, confirm closes
                    // the dialog without parsing anything.
                    listener.onClick(mode, time);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 确认时回调输入的值
     */
    public interface OncloseListener {
        /**
         * The mode comes back exactly as it was given to the constructor, so one listener can tell
         * a time from a count.
         */
        void onClick(long mode, int value);
    }


}
