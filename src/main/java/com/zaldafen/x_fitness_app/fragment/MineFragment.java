/*
 * Shows the user's profile page: name and photo from the local database, connected devices, and
 * totals, level and achievement badges fetched from the server, plus links to other screens.
 * initView wires the views, reads the user id and token from ManagerServer and sets isRefresh. It
 * then loads the local profile, binds the device list and requests the home data. The reply comes
 * back on a network callback and is applied on the UI thread by onRefreshData, which ends by
 * rebuilding the badges in onAchievement. onDestroy clears isSend and isRefresh, so later replies
 * and refresh calls are ignored.
 */
package com.zaldafen.x_fitness_app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.adapter.AchievementAdapter3;
import com.zaldafen.x_fitness_app.adapter.ConnectAdapter;
import com.zaldafen.x_fitness_app.data.entity.UserInfo;
import com.zaldafen.x_fitness_app.device.DeviceClick1;
import com.zaldafen.x_fitness_app.entity.Achievement2;
import com.zaldafen.x_fitness_app.entity.ConnDevice;
import com.zaldafen.x_fitness_app.fragment.statiscal.callback.SportsRefreshCallback;
import com.zaldafen.x_fitness_app.ui.mine.FeedbackActivity;
import com.zaldafen.x_fitness_app.ui.mine.HelpActivity;
import com.zaldafen.x_fitness_app.ui.mine.MySettingsActivity;
import com.zaldafen.x_fitness_app.ui.mine.WebVewActivity;
import com.zaldafen.x_fitness_app.ui.mine.achievement.UserAchievementActivity;
import com.zaldafen.x_fitness_app.ui.mine.device.DeviceDetailsActivity;
import com.zaldafen.x_fitness_app.ui.mine.device.DeviceTypeActivity;
import com.zaldafen.x_fitness_app.ui.mine.punchTheClock.ClockInDetailsActivity;
import com.zaldafen.x_fitness_app.ui.sign_up.LogInActivity;
import com.zaldafen.x_fitness_app.ui.userInfo.UserInfoActivity;
import com.zaldafen.x_fitness_app.util.HttpUtil;
import com.zaldafen.x_fitness_app.util.ManagerServer;
import com.zaldafen.x_fitness_app.util.ToolUtil;
import com.zaldafen.x_fitness_app.utils.ActivityCollector;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

public class MineFragment extends BaseFragment implements DeviceClick1 {

    private ImageView mImgMineHeadPortrait;
    private TextView mTvUserName;
    private ImageButton mIbSetUp;
    private ImageView mImgLevel;
    private ConnectAdapter mConnectAdapter;
    /**
     * Last totals parsed by onRefreshData. totalCalories falls back to 0 when the server sends the
     * string null or an empty value.
     */
    private long totalExperience = 0;
    private double totalCalories = 0;
    private long totalTrainDays = 0;
    /**
     * Read from ManagerServer in initView, then overwritten by onRefresh1 with the id of the
     * matching UserInfo row.
     */
    private long mId = 0;
    /**
     * Gate for sendHome, initBleConnectDevices, initRefreshDevices and onRefresh1. It is set true
     * in initView and false in onDestroy, so these methods do nothing before the view is built or
     * after destruction.
     */
    private boolean isRefresh = false;
    private TextView mTvDays, mTvCalorie;
    private Button mBtnPunch;
    private TextView mTvGrade, mTvExperience, mTvVersion;
    private View mLlAchievement, mLlLevel;
    private RecyclerView mRvMineActive, mRvConnectDevices;
    private AchievementAdapter3 achievementAdapter3;
    /**
     * Backing list of achievementAdapter3. onAchievement clears and refills it in place, so the
     * adapter keeps the same reference.
     */
    private List<Achievement2> achievement3s = new ArrayList<>();
    private ManagerServer managerServer;
    /**
     * Set by the attach callbacks. It is used for runOnUiThread, while mContext is used for string
     * lookups, layout managers and the refresh header.
     */
    private Activity mActivity;
    private Context mContext;
    /**
     * Replaced in initBleConnectDevices by the list held in ManagerServer, so the adapter shows
     * that shared list.
     */
    private List<ConnDevice> mConnDevices = new ArrayList<>();
    private View mLlAddDevice, mRlUsingHelp, mRlFeedback, mRlVersion, mRlAboutUs;
    private View mView;
    private SmartRefreshLayout mSlMine;

