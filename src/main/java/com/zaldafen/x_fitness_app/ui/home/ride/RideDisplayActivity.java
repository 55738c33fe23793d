/*
 * Shows the summary of one finished ride that arrives as a Sports extra on the launching intent.
 * It fills the header, distance, time, calorie and speed views, draws the speed samples as a line
 * chart, and shows a fixed, gesture-free map around the device position. setData also builds a
 * query string and uploads the workout. On a 200 reply, the returned number plus this ride's
 * kilometres becomes the total mileage that unlocks the four ride badges in the horizontal list.
 * The isSend flag, cleared in onDestroy, stops late replies from updating the badges, and isShare
 * blocks repeat share taps until onResume.
 */
package com.zaldafen.x_fitness_app.ui.home.ride;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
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
import com.zaldafen.x_fitness_app.utils.view.BaseLinerView;
import com.hjq.language.MultiLanguages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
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

/**
 * Acts as its own AMap location source and location listener: the map calls activate and
 * deactivate, and the location client feeds fixes back through onLocationChanged, which passes
 * them on to the map's listener.
 */
public class RideDisplayActivity extends BaseActivity implements AMapLocationListener, LocationSource {

    private TextView mImgClose;
    private ImageView mIbShare;
    private ImageView mImgRideHead;
    private TextView mTvRideName;
    private TextView mTvRideTemperature;
    private TextView mTvRideDistance2, mTvRideAvgSpeed2, mTvRideTime2, mTvRideKcal2;
    private TextView mTvMaxRideSpeed, mTvRideAltitudeRange, mTvRideUphillMileage, mTvRideMaxSpeedSpeed2, mTvRideAvgSpeedSpeed2;
    private RecyclerView mRvRideActive;
    private TextView mTvAllAchievements;
    private View mLlRide;
    /**
     * Map-side listener handed over in activate; it is null while deactivated, and then
     * onLocationChanged does not forward fixes.
     */
    private OnLocationChangedListener mListener;
    private LocationUtil mLocationUtil;
    private ManagerServer mManagerServer;
    private AMap mAMap;
    private MapView mMapView;
    private UiSettings mUiSettings;
    /**
     * Built in initLocation and may stay null if construction throws, which is why startLocation,
     * stopLocation and onDestroy check it first.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    private ArrayList<LatLng> latLngList = new ArrayList<>();
    /**
     * Speed samples taken from the Sports record in setData and plotted by initLine.
     */
    ArrayList<Double> paces = new ArrayList<>();
    /**
     * Class-level copy of the ride's maximum speed that initLine uses to choose the chart scale;
     * the local variable of the same name in setData only feeds the text views.
     */
    private double paceMax = 0;

    /**
     * Top value of the chart, replaced in initLine by 1, 50, 100, 200 or 500 depending on paceMax.
     */
    private int maxValueY = 200;
    private String token = "";
    private static final int REQUEST_PERMISSIONS = 9527;
    /**
     * Holds four badges in a fixed order with the steps 10, 100, 1000 and 100000;
     * sendWorkoutGetAchieveAndTotal matches each threshold by list index.
     */
    private List<Achievement2> achievement2s = new ArrayList<>(); // 成就数据源
    private AchievementAdapter2 achievementAdapter2;
    private BaseLinerView baseLinerView;

