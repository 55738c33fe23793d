/*
 * Shows the summary of one finished run, received in the launching intent as a serialized Sports
 * object. The summary covers the user's name and photo, date, time, distance, calories, steps,
 * paces, a heart-rate zone chart and a row of distance achievement tiles, over a gesture-locked
 * AMap showing the user's location. initUI wires the views and calls setData, which fills the
 * screen and, unless the activity is being recreated, posts the run to the server. A successful
 * reply returns a distance that unlocks tiles through sendWorkoutGetAchieveAndTotal. initData
 * creates the map and the location client and asks for permissions before location starts, while
 * isSend, cleared in onDestroy, stops late network callbacks from acting.
 */
package com.zaldafen.x_fitness_app.ui.home.run;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.adapter.AchievementAdapter2;
import com.zaldafen.x_fitness_app.data.entity.Protocol;
import com.zaldafen.x_fitness_app.data.entity.UserInfo;
import com.zaldafen.x_fitness_app.entity.Achievement2;
import com.zaldafen.x_fitness_app.entity.Sports;
import com.zaldafen.x_fitness_app.ui.BaseActivity;
import com.zaldafen.x_fitness_app.ui.mine.achievement.UserAchievementActivity;
import com.zaldafen.x_fitness_app.ui.sign_up.LogInActivity;
import com.zaldafen.x_fitness_app.util.HttpUtil;
import com.zaldafen.x_fitness_app.util.LocationUtil;
import com.zaldafen.x_fitness_app.util.ManagerServer;
import com.zaldafen.x_fitness_app.util.ToolUtil;
import com.zaldafen.x_fitness_app.utils.ActivityCollector;
import com.zaldafen.x_fitness_app.utils.ImageUtils;
import com.zaldafen.x_fitness_app.utils.view.LineChartView;
import com.hjq.language.MultiLanguages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class RunDisplayActivity extends BaseActivity implements AMapLocationListener, LocationSource {

    /**
     * Location client and its options are built in initLocation. The field is set to null by
     * deactivate, so every later use checks for null first.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Listener handed over by the map in activate and dropped in deactivate; fixes are only
     * forwarded while it is set.
     */
    private OnLocationChangedListener mListener;
    private MapView mMapView;
    private UiSettings mUiSettings;
    /**
     * Source of the last known location, pushed to the map as soon as activate runs so the marker
     * appears before a fresh fix.
     */
    private LocationUtil mLocationUtil;
    private ArrayList<LatLng> latLngList = new ArrayList<>();
    private AMap mAMap;
    private TextView mTvRunName;
    private TextView mTvRunDate;
    private TextView mTvRunTime2;
    private TextView mTvRunDistance2;
    private TextView mTvRunPace2;
    private TextView mTvRunMaxPace;
    private TextView mTvRunMinPace;
    private ImageButton mIbShare;
    private TextView mIbReturn;
    private TextView mTvRunKcal2;
    private TextView mTvRunStep2;
    private TextView mTvRunFrequency2;
    private TextView mTvRunStride2;
    private TextView mTvAllAchievements;
    private RecyclerView mRvRunActive;

    private static final int REQUEST_PERMISSIONS = 9527;

    /**
     * Root view captured as a bitmap when the user shares the summary.
     */
    private View mLlRun;

    private LineChartView mLine;
    private ImageView mImgRunHead;
    private ManagerServer mManagerServer;
    private String token = "";

    private AchievementAdapter2 achievementAdapter2;
    private List<Achievement2> achievement2s = new ArrayList<>();

    private Sports sports = null;
    /**
     * Heart-rate samples for the chart; starts empty and is replaced by the run's samples in
     * setData.
     */
    private ArrayList<Integer> hrList = new ArrayList<>();
    /**
     * Cleared in onDestroy; network callbacks check it so they do not update tiles, show toasts or
     * navigate after the screen is gone.
     */
    private boolean isSend = true;
    /**
     * Blocks repeated share taps; reset to true in onResume once the user returns from the
     * chooser.
     */
    private boolean isShare = true;
    /**
     * Map label language, chosen in initUI and applied to the map in init and on every location
     * fix.
     */
    private String language = "zh_cn";
    private boolean isRestored = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A recreated screen keeps its summary but does not upload the same run again.
        isRestored = savedInstanceState != null;
        // isRestored is assigned before this call, so the flag is already in place for anything
        // the base class runs while creating the screen.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initUI() {
        ToolUtil.fullScreen(this);
        mLlRun = findViewById(R.id.ll_run);

        mIbReturn = findViewById(R.id.ib_return3);
        mIbReturn.setOnClickListener(view -> finish());
        mIbShare = findViewById(R.id.ib_share3);
        // Renders the summary layout to a bitmap, stores it in MediaStore and offers its URI
        // through a send chooser. Any exception is only logged, and isShare stays false until the
        // next onResume.
        mIbShare.setOnClickListener(view -> {
            if (isShare) {
                isShare = false;
                try {
                    Bitmap loadBitmapFromView = ImageUtils.loadBitmapFromView(mLlRun);
                    String url = MediaStore.Images.Media.insertImage(getContentResolver(), loadBitmapFromView, "IMG" + Calendar.getInstance().getTime(), null);
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(intent, "Share"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        mImgRunHead = findViewById(R.id.img_run_head);
        mTvRunName = findViewById(R.id.tv_run_name);
        mTvRunDate = findViewById(R.id.tv_run_date);

        mTvRunDistance2 = findViewById(R.id.tv_run_distance2);
        mTvRunPace2 = findViewById(R.id.tv_run_avg_pace2);
        mTvRunTime2 = findViewById(R.id.tv_run_time2);
        mTvRunKcal2 = findViewById(R.id.tv_run_kcal2);

        mTvRunStep2 = findViewById(R.id.tv_run_step2);
        mTvRunFrequency2 = findViewById(R.id.tv_run_frequency2);
        mTvRunStride2 = findViewById(R.id.tv_run_stride2);
        mTvRunMinPace = findViewById(R.id.tv_run_min_pace);
        mTvRunMaxPace = findViewById(R.id.tv_run_max_pace);
        mMapView = findViewById(R.id.run_display_map);

        mTvAllAchievements = findViewById(R.id.tv_all_achievements);
        mTvAllAchievements.setOnClickListener(view -> {
            startActivity(new Intent(RunDisplayActivity.this, UserAchievementActivity.class));
        });

        initRvRun();

        // The six colours fill the six heart-rate zones whose bounds setData places in the Y list.
        // 220 is the chart's top value.
        mLine = findViewById(R.id.conn_heart_rate_zone_chart_view);
        ArrayList<Integer> colorList = new ArrayList<>();
        colorList.add(getColor(R.color.color_9E9D9D));
        colorList.add(getColor(R.color.color_0ed8f2));
        colorList.add(getColor(R.color.color_00d091));
        colorList.add(getColor(R.color.color_ffc01d));
        colorList.add(getColor(R.color.color_f87b01));
        colorList.add(getColor(R.color.color_FF1E00));
        mLine.setBgListColor(colorList);
        mLine.setMaxValues(220);
        mLine.setYTextLeft(false);
        mLine.setShowTarget(false);
        mLine.setHasLabels(false);
        mLine.setShowSelect(false);
        mLine.setValues(hrList);

        mManagerServer = ManagerServer.getInstance(this);
        token = mManagerServer.getToken();

        // The run comes only from the "sport" extra. Without it, setData is never called and the
        // screen keeps its placeholder texts and empty chart.
        try {
            Intent intent = getIntent();
            if (intent != null) {
                if (intent.getSerializableExtra("sport") != null) {
                    sports = (Sports) intent.getSerializableExtra("sport");
                    if (sports != null) {
                        setData(sports);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Language rules: a stored Protocol language of 0 follows the system locale, falling back
        // to ManagerServer.language (1 is Chinese, 2 is English); a stored 1 or 2 wins outright.
        // Any other value, or a missing Protocol record whose null access is caught, leaves the
        // default "zh_cn".
        isSend = true;
        try {
            Protocol protocol = LitePal.findLast(Protocol.class);
            if (protocol.getLanguage() == 0) {
                if (MultiLanguages.getSystemLanguage().equals("en_CN")) {
                    language = "en";
                } else if (MultiLanguages.getSystemLanguage().equals("zh_CN_#Hans")) {
                    language = "zh_cn";
                } else {
                    if (mManagerServer.language == 1) {
                        language = "zh_cn";
                    } else if (mManagerServer.language == 2) {
                        language = "en";
                    }
                }
            } else {
                if (protocol.getLanguage() == 1) {
                    language = "zh_cn";
                } else if (protocol.getLanguage() == 2) {
                    language = "en";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mLocationUtil = LocationUtil.getInstance(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The MapView must receive onCreate before init calls getMap. initLocation must also run
        // before checkingAndroidVersion, which starts the client it builds.
        mMapView.onCreate(savedInstanceState);
        initLocation();
        init();
        checkingAndroidVersion();
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_sports_display;
    }

    /**
     * Builds six locked tiles for 3, 5, 10, 15, 21 and 42 km, each with a progress value of 0.
     * Their order matters: sendWorkoutGetAchieveAndTotal tests tile i only against the threshold
     * of that index.
     */
    private void initRvRun() {
        Achievement2 achievement2 = new Achievement2(getString(R.string.content_be_about_to), R.drawable.img_motion_run3, 3L, 0L, true);
        achievement2s.add(achievement2);
        Achievement2 achievement22 = new Achievement2(getString(R.string.content_be_about_to), R.drawable.img_motion_run5, 5L, 0L, true);
        achievement2s.add(achievement22);
        Achievement2 achievement23 = new Achievement2(getString(R.string.content_be_about_to), R.drawable.img_motion_run10, 10L, 0L, true);
        achievement2s.add(achievement23);
        Achievement2 achievement24 = new Achievement2(getString(R.string.content_be_about_to), R.drawable.img_motion_run15, 15L, 0L, true);
        achievement2s.add(achievement24);
        Achievement2 achievement3 = new Achievement2(getString(R.string.content_be_about_to), R.drawable.img_motion_run21, 21L, 0L, true);
        achievement2s.add(achievement3);
        Achievement2 achievement25 = new Achievement2(getString(R.string.content_be_about_to), R.drawable.img_motion_run42, 42L, 0L, true);
        achievement2s.add(achievement25);

        mRvRunActive = findViewById(R.id.rv_run_active);
        achievementAdapter2 = new AchievementAdapter2(this, achievement2s, true);
        mRvRunActive.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // The 400 ms change animation shows tiles swapping images when notifyDataSetChanged fires
        // after an upload; moves are instant.
        mRvRunActive.getItemAnimator().setChangeDuration(400);
        mRvRunActive.getItemAnimator().setMoveDuration(0);
        mRvRunActive.setAdapter(achievementAdapter2);
    }

    @SuppressLint("SetTextI18n")
    private void setData(Sports sports) {
        try {
            // 245 is used when no local UserInfo matches the current user id. Otherwise the
            // maximum heart rate is derived from the age computed from the stored birth timestamp.
            int maxHeart = 245;
            UserInfo userInfo = LitePal.where("id = ?", "" + mManagerServer.getUId()).findLast(UserInfo.class);
            if (userInfo != null) {
                mTvRunName.setText(userInfo.getName());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                Calendar birthday1 = Calendar.getInstance();
                birthday1.setTime(new Date(userInfo.getAge()));
                int ToAvg = ToolUtil.ToAvg(calendar, birthday1);
                maxHeart = ToolUtil.ToMaxHeart(ToAvg);
                try {
                    ToolUtil.photoSelect(userInfo.getPhoto(), mImgRunHead, this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Zone bounds are 50% to 90% of the maximum plus the maximum itself, each truncated to
            // int. For example, a maximum of 190 gives 95, 114, 133, 152, 171 and 190.
            ArrayList<String> yList = new ArrayList<>();
            yList.add(((int) (maxHeart * 0.5)) + "");
            yList.add(((int) (maxHeart * 0.6)) + "");
            yList.add(((int) (maxHeart * 0.7)) + "");
            yList.add(((int) (maxHeart * 0.8)) + "");
            yList.add(((int) (maxHeart * 0.9)) + "");
            yList.add(maxHeart + "");
            mLine.setYList(yList);

            long timestamp = sports.getTimestamp();
            // Value from getTime, shown as the run time and sent as the duration field.
            long distance1 = sports.getTime();

            String ymd = ToolUtil.getYmd(timestamp);
            mTvRunDate.setText(ymd);
            String milliSecondToTimeStr = ToolUtil.transformationTimeStr(distance1);
            mTvRunTime2.setText(milliSecondToTimeStr);
            // Metres to kilometres, rounded to two decimals by formatting and re-parsing. For
            // example, 5234 m becomes 5.234, then 5.23. Because the shown text is the double's own
            // string, 5200 m displays as 5.2, not 5.20; zero or negative distances show "0.00".
            double to3Decimal = sports.getDistance() / 1000.0;
            double v = Double.valueOf(String.format(Locale.US, "%.2f", to3Decimal));
            if (v > 0) {
                mTvRunDistance2.setText(v + "");
            } else {
                mTvRunDistance2.setText("0.00");
            }
            double calorie = sports.getCalorie();
            mTvRunKcal2.setText(String.format(Locale.US, "%.2f", calorie));
            mTvRunStep2.setText(sports.getSteps() + "");
            sports.getPace();

            double pace_avg = sports.getPaveAvg();
            double pace_min = sports.getPaveMin();
            double pace_max = sports.getPaceMax();
            Map counts = sports.getCounts();
            hrList = sports.getHeartRate();

            // counts maps the zone index as a string "0" to "5" to a Long time spent in that zone.
            // A missing key becomes 0, so the chart always gets six entries.
            ArrayList<Long> yListTime = new ArrayList<>();
            for (int i = 0; i < 6; i++) {
                long aLong = 0;
                if (counts.get(i + "") != null) {
                    aLong = (Long) counts.get(i + "");
                }
                yListTime.add(aLong);
            }

            mLine.setYListTime(yListTime);
            mLine.setValues(sports.getHeartRate());

            // A pace of 0 means no pace was recorded and is shown as 0'00". Other values are
            // formatted to two decimals and converted by ToolUtil.transformationTimeDistance1.
            if (pace_avg == 0) {
                mTvRunPace2.setText("0\'" + "00" + "\"");
            } else {
                String pace_avg_str = String.format(Locale.US, "%.2f", pace_avg) + "\"";
                String transformationTimeDistance1 = ToolUtil.transformationTimeDistance1(pace_avg_str);
                mTvRunPace2.setText(transformationTimeDistance1);
            }

            if (pace_max == 0) {
                mTvRunMaxPace.setText(String.format(getString(R.string.content_max_pace_format), "0\'" + "00" + "\""));
            } else {
                String pace_max_str = String.format(Locale.US, "%.2f", pace_max);
                String transformationTimeDistance1 = ToolUtil.transformationTimeDistance1(pace_max_str) + "\"";
                mTvRunMaxPace.setText(String.format(getString(R.string.content_max_pace_format), transformationTimeDistance1));
            }

            if (pace_min == 0) {
                mTvRunMinPace.setText(String.format(getString(R.string.content_min_pace_format), "0\'" + "00" + "\""));
            } else {
                String pace_min_str = String.format(Locale.US, "%.2f", pace_min);
                String transformationTimeDistance1 = ToolUtil.transformationTimeDistance1(pace_min_str) + "\"";
                mTvRunMinPace.setText(String.format(getString(R.string.content_min_pace_format), transformationTimeDistance1));
            }


            // Form-encoded body for the workout-save request. Measured fields come from the run;
            // distance is the unrounded kilometre value, duration is the raw getTime value, and
            // fields that do not apply to this run type are sent as fixed zeros.
            StringBuilder workoutSaveStr = new StringBuilder();
            workoutSaveStr
                    .append("motionType=1")
                    .append("&altitudeRange=0")
                    .append("&avgHeartRate=" + sports.getAvgHeartRate())
                    .append("&avgPace=" + pace_avg)
                    .append("&calories=" + calorie)
                    .append("&continueNum=0")
                    .append("&distance=" + to3Decimal)
                    .append("&duration=" + distance1)
                    .append("&fastestPace=" + pace_max)
                    .append("&interruptNum=0")
                    .append("&maxHeartRate=" + sports.getMaxHeartRate())
                    .append("&minHeartRate=" + sports.getMinHeartRate())
                    .append("&posture=0")
                    .append("&ropeFrequency=0")
                    .append("&ropeNum=0")
                    .append("&ropeType=0")
                    .append("&runType=2")
                    .append("&slowestPace=" + pace_min)
                    .append("&startTime=" + timestamp)
                    .append("&step=" + sports.getSteps())
                    .append("&stepFrequency=0")
                    .append("&stride=0")
                    .append("&temperature=0")
                    .append("&uphillMileage=0")
                    .append("&weatherType=0");

            // The return comes after all views are filled, so a recreated screen still shows the
            // full summary without posting the run again.
            if (isRestored) {
                return;
            }

            // The callback can run off the main thread, which is why UI work inside it goes
            // through runOnUiThread and showToast.
            HttpUtil.sendWorkoutSave(token, workoutSaveStr, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (!isSend) {
                        return;
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final ResponseBody responseMessage = response.body();
                    try {
                        JSONObject jsonObject = new JSONObject(responseMessage.string());
                        int code = jsonObject.getInt("code");
                        String msg = jsonObject.getString("message");

                        // On success, "data" is a prior distance that is added to this run's
                        // kilometres before unlocking tiles. For example, 12.4 plus 5.23 gives
                        // 17.63. The ToolUtil.onRefresh call runs even when isSend is false.
                        if (code == 200) {
                            if (isSend) {
                                double data = jsonObject.getDouble("data");
                                double distance = data + to3Decimal;
                                runOnUiThread(() -> sendWorkoutGetAchieveAndTotal(distance));
                            }

                            ToolUtil.onRefresh(1);

                        } else if (code == 4030) {
                            if (!isSend) {
                                return;
                            }
                            showToast(RunDisplayActivity.this.getString(R.string.user_non_existent));
                            ManagerServer.logOff();
                            Intent intent = new Intent(RunDisplayActivity.this, LogInActivity.class);
                            startActivity(intent);
                            ActivityCollector.removeActivitiesForLogin();
                        } else {
                            Log.d("", "message: " + msg);
                        }
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void initLocation() {
        try {
            // 初始化定位
            mLocationClient = new AMapLocationClient(this);
            // 设置定位回调监听
            mLocationClient.setLocationListener(this);
            // 初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            // 高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Keeps continuous locating rather than one-shot results, so the map keeps receiving
            // fixes through onLocationChanged.
            mLocationOption.setOnceLocationLatest(false);
            // 设置返回地址信息
            mLocationOption.setNeedAddress(true);
            // 设置定位请求超时时间，单位是毫秒
            mLocationOption.setHttpTimeOut(20000);
            // 关闭缓存机制
            mLocationOption.setLocationCacheEnable(false);
            // 给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
        } catch (Exception e) {
            // If construction fails, mLocationClient stays null. activate, requestPermission and
            // onDestroy check for null before using it.
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for the user's totals with type 1. Responses arriving after onDestroy are
     * closed unread, and only a code of 200 hands its "data" object on.
     */
    private void getSendWorkoutGetAchieveAndTotal() {
        HttpUtil.sendWorkoutGetAchieveAndTotal(token, 1, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!isSend) {
                    return;
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!isSend) {
                    response.close();
                    return;
                }

                final ResponseBody responseMessage = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(responseMessage.string());
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("message");

                    if (code == 200) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        onSendWorkoutGetAchieveAndTotal(data);
                    } else {
                        Log.d("", "message: " + msg);
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Adds this run's kilometres to the server's totalMileage and unlocks tiles with the sum. The
     * reads of achieveType, totalCalories and totalDuration discard their values, but each throws
     * JSONException when its key is absent, which aborts before any tile changes.
     */
    private void onSendWorkoutGetAchieveAndTotal(JSONObject data) {
        JSONObject totalData = null;
        try {
            totalData = data.getJSONObject("totalData");
            data.getString("achieveType");
            double totalMileage = totalData.getDouble("totalMileage");
            if (sports != null) {
                totalMileage = totalMileage + sports.getDistance() / 1000.0;
            }

            totalData.getLong("totalCalories");
            totalData.getLong("totalDuration");

            sendWorkoutGetAchieveAndTotal(totalMileage);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Tiles are left untouched unless the distance is above zero. The truncated kilometre count
     * becomes every tile's progress value, and tile i switches to its unlocked name and image once
     * the distance reaches its own threshold.
     */
    private void sendWorkoutGetAchieveAndTotal(double distance) {
        if (distance > 0) {
            long long1 = (long) distance;
            try {
                for (int i = 0; i < achievement2s.size(); i++) {
                    Achievement2 achievement = achievement2s.get(i);
                    achievement.setReal(long1);
                    // Each branch pairs a threshold with one index. For example, at 17.63 km tiles
                    // 0 to 3 unlock, while 21.0975 (half marathon) and 42.195 (marathon) stay
                    // locked.
                    if (distance >= 3 && i == 0) {
                        achievement.setAName(getString(R.string.content_rise_in_rank));
                        achievement.setSrc(R.drawable.img_motion_run3_2);
                    } else if (distance >= 5 && i == 1) {
                        achievement.setAName(getString(R.string.content_rise_in_rank));
                        achievement.setSrc(R.drawable.img_motion_run5_2);
                    } else if (distance >= 10 && i == 2) {
                        achievement.setAName(getString(R.string.content_rise_in_rank));
                        achievement.setSrc(R.drawable.img_motion_run10_2);
                    } else if (distance >= 15 && i == 3) {
                        achievement.setAName(getString(R.string.content_rise_in_rank));
                        achievement.setSrc(R.drawable.img_motion_run15_2);
                    } else if (distance >= 21.0975 && i == 4) {
                        achievement.setAName(getString(R.string.content_rise_in_rank));
                        achievement.setSrc(R.drawable.img_motion_run21_2);
                    } else if (distance >= 42.195 && i == 5) {
                        achievement.setAName(getString(R.string.content_rise_in_rank));
                        achievement.setSrc(R.drawable.img_motion_run42_2);
                    }
                    achievement2s.set(i, achievement);
                }

                // The adapter is refreshed once, one second later on the UI thread, and the timer
                // cancels itself after that single run so its thread does not linger.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(() -> achievementAdapter2.notifyDataSetChanged());
                        timer.cancel();
                    }
                }, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void init() {
        // The guard makes setup run once even if init is called again. A minimum zoom of 17 plus
        // disabled gestures keep the map as a fixed close-up backdrop.
        if (mAMap == null) {
            mAMap = mMapView.getMap();
            mAMap.setMapLanguage(language);
            mAMap.setMinZoomLevel(17);
            // Registering this activity as the location source makes the map call activate once
            // my-location is enabled on the next line.
            mAMap.setLocationSource(this);
            mAMap.setMyLocationEnabled(true);
            mAMap.showBuildings(false);

            mAMap.showMapText(true);
            mAMap.getUiSettings().setAllGesturesEnabled(false);// 禁止地图一切手势操作

            mUiSettings = mAMap.getUiSettings();
            mUiSettings.setZoomControlsEnabled(false);// 禁用缩放控制器
            setupLocationStyle();
            mAMap.setMapType(AMap.MAP_TYPE_NORMAL);
        }
    }

    private void checkingAndroidVersion() {
        // Runtime location permissions exist only from API 23. Older devices start the client
        // directly.
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermission();
        } else {
            mLocationClient.startLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what triggers the @AfterPermissionGranted re-run of
        // requestPermission after the user grants everything.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @AfterPermissionGranted(REQUEST_PERMISSIONS)
    private void requestPermission() {
        String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Location starts only when all four permissions are held. Otherwise the system prompt is
        // shown and this method runs again once they are all granted.
        if (EasyPermissions.hasPermissions(this, permissions)) {
            if (null != mLocationClient) {
                mLocationClient.startLocation();
            }
        } else {
            EasyPermissions.requestPermissions(this, "需要权限", REQUEST_PERMISSIONS, permissions);
        }
    }

    @Override
    protected void showToast(String msg) {
        // Posted to the UI thread because the network callback in setData calls it from its own
        // thread.
        runOnUiThread(() -> Toast.makeText(RunDisplayActivity.this, msg, Toast.LENGTH_SHORT).show());
    }

    private void setupLocationStyle() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.img_position));
        // Fully transparent stroke and fill leave only the custom icon on the map. The anchor
        // lifts the icon so its point, not its centre, sits on the position.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.strokeWidth(5F);
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.anchor(0.5f, 0.576f);
        myLocationStyle.myLocationType(2);
        mAMap.setMyLocationStyle(myLocationStyle);
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;
        if (mLocationClient != null) {
            mLocationClient.startLocation();
        }
        if (mListener != null) {
            AMapLocation aMapLocation = mLocationUtil.getAMapLocation();
            if (aMapLocation == null) {
                return;
            }
            mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // An error code of 0 marks a usable fix. The map language is reapplied on each one
            // before the fix is forwarded, and failures are only logged.
            if (amapLocation.getErrorCode() == 0) {
                mAMap.setMapLanguage(language);
                if (mListener != null) {
                    mListener.onLocationChanged(amapLocation);
                }
            } else {
                String errorText = "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo();
                Log.e("AmapError", errorText);
            }
        }
    }

    @Override
    public void deactivate() {
        mListener = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        // Re-enables sharing after the user comes back, for example from the share chooser.
        isShare = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared first so pending network callbacks see the screen as closed. mLocationClient may
        // already be null if deactivate ran earlier.
        isSend = false;
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }
}