    /**
     * Read from ManagerServer in initView and sent with every home request.
     */
    private String token = "";

    @Override
    protected int layoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(View view) {
        // initView runs only on first inflation, so every listener below is wired once per
        // fragment instance.
        mView = view;
        //设置
        mIbSetUp = view.findViewById(R.id.ib_set_up);
        mIbSetUp.setOnClickListener(v -> startActivity(new Intent(getContext(), MySettingsActivity.class)));
        //用户头像
        mImgMineHeadPortrait = view.findViewById(R.id.img_mine_head_portrait);
        mImgMineHeadPortrait.setOnClickListener(v -> startActivity(new Intent(getContext(), UserInfoActivity.class)));
        //打卡
        mBtnPunch = view.findViewById(R.id.btn_punch);
        mBtnPunch.setOnClickListener(v -> startActivity(new Intent(getContext(), ClockInDetailsActivity.class)));
        mTvUserName = view.findViewById(R.id.tv_user_name);
        //添加设备
        mLlAddDevice = view.findViewById(R.id.ll_add_device);
        mLlAddDevice.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), DeviceTypeActivity.class);
            startActivity(intent);
        });
        //使用帮助
        mRlUsingHelp = view.findViewById(R.id.rl_usingHelp);
        mRlUsingHelp.setOnClickListener(v -> startActivity(new Intent(getContext(), HelpActivity.class)));
        //反馈界面
        mRlFeedback = view.findViewById(R.id.rl_feedback);
        mRlFeedback.setOnClickListener(v ->
                startActivity(new Intent(getContext(), FeedbackActivity.class)));
        //版本
        mRlVersion = view.findViewById(R.id.rl_version);
        //关于我们
        mRlAboutUs = view.findViewById(R.id.rl_about_us);
        mRlAboutUs.setOnClickListener(v ->
                startActivity(new Intent(mContext, WebVewActivity.class)));
        //连接的设备
        mRvConnectDevices = view.findViewById(R.id.rv_connect_devices);
        //累计天数，热量
        mTvDays = view.findViewById(R.id.tv_days);
        mTvCalorie = view.findViewById(R.id.tv_calorie);
        //版本
        mTvVersion = view.findViewById(R.id.tv_version);
        // getVersionName returns null if the package lookup fails, leaving this label without a
        // version.
        mTvVersion.setText(getVersionName(getContext()));
        //成就显示
        mLlAchievement = view.findViewById(R.id.ll_achievement);
        mLlAchievement.setOnClickListener(v ->
                startActivity(new Intent(getContext(), UserAchievementActivity.class)));
        mSlMine = view.findViewById(R.id.sl_mine);
        // Pull-to-refresh only, with load-more turned off. Each pull reruns sendHome with a
        // callback that ends the animation after 500 ms.
        mSlMine.setRefreshHeader(new ClassicsHeader(mContext));
        mSlMine.setEnableLoadMore(false);
        mSlMine.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                sendHome(new SportsRefreshCallback() {
                    @Override
                    public void onRefresh(int status) {
                        // sendHome reports 1 on any failure and 2 on a 200 reply. The second
                        // finishRefresh argument is the success flag.
                        if (status == 1) {
                            refreshlayout.finishRefresh(500, false, false);
                        } else if (status == 2) {
                            refreshlayout.finishRefresh(500, true, false);
                        }
                    }
                });
            }
        });
        //等级
        mTvGrade = view.findViewById(R.id.tv_grade);
        mTvExperience = view.findViewById(R.id.tv_experience);
        // Placeholder of 0 and "0" until onRefreshData writes the real total and level value with
        // the same format.
        mTvExperience.setText(String.format(mContext.getString(R.string.content_experience), 0, "0"));
        //成就列表
        mRvMineActive = view.findViewById(R.id.rv_mine_active);
        achievementAdapter3 = new AchievementAdapter3(mContext, achievement3s);
        mRvMineActive.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // Changed badges animate over 400 ms; moves are instant.
        mRvMineActive.getItemAnimator().setChangeDuration(400);
        mRvMineActive.getItemAnimator().setMoveDuration(0);
        mRvMineActive.setAdapter(achievementAdapter3);
        //跳转等级说明
        mLlLevel = view.findViewById(R.id.ll_level);
        // The level row and the level icon both open the web screen with agree_key 3; the About-us
        // row opens it with no extra.
        mLlLevel.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, WebVewActivity.class);
            intent.putExtra("agree_key", 3);
            startActivity(intent);
        });
        mImgLevel = view.findViewById(R.id.img_level);
        mImgLevel.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, WebVewActivity.class);
            intent.putExtra("agree_key", 3);
            startActivity(intent);
        });
        //获取用户ID和Token
        managerServer = ManagerServer.getInstance(getContext());
        // Id and token must be read before onRefresh1 and sendHome use them. isRefresh must also
        // be set before those calls, or they return without doing anything.
        mId = managerServer.getUId();
        token = managerServer.getToken();
        //设置刷新状态
        isRefresh = true;
        //刷新用户头像和用户名
        onRefresh1();
        //初始化连接设备
        initBleConnectDevices();
        //刷新主页
        sendHome(null);
        // isSend is already true from its initializer; only onDestroy clears it.
        isSend = true;
    }

    /**
     * Cleared in onDestroy. A reply that arrives afterwards is closed and dropped, and failures no
     * longer toast.
     */
    private boolean isSend = true;

    /**
     * Requests the home summary with the stored token. A null callback marks the silent first
     * load: network failures and non-200 codes then show nothing, while a 200 reply still updates
     * the page. Code 4030 logs the user off and opens the login screen whether or not a callback
     * is given. With a callback, status 2 means success and status 1 means any failure.
     */
    public void sendHome(SportsRefreshCallback mSportsRefreshCallback) {
        if (isRefresh) {
            HttpUtil.sendHome(token, new Callback() {
                @Override
                public void onFailure(@NotNull Call call, @NotNull IOException e) {
                    // Silent load, so a network failure is ignored.
                    if (mSportsRefreshCallback == null) return;
                    if (isSend) {
                        showToast(getString(R.string.content_renovate_error));
                        mSportsRefreshCallback.onRefresh(1);
                    }
                }

                @Override
                public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                    // The fragment is destroyed, so the unread response is closed to release its
                    // connection.
                    if (!isSend) {
                        response.close();
                        return;
                    }
                    try {
                        ResponseBody responseBody = response.body();
                        // A body that is not JSON, or that lacks code or message, lands in the
                        // JSONException branch below.
                        JSONObject jsonObject = new JSONObject(responseBody.string());
                        int code = jsonObject.getInt("code");
                        String message = jsonObject.getString("message");
                        if (code == 200) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            onRefreshData(data);
                            if (mSportsRefreshCallback != null)
                                mSportsRefreshCallback.onRefresh(2);
                        } else if (code == 4030) {
                            showToast(getString(R.string.user_non_existent));
                            ManagerServer.logOff();
                            startActivity(new Intent(mActivity, LogInActivity.class));
                            ActivityCollector.removeActivitiesForLogin();
                        } else {
                            if (mSportsRefreshCallback != null) {
                                showToast(getString(R.string.content_renovate_error2));
                                mSportsRefreshCallback.onRefresh(1);
                            }
                        }
                    } catch (JSONException e) {
                        if (mSportsRefreshCallback != null) {
                            showToast(getString(R.string.content_renovate_error2));
                            mSportsRefreshCallback.onRefresh(1);
                        }
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 初始化连接的设备
     */
    private void initBleConnectDevices() {
        // Binds the device list on the UI thread. The list is ManagerServer's own instance, not a
        // copy, so changes made there appear once initRefreshDevices notifies the adapter.
        if (isRefresh) {
            try {
                mActivity.runOnUiThread(() -> {
                    mConnDevices = managerServer.mConnDevices;
                    mConnectAdapter = new ConnectAdapter(MineFragment.this, mConnDevices, getContext());
                    mRvConnectDevices.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                    mRvConnectDevices.setAdapter(mConnectAdapter);
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Depends on initBleConnectDevices having created mConnectAdapter. Both check isRefresh, so
     * this does nothing before initView or after onDestroy.
     */
    public void initRefreshDevices() {
        if (isRefresh)
            mActivity.runOnUiThread(() -> {
                mConnectAdapter.notifyDataSetChanged();
            });
    }

    @Override
    public void onDeviceDetails(int mPosition) {
        // Scanning is stopped before leaving. The position is passed as a string extra under the
        // key index.
        managerServer.stopScan();
        Intent intent = new Intent(getActivity(), DeviceDetailsActivity.class);
        intent.putExtra("index", mPosition + "");
        startActivity(intent);
    }

    /**
     * 刷新用户名和头像
     */
    public void onRefresh1() {
        // Loads the last UserInfo row whose id matches mId. If no row exists, the name and photo
        // keep their layout defaults.
        if (isRefresh) {
            try {
                UserInfo fistEntity = LitePal.where("id = ?", mId + "").findLast(UserInfo.class);
                if (fistEntity != null) {
                    // The name is also stored in the static ManagerServer.USER_NAME.
                    ManagerServer.USER_NAME = fistEntity.getName();
                    mActivity.runOnUiThread(() -> {
                        //用户名
                        String userName = fistEntity.getName();
                        mTvUserName.setText(userName);
                    });
                    mId = fistEntity.getId();
                    //头像
                    String photoPath = fistEntity.getPhoto();
                    // Called on the current thread, not inside the runOnUiThread block above.
                    ToolUtil.photoSelect(photoPath, mImgMineHeadPortrait, mActivity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 刷新数据
     *
     * @param jsonObject json
     */
    public void onRefreshData(JSONObject jsonObject) {
        // All parsing runs inside the UI-thread task, because the network callback that calls this
        // runs on a background thread. Keys are read in order, so a missing one stops parsing at
        // that point: labels already set stay updated and the badges are not rebuilt.
        try {
            mActivity.runOnUiThread(() -> {
                try {
                    //总经验
                    totalExperience = jsonObject.getLong("totalExperience");
                    //总天数
                    totalTrainDays = jsonObject.getLong("totalTrainDays");
                    //总卡路里
                    String totalCalories1 = jsonObject.getString("totalCalories");
                    // getDouble cannot parse the string null or an empty value, so those give 0.
                    // Otherwise, for example, 1234.6 is shown as 1235 by the %.0f format under
                    // Locale.US.
                    if (totalCalories1.equals("null") || totalCalories1.equals("")) {
                        totalCalories = 0;
                    } else {
                        totalCalories = jsonObject.getDouble("totalCalories");
                    }
                    //天数
                    mTvDays.setText(String.format(mContext.getString(R.string.mine_accumulated_days),
                            totalTrainDays));
                    //卡路里
                    mTvCalorie.setText(String.format(mContext.getString(R.string.mine_cumulative_calories),
                            String.format(Locale.US, "%.0f", totalCalories)));
                    //成就
                    JSONObject achievement = jsonObject.getJSONObject("achievement");
                    //等级
                    String level = jsonObject.getString("level");
                    //等级经验
                    String levelVal = jsonObject.getString("levelVal");
                    mTvGrade.setText(level);
                    // content_experience takes the total as a long and levelVal as a string,
                    // matching the placeholder set in initView.
                    mTvExperience.setText(String.format(mContext.getString(R.string.content_experience), totalExperience, levelVal));
                    // Badges are rebuilt last, and only after every key above has parsed.
                    onAchievement(achievement.getDouble("achieve"), achievement.getInt("motionType"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 成就计算
     *
     * @param achieve    成就
     * @param motionType 运动类型
     */
    private void onAchievement(double achieve, int motionType) {
        // Rebuilds the badge list for one sport from the server's achieve value. Each badge starts
        // with its plain drawable and switches to its _2 drawable once achieve reaches its
        // threshold. The checks are nested, so badges unlock from the lowest up. A motionType
        // other than 1, 3 or 4 leaves the list empty, and the adapter is still notified, so the
        // row clears.
        if (achievement3s.size() > 0) achievement3s.clear();
        if (motionType == 1) {
            //跑步成就计算

            Achievement2 achievement6 = new Achievement2(getString(R.string.content_motion_run3), R.drawable.img_motion_run3, 3, 0, true);
            Achievement2 achievement5 = new Achievement2(getString(R.string.content_motion_run5), R.drawable.img_motion_run5, 5, 0, true);
            Achievement2 achievement4 = new Achievement2(getString(R.string.content_motion_run10), R.drawable.img_motion_run10, 10, 0, true);
            Achievement2 achievement3 = new Achievement2(getString(R.string.content_motion_run15), R.drawable.img_motion_run15, 15, 0, true);
            Achievement2 achievement2 = new Achievement2(getString(R.string.content_motion_run21w), R.drawable.img_motion_run21, 21, 0, true);
            Achievement2 achievement1 = new Achievement2(getString(R.string.content_motion_run42w), R.drawable.img_motion_run42, 42, 0, true);

            // Running thresholds are 3, 5, 10, 15, 21.0975 and 42.195. For example, achieve 12
            // passes 3, 5 and 10, so the first three badges switch to _2 and the last three stay
            // plain.
            if (achieve >= 3) {
                achievement6.setSrc(R.drawable.img_motion_run3_2);
                if (achieve >= 5) {
                    achievement5.setSrc(R.drawable.img_motion_run5_2);
                    if (achieve >= 10) {
                        achievement4.setSrc(R.drawable.img_motion_run10_2);
                        if (achieve >= 15) {
                            achievement3.setSrc(R.drawable.img_motion_run15_2);
                            if (achieve >= 21.0975) {
                                achievement2.setSrc(R.drawable.img_motion_run21_2);
                                if (achieve >= 42.195) {
                                    achievement1.setSrc(R.drawable.img_motion_run42_2);
                                }
                            }
                        }
                    }
                }
            }
            achievement3s.add(achievement6);
            achievement3s.add(achievement5);
            achievement3s.add(achievement4);
            achievement3s.add(achievement3);
            achievement3s.add(achievement2);
            achievement3s.add(achievement1);
        } else if (motionType == 3) {
            //跳绳成就计算
            Achievement2 achievement3 = new Achievement2(getString(R.string.content_motion_rope300), R.drawable.img_motion_rope300, 300, 0, true);
            Achievement2 achievement2 = new Achievement2(getString(R.string.content_motion_rope1000), R.drawable.img_motion_rope1000, 1000, 0, true);
            Achievement2 achievement1 = new Achievement2(getString(R.string.content_motion_rope2000), R.drawable.img_motion_rope2000, 2000, 0, true);

            // Rope checks use strict comparisons against 299, 999 and 1999, so both 300 and 299.5
            // unlock the first badge.
            if (achieve > 299) {
                achievement3.setSrc(R.drawable.img_motion_rope300_2);
                if (achieve > 999) {
                    achievement2.setSrc(R.drawable.img_motion_rope1000_2);
                    if (achieve > 1999) {
                        achievement1.setSrc(R.drawable.img_motion_rope2000_2);
                    }
                }
            }
            achievement3s.add(achievement3);
            achievement3s.add(achievement2);
            achievement3s.add(achievement1);
        } else if (motionType == 4) {
            //骑行成就计算
            Achievement2 achievement4 = new Achievement2(getString(R.string.content_motion_ride10), R.drawable.img_motion_ride10, 10, 0, true);
            Achievement2 achievement3 = new Achievement2(getString(R.string.content_motion_ride100), R.drawable.img_motion_ride100, 100000, 0, true);
            Achievement2 achievement2 = new Achievement2(getString(R.string.content_motion_ride1000), R.drawable.img_motion_ride1000, 1000000, 0, true);
            Achievement2 achievement1 = new Achievement2(getString(R.string.content_motion_ride10w), R.drawable.img_motion_ride10w, 100000000, 0, true);

            //里程成就判断
            if (achieve >= 10) {
                // The riding checks compare achieve with 10, 100, 1000 and 100000. For example,
                // achieve 150 unlocks the first two badges.
                achievement4.setSrc(R.drawable.img_motion_ride10_2);
                if (achieve >= 100) {
                    achievement3.setSrc(R.drawable.img_motion_ride100_2);
                    if (achieve >= 1000) {
                        achievement2.setSrc(R.drawable.img_motion_ride1000_2);
                        if (achieve >= 100000) {
                            achievement1.setSrc(R.drawable.img_motion_ride10w_2);
                        }
                    }
                }
            }
            // Badges appear left to right in the horizontal list in the order they are added.
            achievement3s.add(achievement4);
            achievement3s.add(achievement3);
            achievement3s.add(achievement2);
            achievement3s.add(achievement1);
        }
        achievementAdapter3.notifyDataSetChanged();
    }

    /**
     * 获取版本信息
     *
     * @param context 上下文
     * @return 版本号
     */
    private String getVersionName(Context context) {
        // Reads versionName from this app's own package, returning null when the lookup throws
        // NameNotFoundException.
        String versionName = null;
        try {
            PackageInfo pkgInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            versionName = pkgInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }


    @Override
    public void onDestroy() {
        // Clearing both flags makes pending replies and later refresh calls do nothing once the
        // fragment is gone.
        super.onDestroy();
        isSend = false;
        isRefresh = false;
    }

}