    /**
     * Ride record from the intent extra; it stays null when the extra is missing, and then no stat
     * view is filled and nothing is uploaded.
     */
    private Sports sports = null;
    /**
     * Cleared in onDestroy; the network callbacks check it so that a reply arriving after the
     * screen is gone does not update the badges.
     */
    private boolean isSend = true;
    /**
     * Set to false on the first share tap so that repeat taps do nothing, and set back to true in
     * onResume.
     */
    private boolean isShare = true;
    /**
     * Map label language passed to AMap; initUI picks it from the saved Protocol setting and keeps
     * zh_cn when nothing matches.
     */
    private String language = "zh_cn";
    private boolean isRestored = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A recreated screen keeps its summary but does not upload the same ride again.
        isRestored = savedInstanceState != null;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_ride_display;
    }

    @Override
    protected void initUI() {
        ToolUtil.fullScreen(this);
        mImgClose = findViewById(R.id.ib_return3);
        mImgClose.setOnClickListener(v -> finish());

        mIbShare = findViewById(R.id.ib_share3);
        mIbShare.setOnClickListener(v -> {
            if(isShare) {
                isShare = false;
                try{
                    Bitmap bitmap = ImageUtils.loadBitmapFromView(mLlRide);//即将分享的
                    Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(),bitmap, "IMG" + Calendar.getInstance().getTime(), null));
                    Intent it = new Intent(Intent.ACTION_SEND);
                    it.setType("image/*");
                    it.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(it, "Share"));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        mImgRideHead = findViewById(R.id.img_ride_head);
        mTvRideName = findViewById(R.id.tv_ride_name);
        // This view receives the ride date in setData.
        mTvRideTemperature = findViewById(R.id.tv_ride_date);
        mTvRideDistance2 = findViewById(R.id.tv_ride_distance2);
        mTvRideAvgSpeed2 = findViewById(R.id.tv_ride_avg_speed2);
        mTvRideTime2 = findViewById(R.id.tv_ride_time2);
        mTvRideKcal2 = findViewById(R.id.tv_ride_kcal2);

        mTvMaxRideSpeed = findViewById(R.id.tv_max_ride_speed);
        mTvRideAltitudeRange = findViewById(R.id.tv_ride_altitude_range);
        mTvRideUphillMileage = findViewById(R.id.tv_ride_uphill_mileage);
        mTvRideMaxSpeedSpeed2 = findViewById(R.id.tv_ride_max_speed_speed2);

        mTvRideAvgSpeedSpeed2 = findViewById(R.id.tv_ride_avg_speed_speed2);

        mMapView = findViewById(R.id.ride_display_map);

        mTvAllAchievements = findViewById(R.id.tv_all_achievements);
        mTvAllAchievements.setOnClickListener(v -> startActivity(new Intent(this, UserAchievementActivity.class)));

        mLlRide = findViewById(R.id.ll_ride);//需要分享界面布局

        //======初始化成就ui=======
        initRvRide();

        // The token and mManagerServer must be ready before setData below, which uses them for the
        // user lookup and for the upload.
        mManagerServer = ManagerServer.getInstance(this);
        token = mManagerServer.getToken();

        // A missing extra leaves sports null, and a wrongly typed one throws a ClassCastException
        // that is caught here; in both cases the views keep their layout defaults.
        try {
            Intent intent = getIntent();

            if(intent != null){
                if(intent.getSerializableExtra("rideSports") != null){
                    sports = (Sports)intent.getSerializableExtra("rideSports");
                    if(sports != null){
                        setData(sports);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        //======初始化图表=========
        initLine();

        // Both flags start true whenever initUI runs, so this instance begins with sharing and
        // reply handling enabled.
        isSend = true;
        isShare = true;

        try {
            // A Protocol language of 0 follows the system: the two exact system-language strings
            // pick en or zh_cn, and otherwise ManagerServer.language 1 or 2 decides. Protocol
            // values 1 and 2 force zh_cn and en. Any other value, no match, or a missing Protocol
            // row (the NullPointerException is caught) keeps zh_cn.
            Protocol protocol = LitePal.findLast(Protocol.class);
            if (protocol.getLanguage() == 0) {
                if (MultiLanguages.getSystemLanguage().equals("en_CN")) { // 英文
                    language = "en";
                } else if (MultiLanguages.getSystemLanguage().equals("zh_CN_#Hans")) { // 中文
                    language = "zh_cn";
                } else if(mManagerServer.language == 1) {
                    language = "zh_cn";
                } else if(mManagerServer.language == 2) {
                    language = "en";
                }
            } else if (protocol.getLanguage() == 1) {
                language = "zh_cn";
            } else if (protocol.getLanguage() == 2) {
                language = "en";
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Supplies the last known fix that activate shows at once, before the client reports a new
        // one.
        mLocationUtil = LocationUtil.getInstance(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // MapView must receive onCreate before init calls getMap. initLocation must run before
        // checkingAndroidVersion so that startLocation finds a client.
        mMapView.onCreate(savedInstanceState);
        initLocation();
        init();

        checkingAndroidVersion();
    }

    // 初始化成就ui
    private void initRvRide() {
        //=======受欢迎成就========
        String tagName9 = getString(R.string.content_be_about_to);

        // Each badge starts with the same pending label, and the third argument follows the steps
        // 10, 100, 1000 and 100000. The order of these adds is the index order that
        // sendWorkoutGetAchieveAndTotal checks.
        Achievement2 achievement9 = new Achievement2(tagName9,R.drawable.img_motion_ride10,10,0,true);
        achievement2s.add(achievement9);

        Achievement2 achievement10 = new Achievement2(tagName9,R.drawable.img_motion_ride100,100,0,true);
        achievement2s.add(achievement10);
        Achievement2 achievement11 = new Achievement2(tagName9,R.drawable.img_motion_ride1000,1000,0,true);
        achievement2s.add(achievement11);
        Achievement2 achievement12 = new Achievement2(tagName9,R.drawable.img_motion_ride10w,100000,0,true);
        achievement2s.add(achievement12);

        mRvRideActive = findViewById(R.id.rv_ride_active);

        achievementAdapter2 = new AchievementAdapter2(this,achievement2s,true);

        mRvRideActive.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL,false));
        // Change animations last 400 ms and moves are instant for the badge list.
        mRvRideActive.getItemAnimator().setChangeDuration(400);
        mRvRideActive.getItemAnimator().setMoveDuration(0);
        mRvRideActive.setAdapter(achievementAdapter2);
    }

    /**
     * Fills the header and stat views from the ride and copies the speed samples for the chart. It
     * then builds the upload query and sends it, unless the activity was restored from saved
     * state.
     */
    private void setData(Sports sports){
        try {
            // Looks up the user row by the id from ManagerServer; with no row, the name and photo
            // keep their layout defaults.
            UserInfo userInfo = LitePal.where("id = ?", "" + mManagerServer.getUId()).findLast(UserInfo.class);
            if (userInfo != null) {
                mTvRideName.setText(userInfo.getName());
                ToolUtil.photoSelect(userInfo.getPhoto(), mImgRideHead, this);
            }

            String temp = ToolUtil.getYmd(sports.getTimestamp());
            mTvRideTemperature.setText(temp);

            //时间
            String temp2 = ToolUtil.transformationTimeStr(sports.getTime());
            mTvRideTime2.setText(temp2);

            //距离
            double distance = sports.getDistance() / 1000.0;
            // Distance arrives in metres and is shown in km, rounded to two places. The US locale
            // keeps a decimal point so Double.valueOf can parse the string back. For example,
            // 12340 m shows 12.34, while 12300 m formats as 12.30 and then displays as 12.3. A
            // zero or negative result shows 0.00.
            double temp3 = Double.valueOf(String.format(Locale.US, "%.2f", distance));
            if(temp3 > 0){
                mTvRideDistance2.setText("" + temp3);// 距离(U.I:km)
            }else{
                mTvRideDistance2.setText("0.00");
            }

            //消耗
            mTvRideKcal2.setText(String.format(Locale.US, "%.2f", sports.getCalorie()));

            //速度
            double paceAvg = sports.getPaveAvg();
            // This local shadows the field; the field is assigned separately further down.
            double paceMax = sports.getPaceMax();
            paces = sports.getPace();

            // At zero, only the first average view is set to 0 and the second keeps its layout
            // text. The same split applies to the maximum below.
            if(paceAvg == 0){
                mTvRideAvgSpeed2.setText("0");
            }else{
                String temp4 = String.format(Locale.US, "%.1f", paceAvg);
                mTvRideAvgSpeed2.setText(temp4);
                mTvRideAvgSpeedSpeed2.setText(temp4);
            }

            if(paceMax == 0){
                mTvMaxRideSpeed.setText("0");
            }else{
                String temp4 = String.format(Locale.US, "%.1f", paceMax);
                mTvMaxRideSpeed.setText(temp4);
                mTvRideMaxSpeedSpeed2.setText(temp4);
            }

            // Stored for initLine, which initUI runs after setData, to choose the chart scale.
            this.paceMax = sports.getPaceMax();

            // Query fields for the upload. Ride type 4, the heart rates, the average, fastest and
            // slowest speeds, calories, the unrounded km distance, duration and start time come
            // from the ride; every other field is sent as 0. For example, 12345 m is sent as
            // distance=12.345.
            String motionType = "motionType=4";//运动类型：骑行
            String altitudeRange = "&altitudeRange=0";//海拔范围
            String avgHeartRate = "&avgHeartRate=" + sports.getAvgHeartRate();
            String avgPace = "&avgPace=" + sports.getPaveAvg();//平均配速
            String calories = "&calories=" + sports.getCalorie();//卡路里
            String continueNum = "&continueNum=0";
            String distanceStr = "&distance=" + distance;
            String duration = "&duration=" + sports.getTime();//时长
            String fastestPace = "&fastestPace=" + sports.getPaceMax();//最快配速
            String interruptNum = "&interruptNum=" + 0;//中断次数
            String maxHeartRate = "&maxHeartRate=" + sports.getMaxHeartRate();
            String minHeartRate = "&minHeartRate=" + sports.getMinHeartRate();
            String posture = "&posture=" + 0;//身体姿势
            String ropeFrequency = "&ropeFrequency=" + 0;//绳频
            String ropeNum = "&ropeNum=" + 0;//跳绳个数
            String ropeType = "&ropeType=" + 0;//跳绳方式
            String runType = "&runType=" + 0;//跑步方式
            String slowestPace = "&slowestPace=" + sports.getPaveMin();//最慢配速
            String startTime = "&startTime=" + sports.getTimestamp();//开始时间
            String step = "&step=" + 0;//步数
            String stepFrequency = "&stepFrequency=" + 0;//步频
            String stride = "&stride=" + 0;//步幅
            String temperature = "&temperature=" + 0;//温度
            String uphillMileage = "&uphillMileage=" + 0;//爬坡里程
            String weatherType = "&weatherType=" + 0;//天气类型

            // Only the first piece lacks a leading ampersand, so motionType has to stay first for
            // the query to be well formed.
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append(motionType);
            stringBuilder2.append(altitudeRange);
            stringBuilder2.append(avgHeartRate);
            stringBuilder2.append(avgPace);
            stringBuilder2.append(calories);
            stringBuilder2.append(continueNum);
            stringBuilder2.append(distanceStr);
            stringBuilder2.append(duration);
            stringBuilder2.append(fastestPace);
            stringBuilder2.append(interruptNum);
            stringBuilder2.append(maxHeartRate);
            stringBuilder2.append(minHeartRate);
            stringBuilder2.append(posture);
            stringBuilder2.append(ropeFrequency);
            stringBuilder2.append(ropeNum);
            stringBuilder2.append(ropeType);
            stringBuilder2.append(runType);
            stringBuilder2.append(slowestPace);
            stringBuilder2.append(startTime);
            stringBuilder2.append(step);
            stringBuilder2.append(stepFrequency);
            stringBuilder2.append(stride);
            stringBuilder2.append(temperature);
            stringBuilder2.append(uphillMileage);
            stringBuilder2.append(weatherType);

            // A restored instance stops here, after the views are filled, so recreating the screen
            // does not post the same ride twice. It also skips the badge refresh, so the badges
            // stay in their initial state.
            if (isRestored) {
                return;
            }

            HttpUtil.sendWorkoutSave(token, stringBuilder2, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if(!isSend){
                        return;
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final ResponseBody body = response.body();

                    try {
                        // OkHttp's string() reads the whole body and closes it. A reply that is
                        // not JSON, or lacks code or message, ends in the caught JSONException.
                        JSONObject json = new JSONObject(body.string());
                        int code = json.getInt("code");
                        String message = json.getString("message");
                        // On 200, data is read as a number and this ride's km is added to it to
                        // give the badge total. For example, data 95.5 and a 12.345 km ride give
                        // 107.845, which unlocks the 10 and 100 badges. ToolUtil.onRefresh(2) runs
                        // on every 200, even after isSend is cleared.
                        if (code == 200) {
                            if(isSend){
                                double temp = json.getDouble("data");
                                final double total = temp + distance;

                                runOnUiThread(() -> sendWorkoutGetAchieveAndTotal(total));// 运动获取成就和获取用户总数据
                            }
                            ToolUtil.onRefresh(2);
                        } else if (code == 4030) {
                            showToast(getString(R.string.user_non_existent));
                            ManagerServer.logOff();
                            startActivity(new Intent(RideDisplayActivity.this, LogInActivity.class));
                            ActivityCollector.removeActivitiesForLogin();
                        } else {
                            Log.d("", "message: " + message);
                        }
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
    }

    //骑行成就-运动获取成就和获取用户总数据
    private void getSendWorkoutGetAchieveAndTotal(){
        // Requests the achievement and total data for ride type 4 and passes the data object of a
        // 200 reply to onSendWorkoutGetAchieveAndTotal. After onDestroy, the response is closed
        // without being read.
        HttpUtil.sendWorkoutGetAchieveAndTotal(token, 4, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if(!isSend){
                    return;
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(!isSend) {
                    response.close();
                    return;
                }

                final ResponseBody body = response.body();

                try {
                    JSONObject json = new JSONObject(body.string());
                    int code = json.getInt("code");
                    String message = json.getString("message");
                    if (code == 200) {
                        JSONObject data = json.getJSONObject("data");
                        // The only view work that follows is the adapter refresh, which
                        // sendWorkoutGetAchieveAndTotal posts to the UI thread through its timer.
                        onSendWorkoutGetAchieveAndTotal(data);
                    } else {
                        Log.d("", "message: " + message);
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 运动获取成就和获取用户总数据
    private void onSendWorkoutGetAchieveAndTotal(JSONObject data) {
        // Requires totalData.totalMileage and achieveType. The remaining reads only check that
        // totalCalories and totalDuration exist, because any missing key throws and skips the
        // badge update. This ride's km is added to the reported mileage; for example, 40 plus 12.3
        // gives 52.3.
        try {
            JSONObject totalData = data.getJSONObject("totalData");
            data.getString("achieveType");
            double totalMileage = totalData.getDouble("totalMileage");

            if(sports != null){
                double distance = sports.getDistance() / 1000.0;
                totalMileage = totalMileage + distance;
            }
            totalData.getLong("totalCalories");
            totalData.getLong("totalDuration");

            sendWorkoutGetAchieveAndTotal(totalMileage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 运动获取成就和获取用户总数据
    private void sendWorkoutGetAchieveAndTotal(double totalMileage) {
        //=======受欢迎成就========
        if (totalMileage > 0) {
            // Truncates rather than rounds, so 99.9 km becomes 99 and the 100 badge needs a full
            // 100. A total of zero or less leaves every badge untouched.
            long totalMileageL = (long) totalMileage;

            try {
                //=======受欢迎成就========
                for (int i = 0; i < achievement2s.size(); i++) {
                    // Every badge gets the truncated total through setReal. Only the badge whose
                    // index matches a reached threshold switches to the unlocked label and image.
                    // For example, a total of 150 unlocks indexes 0 and 1 and leaves 2 and 3
                    // pending.
                    Achievement2 achievement = achievement2s.get(i);
                    achievement.setReal(totalMileageL);
                    if (totalMileageL >= 10 && i == 0) {
                        achievement.setAName(getString(R.string.content_rise_in_rank));
                        achievement.setSrc(R.drawable.img_motion_ride10_2);
                    } else if (totalMileageL >= 100 && i == 1) {
                        achievement.setAName(getString(R.string.content_rise_in_rank));
                        achievement.setSrc(R.drawable.img_motion_ride100_2);
                    } else if (totalMileageL >= 1000 && i == 2) {
                        achievement.setAName(getString(R.string.content_rise_in_rank));
                        achievement.setSrc(R.drawable.img_motion_ride1000_2);
                    } else if (totalMileageL >= 100000 && i == 3) {
                        achievement.setAName(getString(R.string.content_rise_in_rank));
                        achievement.setSrc(R.drawable.img_motion_ride10w_2);
                    }

                    achievement2s.set(i, achievement);
                }

                //=========延迟刷新数据=========
                Timer timer = new Timer();
                // A one-shot timer waits one second, refreshes the whole adapter on the UI thread,
                // then cancels itself so its thread ends.
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(() -> achievementAdapter2.notifyDataSetChanged());
                        timer.cancel();
                    }
                };
                timer.schedule(task, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //初始化图表
    private void initLine(){
        // 线条名称
        baseLinerView = new BaseLinerView() {
            @Override
            public String getLineName() {
                return "";
            }
        };

        // 布局id
        baseLinerView.mView = findViewById(R.id.line_chart);
        // 线颜色
        baseLinerView.lineColor = "#22E593";
        // 圆点颜色
        baseLinerView.lineColor2 = "#84E8BE";
        // 零点位置
        baseLinerView.zeroLine = 0;
        // 最小值
        baseLinerView.minValue = 0;
        // 最大值
        int size = paces.size();
        // A single sample gets 0.0 inserted before it so the chart has two points to join; for
        // example, [18.0] becomes [0.0, 18.0] with two slots. An empty list stays empty and gets
        // zero slots.
        if(size == 1){
            paces.add(0, 0.0);
            size = 2;
        }

        // The chart top is the smallest of 50, 100, 200 or 500 that holds paceMax, and 1 when
        // paceMax is 0; for example, paceMax 63.2 gives 100. A negative paceMax matches no branch
        // and keeps the starting value of 200.
        if(paceMax == 0){
            maxValueY = 1;
        }else if(paceMax > 0 && paceMax <= 50){
            maxValueY = 50;
        }else if(paceMax > 50 && paceMax <= 100){
            maxValueY = 100;
        }else if(paceMax > 100 && paceMax <= 200){
            maxValueY = 200;
        }else if(paceMax > 200){
            maxValueY = 500;
        }
        baseLinerView.maxValue = maxValueY;
        // 最大条数
        baseLinerView.MAX_VALUES = size;

        baseLinerView.initView();
        // 刷新数据
        baseLinerView.update(paces);
    }

    /**
     * 初始化定位
     *
     */
    private void initLocation() {
        // Builds the location client with this activity as the listener. It uses high-accuracy
        // mode, address lookup, a 20-second request timeout and no location cache. A failure is
        // only logged and leaves the client null or unconfigured, which the later null checks
        // allow for.
        try{
            //初始化client
            mLocationClient = new AMapLocationClient(this);
            //设置定位监听
            mLocationClient.setLocationListener(this);
            // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption = new AMapLocationClientOption();
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

            mLocationOption.setOnceLocationLatest(false);
            // 设置是否返回地址信息
            mLocationOption.setNeedAddress(true);
            // 设置定位请求超时时间
            mLocationOption.setHttpTimeOut(20000);
            //关闭缓存机制
            mLocationOption.setLocationCacheEnable(false);
            // 给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(mLocationOption);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void init() {
        // The setup runs once, because mAMap stays non-null afterwards and repeat calls do
        // nothing. Zoom cannot go below 17 and all gestures are off, so the map stays a fixed
        // close-up around the user.
        if (mAMap == null) {
            mAMap = mMapView.getMap();
            mAMap.setMapLanguage(language);
            mAMap.setMinZoomLevel(17);
            mAMap.setLocationSource(this);// 设置定位监听
            // Enabling my-location after the source is set makes AMap call activate, which starts
            // the client and shows the last known fix.
            mAMap.setMyLocationEnabled(true);// 显示
            mAMap.showBuildings(false);
            mAMap.showMapText(true);
            mAMap.getUiSettings().setAllGesturesEnabled(false);

            //初始化UISettings对象
            mUiSettings = mAMap.getUiSettings();
            mUiSettings.setZoomControlsEnabled(false);//设置缩放按钮是否显示
            // Needs mAMap to exist, so it must stay after getMap.
            setupLocationStyle();
            mAMap.setMapType(AMap.MAP_TYPE_NORMAL);
        }
    }

    /**
     * 用于判断当前Android版本是否大于23(6.0)，然后进行相应的权限申请
     */
    private void checkingAndroidVersion(){
        // On API 23 and up, permissions are requested at run time; on older versions they come
        // with the install, so location starts at once.
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermission();
        } else {
            // 开启定位
            startLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the results to EasyPermissions, which calls requestPermission again through
        // @AfterPermissionGranted when everything is granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 请求权限
     */
    @AfterPermissionGranted(REQUEST_PERMISSIONS)
    private void requestPermission() {
        // All four permissions must be held before location starts, so a denied storage or
        // phone-state permission also keeps the client stopped.
        String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // 拥有定位权限 开启定位
            startLocation();
        } else {
            EasyPermissions.requestPermissions(this, "需要权限", REQUEST_PERMISSIONS, perms);
        }
    }

    @Override
    protected void showToast(String msg) {
        // Posted to the UI thread because it is also called from network callbacks.
        runOnUiThread(() -> Toast.makeText(this, msg, Toast.LENGTH_SHORT).show());
    }

    /**
     * 设置一些amap的属性
     */
    private void setupLocationStyle(){
        // 自定义系统定位小蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // The transparent border and fill leave only the custom icon visible. The anchor places
        // the icon's horizontal centre, and a point slightly below its vertical middle, on the
        // location.
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.img_position));// 设置小蓝点的图标
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.strokeWidth(5.0f);// 设置圆形的边框粗细
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
         myLocationStyle.anchor(0.5f, (float)0.576);
        // 定位蓝点展现模式
        myLocationStyle.myLocationType(2);
        mAMap.setMyLocationStyle(myLocationStyle);
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // Called by the map. It starts the client and, if LocationUtil already holds a fix, passes
        // that fix straight to the map so the marker shows before the first new fix arrives.
        mListener = listener;

        // 开启定位
        startLocation();

        if (mListener != null) {
            AMapLocation aMapLocation = mLocationUtil.getAMapLocation();
            if (aMapLocation == null) {
                return;
            }

            mListener.onLocationChanged(aMapLocation);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Error code 0 means success; other codes are only logged. Fixes go to the map only
            // while its listener is set, and the map language is applied again each time.
            if (amapLocation.getErrorCode() == 0) {
                // 定位成功
                if (mListener != null){
                    mAMap.setMapLanguage(language);
                    mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                }
            } else {
                String errText = "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo();
                Log.e("AmapError", errText);
            }
        }
    }

    @Override
    public void deactivate() {
        // Stops and destroys the client, then drops the reference, so a later activate finds no
        // client and starts nothing.
        mListener = null;
        stopLocation();// 停止定位
        if (mLocationClient != null) {
            mLocationClient = null;// 销毁定位客户端。
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        // Makes sharing available again when the user comes back, for example from the share
        // chooser.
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
        // The map stores its own state in the same bundle, which makes the recreated instance
        // count as restored.
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 开始定位
     *
     */
    private void startLocation(){
        // 启动定位
        if (mLocationClient != null) {
            mLocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     *
     */
    private void stopLocation(){
        if (mLocationClient != null) {
            // 停止定位
            mLocationClient.stopLocation();
            // Stopping also destroys the client, so it cannot be started again without a new
            // initLocation.
            mLocationClient.onDestroy();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Once this is cleared, any network reply that arrives later skips the badge update.
        isSend = false;
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }

        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }
}
