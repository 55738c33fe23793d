/*
 * Shows one body-fat measurement passed in the launching Intent under "body_fat", fills the result
 * labels, and loads the current user's name and photo from the LitePal UserInfo table using the id
 * held by ManagerServer. While the screen is built, the same record is uploaded through HttpUtil.
 * The server's reply decides whether to call ToolUtil.onRefresh, force a logout, or just log the
 * message. Two flags are shared between the click handler, the network callback and the lifecycle
 * methods: isShare limits sharing to one chooser at a time, and isSend silences the failure toast
 * once the activity is destroyed.
 */
package com.zaldafen.x_fitness_app.ui.home.bodyFat;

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
import com.zaldafen.x_fitness_app.entity.BodyFat;
import com.zaldafen.x_fitness_app.ui.BaseActivity;
import com.zaldafen.x_fitness_app.ui.sign_up.LogInActivity;
import com.zaldafen.x_fitness_app.util.HttpUtil;
import com.zaldafen.x_fitness_app.util.ManagerServer;
import com.zaldafen.x_fitness_app.util.ToolUtil;
import com.zaldafen.x_fitness_app.utils.ActivityCollector;
import com.zaldafen.x_fitness_app.utils.ImageUtils;

import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

public class BodyFatScaleActivity extends BaseActivity {

    private TextView mImgToBack;

    /**
     * Result labels filled once in initUI from the BodyFat extra; some get a "%" suffix and others
     * show the raw value.
     */
    private TextView mTvWaterContent, mTvWeight, mTvProtein, mTvBmi, mtvMuscleContent, mTvVisceralFat, mTvPercentage, mTvPhysicalAge, mTvHumidity, mTvSf, mTvBoneDensity, mTvAdc;

    /**
     * 点击分享按钮
     */
    private ImageButton mIbShare;

    /**
     * 体脂用户头像
     */
    private ImageView mImgBodyHead;

    /**
     * 体脂用户名
     */
    private TextView mTvBodyUserName;

    /**
     * 体脂记录日期
     */
    private TextView mTvBodyDate;

    /**
     * 体脂总布局
     */
    private View mLlBody;

    /**
     * 用户数据管理器
     */
    private ManagerServer mManagerServer;

    /**
     * isSend is cleared in onDestroy so a late network failure shows no toast; isShare turns false
     * on a share tap and true again in onResume.
     */
    private boolean isSend = true, isShare = true;

