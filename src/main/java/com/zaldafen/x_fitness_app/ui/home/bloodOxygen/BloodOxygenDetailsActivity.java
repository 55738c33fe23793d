/*
 * Shows one blood-oxygen reading received in the "blood_oxygen" intent extra, together with the
 * current user's name and photo from the local LitePal UserInfo table, and uploads that reading to
 * the server while the screen is built. The upload callback calls ToolUtil.onRefresh(5) on code
 * 200, or logs the user out and opens the login screen on code 4030. The share button snapshots
 * the result panel into the media store and opens a share chooser. isShare blocks repeated share
 * taps until onResume, and isSend keeps a late upload failure from toasting after onDestroy.
 */
package com.zaldafen.x_fitness_app.ui.home.bloodOxygen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.data.entity.UserInfo;
import com.zaldafen.x_fitness_app.entity.BloodOxygen;
import com.zaldafen.x_fitness_app.ui.BaseActivity;
import com.zaldafen.x_fitness_app.ui.sign_up.LogInActivity;
import com.zaldafen.x_fitness_app.util.HttpUtil;
import com.zaldafen.x_fitness_app.util.ManagerServer;
import com.zaldafen.x_fitness_app.util.ToolUtil;
import com.zaldafen.x_fitness_app.utils.ActivityCollector;
import com.zaldafen.x_fitness_app.utils.ImageUtils;

import java.io.IOException;
import java.util.Calendar;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

public class BloodOxygenDetailsActivity extends BaseActivity implements View.OnClickListener {

    private TextView mIbReturn;//分享页面的叉
    private ImageButton mIbShare;//分享按钮


    private ImageView mImgBloodHead;

    private TextView mTvBloodUserName;
    private TextView mTvBloodValue;
    private TextView mTvBloodDate;
    private TextView mTvBloodState;


    private View mBlood;

    private ManagerServer mManagerServer;

    /**
     * Cleared in onDestroy; only onFailure checks it, so a successful or error response is still
     * processed after the screen is gone.
     */
    private boolean isSend = true;
    /**
     * Set false on the first share tap and set true again in onResume, so coming back from the
     * chooser re-enables sharing while double taps before leaving are ignored.
     */
    private boolean isShare = true;


    @Override
    protected int layoutId() {
        return R.layout.activity_blood_oxygen_details;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }



    @Override
    protected void initUI() {
        ToolUtil.fullScreen(this);
        mIbReturn = findViewById(R.id.ib_return2);
        mIbReturn.setOnClickListener(this);
        mIbShare = findViewById(R.id.ib_share2);
        mIbShare.setOnClickListener(this);
        mTvBloodValue = findViewById(R.id.tv_blood_value);
        mImgBloodHead = findViewById(R.id.img_blood_head);
        mTvBloodUserName = findViewById(R.id.tv_blood_user_name);
        mTvBloodDate = findViewById(R.id.tv_blood_date);
        mTvBloodState = findViewById(R.id.tv_blood_state);
        mBlood = findViewById(R.id.ll_blood);

        mManagerServer = ManagerServer.getInstance(this);
        Intent intent = getIntent();

        // Without the extra, the screen shows only its layout defaults and nothing is uploaded.
        if (intent != null && intent.getSerializableExtra("blood_oxygen") != null) {
            BloodOxygen bloodOxygen = (BloodOxygen) intent.getSerializableExtra("blood_oxygen");
            if (bloodOxygen != null) {
                // Takes the last UserInfo row whose id equals the stored uid, so a duplicate row
                // resolves to the newest one inserted.
                UserInfo userInfo = LitePal.where("id = ?", "" + mManagerServer.getUId()).findLast(UserInfo.class);
                mTvBloodValue.setText(bloodOxygen.getBloodOxygenValue() + "");
                mTvBloodUserName.setText(userInfo.getName());
                ToolUtil.photoSelect(userInfo.getPhoto(), mImgBloodHead, this);
                mTvBloodDate.setText(
                        ToolUtil.getYmd(bloodOxygen.getTimestamp())
                );
                // Only values below 95 replace the state text. For example, 94 shows the anoxia
                // string, while 95 or more leaves the layout's default text.
                if(bloodOxygen.getBloodOxygenValue()<95){
                    mTvBloodState.setText(R.string.content_body_anoxia);
                }
                // The upload is sent each time initUI runs with a reading, using the stored token,
                // the reading's timestamp and value, and zero for the last two numeric arguments.
                HttpUtil.sendBloodOxygenSave(mManagerServer.getToken(), bloodOxygen.getTimestamp(), bloodOxygen.getBloodOxygenValue(), 0, 0, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (!isSend) {
                            return;
                        }
                        e.printStackTrace();
                        showToast(getString(R.string.content_user_error));
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        ResponseBody body = response.body();
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(body.string());
                            // Both "code" and "message" are required. If either is missing, or the
                            // body is not JSON, a JSONException is thrown and caught below, so
                            // only a stack trace is left.
                            int code = jsonObject.getInt("code");
                            String message = jsonObject.getString("message");
                            if (code == 200) {
                                ToolUtil.onRefresh(5);
                            } else if (code == 4030) {
                                showToast(getString(R.string.user_non_existent));
                                ManagerServer.logOff();
                                startActivity(new Intent(BloodOxygenDetailsActivity.this, LogInActivity.class));
                                ActivityCollector.removeActivitiesForLogin();
                            } else {
                                Log.d("", "message: " + message);
                            }

                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        // Both flags are reset after setup, so a fresh screen can share and can report upload
        // failures.
        this.isSend = true;
        this.isShare = true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_return2:
                finish();
                break;

            case R.id.ib_share2:
                if (isShare) {
                    isShare = false;
                    try {
                        Bitmap loadBitmapFromView = ImageUtils.loadBitmapFromView(mBlood);
                        // The snapshot is stored with a title of "IMG" plus the current time. The
                        // returned content string becomes the EXTRA_STREAM URI. Any failure while
                        // snapshotting, saving or starting the chooser is caught below, and
                        // isShare stays false until the next onResume.
                        Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), loadBitmapFromView, "IMG" + Calendar.getInstance().getTime(), null));
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        startActivity(Intent.createChooser(intent, "Share"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the share button when returning from the chooser or another screen.
        this.isShare = true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a later upload failure from showing a toast on this destroyed screen.
        this.isSend = false;
    }
}
