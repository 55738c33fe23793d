/*
 * Runs one rope-skipping session on the JR201 rope held by ManagerServer. initUI reads the user's
 * newest stored rope settings and shows the mode label. initData registers this screen for all
 * four training callbacks, sends the matching mode command and records the start time in epoch
 * seconds. Every callback funnels into setView, which keeps the latest time, count and kcal on the
 * UI thread. End or Back calls onEnd, which clears the rope, posts the session with the user's
 * token and closes the screen after the reply. onDestroy passes null to each callback setter.
 */
package com.zaldafen.x_fitness_app.ui.home.ropeSkipping;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.data.entity.UserInfo;
import com.zaldafen.x_fitness_app.data.jr201.JR201Manager;
import com.zaldafen.x_fitness_app.data.jr201.callback.CountingTrainingCallback;
import com.zaldafen.x_fitness_app.data.jr201.callback.ExamTrainingCallback;
import com.zaldafen.x_fitness_app.data.jr201.callback.FreeTrainingCallback;
import com.zaldafen.x_fitness_app.data.jr201.callback.TimeTrainingCallback;
import com.zaldafen.x_fitness_app.ui.BaseActivity;
import com.zaldafen.x_fitness_app.ui.sign_up.LogInActivity;
import com.zaldafen.x_fitness_app.util.HttpUtil;
import com.zaldafen.x_fitness_app.util.ManagerServer;
import com.zaldafen.x_fitness_app.util.ToolUtil;
import com.zaldafen.x_fitness_app.utils.ActivityCollector;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The rope session: puts the JR201 rope into the mode stored by RopeModeActivity (0 free, 1 count,
 * 2 time, 3 exam), shows the rope's live count, time and kcal, and on End saves the workout
 * (motionType 3).
 */
