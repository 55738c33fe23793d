package com.zaldafen.x_fitness_app.ui.home.set_up;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.data.entity.UserInfo;
import com.zaldafen.x_fitness_app.ui.BaseActivity;
import com.zaldafen.x_fitness_app.util.ManagerServer;
import com.zaldafen.x_fitness_app.util.ToolUtil;

import org.litepal.LitePal;

/**
 * Chooses the rope mode and stores mode, count and time on the current user's UserInfo row. Mode 0
 * is free, 1 is target count, 2 is timed and 3 is exam, as wired to the ll_*_mode views.
 */
public class RopeModeActivity extends BaseActivity {
    private View mImgToBack;
    private TextView mTvToTitle;

    private TextView mTvRopeHint;
    private EditText mEdRopeCount;
    private EditText mEdRopeTime;

    private View mLlFreeMode;
    private View mLlTargetMode;
    private View mLlTimekeepingMode;
    private View mLlExamMode;

    private View mBtnSetUpRope;

    private ManagerServer mManagerServer;

    private UserInfo userInfo = null;

    /**
     * Values used when no user row exists: mode 0, count 100, time 1.
     */
    private int mode = 0;
    private long count = 100;
    private int time = 1;

    @Override
    protected int layoutId() {
        return R.layout.activity_rope_mode;
    }