    @Override
    protected int layoutId() {
        return R.layout.activity_body_fat_scale;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initUI() {
        ToolUtil.fullScreen(this);
        mManagerServer = ManagerServer.getInstance(this);
        mImgToBack = findViewById(R.id.ib_return2);
        mImgToBack.setOnClickListener(view -> finish());
        mIbShare = findViewById(R.id.ib_share2);
        // The first tap sets isShare to false, so further taps do nothing until onResume runs
        // again, typically after the chooser closes.
        mIbShare.setOnClickListener(view -> {
            if (isShare) {
                isShare = false;
                try {
                    // mLlBody is looked up later in initUI, but a tap can only happen after initUI
                    // returns, so it is set by then.
                    Bitmap bitmap = ImageUtils.loadBitmapFromView(mLlBody);
                    // The snapshot is saved to MediaStore with a title built from the current
                    // time, and the returned content URI string becomes the shared stream; any
                    // exception here is caught and only printed.
                    Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "IMG" + Calendar.getInstance().getTime(), null));
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(shareIntent, "Share"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mTvWaterContent = findViewById(R.id.tv_water_content);
        mTvWeight = findViewById(R.id.tv_weight);
        mTvProtein = findViewById(R.id.tv_protein);
        mTvBmi = findViewById(R.id.tv_bmi);
        mtvMuscleContent = findViewById(R.id.tv_muscle_content);
        mTvVisceralFat = findViewById(R.id.tv_visceral_fat);
        mTvPercentage = findViewById(R.id.tv_percentage);
        mTvPhysicalAge = findViewById(R.id.tv_physicalAge);
        mTvHumidity = findViewById(R.id.tv_humidity);
        mTvSf = findViewById(R.id.tv_sf);
        mTvBoneDensity = findViewById(R.id.tv_bone_density);
        mTvAdc = findViewById(R.id.tv_adc);
        mImgBodyHead = findViewById(R.id.img_body_head);
        mTvBodyUserName = findViewById(R.id.tv_body_user_name);
        mTvBodyDate = findViewById(R.id.tv_body_date);
        mLlBody = findViewById(R.id.ll_body);
        Intent nowIntent = getIntent();
        // Without an Intent carrying a "body_fat" extra, every label keeps its layout default and
        // nothing is uploaded.
        if (nowIntent != null) {
            if (nowIntent.getSerializableExtra("body_fat") != null) {
                BodyFat bodyFat = (BodyFat) nowIntent.getSerializableExtra("body_fat");
                // Locale.US keeps a dot as the decimal separator, and %.1f rounds to one place, so
                // 62.37 is shown as "62.4".
                mTvWeight.setText("" + String.format(Locale.US, "%.1f", bodyFat.getWeight()));
                mTvWaterContent.setText("" + bodyFat.getWaterContent());
                mTvProtein.setText("" + bodyFat.getProtein());
                mTvBmi.setText("" + bodyFat.getBmi());
                mTvVisceralFat.setText("" + bodyFat.getVisceralFat());
                mTvPercentage.setText(bodyFat.getPercentAge() + "%");
                mTvPhysicalAge.setText("" + bodyFat.getPhysicalAge());
                mTvSf.setText(bodyFat.getSf() + "%");
                mTvBoneDensity.setText("" + bodyFat.getBoneDensity());
                mtvMuscleContent.setText("" + bodyFat.getMuscleContent());
                // The humidity label shows the same water-content value as mTvWaterContent, with a
                // "%" added.
                mTvHumidity.setText(bodyFat.getWaterContent() + "%");
                mTvAdc.setText(bodyFat.getAdc() + "%");
                Log.d("", "initUI: " + bodyFat.getId());
                // findLast returns the last UserInfo row whose id equals the stored user id.
                UserInfo userInfo = LitePal.where("id = ?", "" + mManagerServer.getUId()).findLast(UserInfo.class);
                mTvBodyUserName.setText(userInfo.getName());
                mTvBodyDate.setText(ToolUtil.getYmd(bodyFat.getTimestamp()));
                ToolUtil.photoSelect(userInfo.getPhoto(), mImgBodyHead, this);
                // Uploads the measurement with the session token. The two extra arguments are
                // passed as 0.
                HttpUtil.sendBodyFatScaleSave(mManagerServer.getToken(), bodyFat, 0, 0, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Once onDestroy has cleared isSend, a failed request no longer shows a
                        // toast.
                        if (!isSend) return;
                        Log.d("", "onFailure: ");
                        showToast(getString(R.string.content_user_error));
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        ResponseBody responseBody = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(responseBody.string());
                            int code = jsonObject.getInt("code");
                            String message = jsonObject.getString("message");
                            // Code 200 triggers ToolUtil.onRefresh(4). Code 4030 logs the user
                            // off, opens LogInActivity and clears the activity stack. Any other
                            // code only logs the server message.
                            if (code == 200) {
                                ToolUtil.onRefresh(4);
                            }else if (code == 4030) {
                                showToast(getString(R.string.user_non_existent));
                                ManagerServer.logOff();
                                startActivity(new Intent(BodyFatScaleActivity.this, LogInActivity.class));
                                ActivityCollector.removeActivitiesForLogin();
                            }else {
                                Log.d("", "message: " + message);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        // Both flags are reset once the screen is fully set up.
        isSend = true;
        isShare = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This re-enables the share button whenever the screen returns to the foreground, for
        // example after the share chooser is dismissed.
        isShare = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This stops an upload that is still pending from reporting a failure toast after the
        // activity is gone.
        isSend = false;
    }
}