public class RopeSkippingActivity extends BaseActivity implements FreeTrainingCallback,
        CountingTrainingCallback, TimeTrainingCallback, ExamTrainingCallback {

    private TextView mTvRopeCount, mTvRopeTime, mTvRopeKcal;
    private Button mBtnRopeEnd;
    private JR201Manager mJR201Manager;
    private ManagerServer mManagerServer;

    /**
     * Null when no stored row matches the user id; every reader then falls back to free mode and
     * the default goals.
     */
    private UserInfo userInfo = null;
    /**
     * Any stored value other than 1, 2 or 3 acts as free mode, both in the command sent and in the
     * label.
     */
    private int mode = 0;
    // Latest values from the rope: seconds, skips, kcal.
    private long timer, count, calories;
    /**
     * Epoch seconds taken right after the mode command is sent, and posted as startTime.
     */
    private long startTime;
    /**
     * Set by the first onEnd, so neither the button nor Back can send the session twice while the
     * request is pending.
     */
    private boolean isEnd = false;

    @Override
    protected int layoutId() {
        return R.layout.activity_rope_skipping;
    }

    @Override
    protected void initUI() {
        ToolUtil.fullScreen(this);
        mTvRopeCount = findViewById(R.id.tv_rope_count);
        mTvRopeTime = findViewById(R.id.tv_rope_time);
        mTvRopeKcal = findViewById(R.id.tv_rope_kcal);
        mBtnRopeEnd = findViewById(R.id.btn_rope_end);
        mBtnRopeEnd.setOnClickListener(v -> onEnd());

        mManagerServer = ManagerServer.getInstance(this);
        mJR201Manager = mManagerServer.mJR201Manager;
        // findLast picks the newest matching row, so a user with several stored rows gets the most
        // recent settings.
        userInfo = LitePal.where("id = ?", mManagerServer.getUId() + "").findLast(UserInfo.class);
        if (userInfo != null) {
            mode = userInfo.getRopeMode();
        }
        ((TextView) findViewById(R.id.tv_rope_mode)).setText(modeText(this, userInfo));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mJR201Manager.addFreeTrainingCallback(this);
        mJR201Manager.addCountingTrainingCallback(this);
        mJR201Manager.addTimeTrainingCallback(this);
        mJR201Manager.addExamTrainingCallback(this);
        // Exactly one mode command is sent; count and time modes carry their goal with it.
        if (mode == 1) {
            mJR201Manager.setCountJump(ropeCount(userInfo));
        } else if (mode == 2) {
            mJR201Manager.setTimeJump(ropeTime(userInfo));
        } else if (mode == 3) {
            mJR201Manager.setExamJump();
        } else {
            mJR201Manager.setFreeJump();
        }
        startTime = System.currentTimeMillis() / 1000;
    }

    /**
     * RopeModeActivity's fallbacks: a stored 0 means 100 skips and 2 minutes.
     */
    private static long ropeCount(UserInfo userInfo) {
        // For example, a stored 0 or a negative count gives 100, and a stored 250 is sent as it
        // is.
        return userInfo != null && userInfo.getRopeCount() > 0 ? userInfo.getRopeCount() : 100;
    }

    private static int ropeTime(UserInfo userInfo) {
        // The goal is in minutes, the unit modeText shows: a stored 5 gives 5, and a stored 0
        // gives 2.
        return userInfo != null && userInfo.getRopeTime() > 0 ? userInfo.getRopeTime() : 2;
    }

    /**
     * The mode and its goal, e.g. "Count mode · 100 skips".
     */
    static String modeText(Context context, UserInfo userInfo) {
        // Uses the same fallbacks as initData, so the label names the same mode and goal the rope
        // was given.
        int mode = userInfo == null ? 0 : userInfo.getRopeMode();
        if (mode == 1) {
            return context.getString(R.string.rope_mode_count) + " · " + ropeCount(userInfo) + " " + context.getString(R.string.content_skipping_unit);
        } else if (mode == 2) {
            return context.getString(R.string.rope_mode_time) + " · " + context.getString(R.string.rope_goal_minutes, ropeTime(userInfo));
        } else if (mode == 3) {
            return context.getString(R.string.rope_mode_exam);
        }
        return context.getString(R.string.rope_mode_free);
    }

    private void setView(long timer, long count, long calories) {
        // Fields and views are written on the UI thread, the same thread onEnd reads them on, so a
        // session is saved with the last values shown.
        runOnUiThread(() -> {
            this.timer = timer;
            this.count = count;
            this.calories = calories;
            mTvRopeCount.setText(count + "");
            mTvRopeTime.setText(ToolUtil.transformationTimeStr(timer));
            mTvRopeKcal.setText(calories + "");
        });
    }

    @Override
    public void onFreeTrainingReceived(@NonNull BluetoothDevice device, long timer, long count, long average, long frequency, long speed, long calories) {
        // Each of the four callbacks uses only timer, count and calories from its arguments.
        setView(timer, count, calories);
    }

    @Override
    public void onCountingTrainingReceived(@NonNull BluetoothDevice device, long timer, long count, long average, long frequency, long speed, long calories) {
        setView(timer, count, calories);
    }

    @Override
    public void onTimeTrainingReceived(@NonNull BluetoothDevice device, long timer, long count, long average, long frequency, long order, long hasRemaining, long num, long calories) {
        setView(timer, count, calories);
    }

    @Override
    public void onExamTrainingReceived(@NonNull BluetoothDevice device, long grade, long timer, long count, long average, long timerRemain, long speed, long returnCode, long calories) {
        setView(timer, count, calories);
    }

    /**
     * Takes the rope out of its mode and saves the session; a session without skips is not saved.
     * The screen closes once the server has answered.
     */
    private void onEnd() {
        if (isEnd) {
            return;
        }
        isEnd = true;
        mBtnRopeEnd.setEnabled(false);
        // clear() runs before the count check, so the rope leaves its mode even when nothing is
        // saved.
        mJR201Manager.clear();
        // A session with no skips closes at once and sends no request.
        if (count == 0) {
            finish();
            return;
        }
        StringBuilder workoutSaveStr = new StringBuilder();
        // Form body with a field for every kind of workout; fields a rope session lacks are sent
        // as 0. ropeFrequency is skips per minute with integer division: 150 skips in 90 s give
        // 9000 / 90 = 100. Math.max keeps a zero timer from dividing by zero, so 5 skips at 0 s
        // give 300.
        workoutSaveStr
                .append("motionType=3")
                .append("&altitudeRange=0")
                .append("&avgHeartRate=0")
                .append("&avgPace=0")
                .append("&calories=" + calories)
                .append("&continueNum=0")
                .append("&distance=0")
                .append("&duration=" + timer)
                .append("&fastestPace=0")
                .append("&interruptNum=0")
                .append("&maxHeartRate=0")
                .append("&minHeartRate=0")
                .append("&posture=0")
                .append("&ropeFrequency=" + count * 60 / Math.max(timer, 1))
                .append("&ropeNum=" + count)
                .append("&ropeType=" + mode)
                .append("&runType=0")
                .append("&slowestPace=0")
                .append("&startTime=" + startTime)
                .append("&step=0")
                .append("&stepFrequency=0")
                .append("&stride=0")
                .append("&temperature=0")
                .append("&uphillMileage=0")
                .append("&weatherType=0");
        // These callbacks may run off the main thread, so every UI step goes through showToast or
        // runOnUiThread.
        HttpUtil.sendWorkoutSave(mManagerServer.getToken(), workoutSaveStr, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showToast(getString(R.string.content_user_error));
                // A failed request still closes the screen, after the toast.
                runOnUiThread(() -> finish());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    int code = jsonObject.getInt("code");
                    // Three outcomes by server code: 200, 4030, and anything else, which only logs
                    // the server's message.
                    if (code == 200) {
                        ToolUtil.onRefresh(3);
                    } else if (code == 4030) {
                        showToast(getString(R.string.user_non_existent));
                        ManagerServer.logOff();
                        startActivity(new Intent(RopeSkippingActivity.this, LogInActivity.class));
                        ActivityCollector.removeActivitiesForLogin();
                    } else {
                        Log.d("", "message: " + jsonObject.getString("message"));
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    showToast(getString(R.string.content_user_error));
                }
                // Reached after every outcome of onResponse, so the screen closes once the server
                // has answered.
                runOnUiThread(() -> finish());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back does not call super; it ends the session the same way the button does, so the
        // screen closes only through onEnd.
        onEnd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null to each setter undoes the registration made in initData.
        mJR201Manager.addFreeTrainingCallback(null);
        mJR201Manager.addCountingTrainingCallback(null);
        mJR201Manager.addTimeTrainingCallback(null);
        mJR201Manager.addExamTrainingCallback(null);
    }
}