    @Override
    protected void initUI() {
        ToolUtil.fullScreen(this);
        mTvToTitle = findViewById(R.id.tv_to_title);
        mTvToTitle.setText(R.string.content_set_rope_mode);
        mTvToTitle.setVisibility(View.VISIBLE);
        mImgToBack = findViewById(R.id.ll_return);

        mImgToBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mLlFreeMode = findViewById(R.id.ll_free_mode);
        // Choosing a mode only changes the highlight and the visible fields. Nothing is saved
        // until the set-up button is pressed.
        mLlFreeMode.setOnClickListener(v -> {
            mode = 0;
            setView();
        });

        mLlTargetMode = findViewById(R.id.ll_target_mode);
        mLlTargetMode.setOnClickListener(v -> {
            mode = 1;
            setView();
        });

        mLlTimekeepingMode = findViewById(R.id.ll_timekeeping_mode);
        mLlTimekeepingMode.setOnClickListener(v -> {
            mode = 2;
            setView();
        });

        mLlExamMode = findViewById(R.id.ll_exam_mode);
        mLlExamMode.setOnClickListener(v -> {
            mode = 3;
            setView();
        });

        // Only the input of the selected mode is validated and copied. The other value keeps what
        // was loaded or last accepted.
        mBtnSetUpRope = findViewById(R.id.btn_setUp_rope);
        mBtnSetUpRope.setOnClickListener(v -> {
            String countStr = mEdRopeCount.getText().toString().trim();
            String timeStr = mEdRopeTime.getText().toString().trim();

            if (mode == 1) {
                if (countStr.isEmpty()) {
                    showToast(getString(R.string.content_rope_count_tips));
                    mEdRopeCount.setFocusable(true);
                    mEdRopeCount.requestFocus();
                    mEdRopeCount.setSelection(mEdRopeCount.getText().length());

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mEdRopeCount, InputMethodManager.SHOW_IMPLICIT);

                    return;
                }
                long count1 = Long.valueOf(countStr);
                // A target of 9 is refused and 10 is accepted.
                if (count1 < 10) {
                    showToast(getString(R.string.content_rope_count_10_tips));
                    mEdRopeCount.setFocusable(true);
                    mEdRopeCount.requestFocus();
                    mEdRopeCount.setSelection(mEdRopeCount.getText().length());

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mEdRopeCount, InputMethodManager.SHOW_IMPLICIT);

                    return;
                }
                count = count1;
            } else if (mode == 2) {
                if (timeStr.isEmpty()) {
                    showToast(getString(R.string.content_rope_time_tips));
                    mEdRopeTime.setFocusable(true);
                    mEdRopeTime.requestFocus();
                    mEdRopeTime.setSelection(mEdRopeTime.getText().length());

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mEdRopeTime, InputMethodManager.SHOW_IMPLICIT);

                    return;
                }
                int time1 = Integer.valueOf(timeStr);
                // A time of 0 is refused.
                if (time1 == 0) {
                    showToast(getString(R.string.content_greater_than_one_minute));
                    mEdRopeTime.setFocusable(true);
                    mEdRopeTime.requestFocus();
                    mEdRopeTime.setSelection(mEdRopeTime.getText().length());

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mEdRopeTime, InputMethodManager.SHOW_IMPLICIT);
                    return;
                }
                time = time1;
            }
            // A fresh UserInfo is updated by id so that only fields set on it are written.
            // LitePal's update skips fields that hold their default value, so mode 0 must be
            // written with setToDefault("ropeMode").
            if (userInfo != null) {
                UserInfo info = new UserInfo();

                if (mode > 0) {
                    info.setRopeMode(mode);
                } else {
                    info.setToDefault("ropeMode");
                }
                // Count and time are written in every mode. Both are above 0 at this point, so
                // LitePal never skips them.
                info.setRopeCount(count);
                info.setRopeTime(time);
                info.update(userInfo.getId());
            }

            // Closes even without a user row, in which case nothing is stored.
            finish();
        });

        mTvRopeHint = findViewById(R.id.tv_rope_hint);

        mEdRopeCount = findViewById(R.id.ed_rope_count);
        mEdRopeTime = findViewById(R.id.ed_rope_time);

        mManagerServer = ManagerServer.getInstance(this);

        // If several rows share the id, findLast picks the last one.
        userInfo = LitePal.where("id = ?", mManagerServer.getUId() + "").findLast(UserInfo.class);
        if (userInfo != null) {
            count = userInfo.getRopeCount();
            time = userInfo.getRopeTime();
            mode = userInfo.getRopeMode();

            // A stored 0 means not set. The field stays empty, and the fallback is count 100 and
            // time 2, not the initial time of 1.
            if (count > 0) {
                mEdRopeCount.setText(count + "");
            } else {
                count = 100;
            }

            if (time > 0) {
                mEdRopeTime.setText(time + "");
            } else {
                time = 2;
            }

            // Runs only when a row was found. Without one, no mode is highlighted and the layout
            // keeps its initial state.
            setView();
        }
    }

    /**
     * Highlights the first view and gives the other three the plain background. Callers pass the
     * chosen mode's view first.
     */
    private void selected(View view1, View view2, View view3, View view4) {
        view1.setBackgroundResource(R.drawable.my_mine_back1);
        view2.setBackgroundResource(R.drawable.my_mine_back);
        view3.setBackgroundResource(R.drawable.my_mine_back);
        view4.setBackgroundResource(R.drawable.my_mine_back);
    }

    /**
     * Modes 0 and 3 hide the hint and both inputs. Mode 1 shows the count and mode 2 shows the
     * time. Any other stored mode leaves the views as they are.
     */
    private void setView() {
        if (mode == 0) {
            selected(mLlFreeMode, mLlTargetMode, mLlTimekeepingMode, mLlExamMode);
            mTvRopeHint.setVisibility(View.GONE);
            mEdRopeCount.setVisibility(View.GONE);
            mEdRopeTime.setVisibility(View.GONE);
        } else if (mode == 1) {
            selected(mLlTargetMode, mLlFreeMode, mLlTimekeepingMode, mLlExamMode);
            mEdRopeTime.setVisibility(View.GONE);

            mTvRopeHint.setText(R.string.content_sprungzeit_einstellen_context);
            mTvRopeHint.setVisibility(View.VISIBLE);
            mEdRopeCount.setVisibility(View.VISIBLE);
        } else if (mode == 2) {
            selected(mLlTimekeepingMode, mLlFreeMode, mLlTargetMode, mLlExamMode);
            mEdRopeCount.setVisibility(View.GONE);

            mTvRopeHint.setText(R.string.content_setzen_sie_sich_springseilziele_context);
            mTvRopeHint.setVisibility(View.VISIBLE);
            mEdRopeTime.setVisibility(View.VISIBLE);
        } else if (mode == 3) {
            selected(mLlExamMode, mLlFreeMode, mLlTargetMode, mLlTimekeepingMode);
            mTvRopeHint.setVisibility(View.GONE);
            mEdRopeCount.setVisibility(View.GONE);
            mEdRopeTime.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
