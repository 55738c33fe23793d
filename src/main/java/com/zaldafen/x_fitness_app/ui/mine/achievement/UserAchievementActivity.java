/*
 * Shows the user's achievement medals in three tabs (active, motion and burning), each a
 * RecyclerView whose AchievementAdapter is built over an in-memory list of Achievement groups, and
 * each group holds Achievement2 levels. initUI builds all three lists with zero progress, reads
 * the token from ManagerServer and requests the active data. The motion and calorie requests are
 * sent only when their tab is first tapped. Each OkHttp callback parses the JSON reply on its
 * worker thread, and code 200 hands the data to a handler that switches to the UI thread. That
 * handler writes the fetched total into the levels, swaps reached levels to their _2 drawables,
 * stores the reached count on the group and notifies the adapter; code 4030 sends the user to
 * LogInActivity, and isSend, cleared in onDestroy, makes late replies be closed unread.
 */
package com.zaldafen.x_fitness_app.ui.mine.achievement;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.adapter.AchievementAdapter;
import com.zaldafen.x_fitness_app.entity.Achievement;
import com.zaldafen.x_fitness_app.entity.Achievement2;
import com.zaldafen.x_fitness_app.ui.BaseActivity;
import com.zaldafen.x_fitness_app.ui.sign_up.LogInActivity;
import com.zaldafen.x_fitness_app.util.HttpUtil;
import com.zaldafen.x_fitness_app.util.ManagerServer;
import com.zaldafen.x_fitness_app.util.ToolUtil;
import com.zaldafen.x_fitness_app.utils.ActivityCollector;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAchievementActivity extends BaseActivity {
    /**
     * Index of the selected tab: 0 active, 1 motion, 2 burning. onSelected styles the tabs and
     * shows the list for this value, and each tab listener compares against it so that tapping the
     * current tab again does nothing.
     */
    private int mPosition = 0;
    /**
     * Filled from ManagerServer in initUI before any request is sent; every HttpUtil call passes
     * this value.
     */
    private String token = "";
    private ManagerServer managerServer;

    /**
     * One adapter per tab, each created over the matching list below; the response handlers change
     * that list and then call notifyDataSetChanged on its adapter.
     */
    private AchievementAdapter activeAdapter;
    private AchievementAdapter motionAdapter;
    private AchievementAdapter burningAdapter;

    /**
     * Filled once by the initRv methods in a fixed order, and the handlers address groups by
     * index: active 0 is the totalCard group and 1 the continueCard group; motion 0 is run, 1 rope
     * and 2 ride; burning has only index 0. Reordering the init code therefore breaks the updates.
     */
    private List<Achievement> activeAchievements = new ArrayList<>();
    private List<Achievement> motionAchievements = new ArrayList<>();
    private List<Achievement> burningAchievements = new ArrayList<>();

    /**
     * isMotion and isBurning start true and are cleared on the first tap of their tab, so each of
     * those requests is sent at most once per activity instance. isSend stays true until
     * onDestroy, and every callback checks it first.
     */
    private boolean isBurning = true, isMotion = true, isSend = true;

    private View mLlActiveAchievements, mLlSportsAchievements, mLlGreaseBurningAchievements, mImgToBack;
    private TextView mTvActiveAchievements, mTvSportsAchievements, mTvGreaseBurningAchievements;
    private RecyclerView mRvActive, mRvMotion, mRvBurning;
    private TextView mTvToTitle;

    /**
     * Nothing is read from the saved state; setup and the first request happen in initUI.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initUI() {
        ToolUtil.fullScreen(this);
        mTvToTitle = findViewById(R.id.tv_to_title);
        mTvToTitle.setText(R.string.content_user_achievement);
        mTvToTitle.setVisibility(View.VISIBLE);
        mImgToBack = findViewById(R.id.ll_return);
        mImgToBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mLlActiveAchievements = findViewById(R.id.ll_active_achievements);
        // This tab needs no request here because its data is fetched once at the end of initUI.
        mLlActiveAchievements.setOnClickListener(v -> {
            if (mPosition != 0) {
                mPosition = 0;
                onSelected();
            }
        });

        mTvActiveAchievements = findViewById(R.id.tv_active_achievements);

        mLlSportsAchievements = findViewById(R.id.ll_sports_achievements);
        mLlSportsAchievements.setOnClickListener(v -> {
            if (mPosition != 1) {
                mPosition = 1;
                onSelected();
                // Motion achievements are only requested the first time the tab is opened
                if (isMotion) {
                    // The flag is cleared before sending, so a slow or failed request is never
                    // repeated by tapping the tab again.
                    isMotion = false;
                    getAchieveGetMotion();
                }
            }
        });
        mTvSportsAchievements = findViewById(R.id.tv_sports_achievements);

        mLlGreaseBurningAchievements = findViewById(R.id.ll_grease_burning_achievements);
        mLlGreaseBurningAchievements.setOnClickListener(v -> {
            if (mPosition != 2) {
                mPosition = 2;
                onSelected();
                // Calorie achievements are only requested the first time the tab is opened
                if (isBurning) {
                    // Cleared before the request for the same reason as isMotion above.
                    isBurning = false;
                    getAchieveGetCalories();
                }
            }
        });

        mTvGreaseBurningAchievements = findViewById(R.id.tv_grease_burning_achievements);

        // The lists and adapters must exist before the request below, because its handler reads
        // activeAchievements by index and calls activeAdapter.
        initRvActive();
        initRvMotion();
        initRvBurning();

        managerServer = ManagerServer.getInstance(this);
        // Read once here; all three requests, including the lazy ones sent from the tab listeners,
        // reuse this value.
        token = managerServer.getToken();
        getAchieveGetActive();
        isSend = true;
    }

    /**
     * Builds the two active groups. The first has nine levels with goals 1, 3, 7, 15, 30, 90, 180,
     * 365 and 730, and the second has three levels with goals 90, 180 and 360. Each level starts
     * at 0 with its plain drawable, and achieveGetActive swaps in the _2 variants.
     */
    private void initRvActive() {

        List<Achievement2> achievement2s = new ArrayList<>();
        Achievement2 achievement = new Achievement2(getString(R.string.content_total_card), R.drawable.img_punch1, 1L, 0L, false);
        achievement2s.add(achievement);
        achievement = new Achievement2(getString(R.string.content_total_card3), R.drawable.img_punch3, 3L, 0L, false);
        achievement2s.add(achievement);
        achievement = new Achievement2(getString(R.string.content_total_card7), R.drawable.img_punch7, 7L, 0L, false);
        achievement2s.add(achievement);
        achievement = new Achievement2(getString(R.string.content_total_card15), R.drawable.img_punch15, 15L, 0L, false);
        achievement2s.add(achievement);
        achievement = new Achievement2(getString(R.string.content_total_card30), R.drawable.img_punch30, 30L, 0L, false);
        achievement2s.add(achievement);
        achievement = new Achievement2(getString(R.string.content_total_card90), R.drawable.img_punch90, 90L, 0L, false);
        achievement2s.add(achievement);
        achievement = new Achievement2(getString(R.string.content_total_card180), R.drawable.img_punch180, 180L, 0L, false);
        achievement2s.add(achievement);
        achievement = new Achievement2(getString(R.string.content_total_card365), R.drawable.img_punch365, 365L, 0L, false);
        achievement2s.add(achievement);
        achievement = new Achievement2(getString(R.string.content_total_card730), R.drawable.img_punch730, 730L, 0L, false);
        achievement2s.add(achievement);
        // The group is created with its level count and 0; achieveGetActive later calls setReal on
        // the group with the number of levels reached.
        Achievement achievement1 = new Achievement(1, getString(R.string.mine_punch_medal),
                achievement2s.size(), 0, achievement2s);
        activeAchievements.add(achievement1);

        achievement2s = new ArrayList<>();
        achievement = new Achievement2(getString(R.string.content_continue_card90), R.drawable.img_continue_card90, 90L, 0L, true);
        achievement2s.add(achievement);
        achievement = new Achievement2(getString(R.string.content_continue_card180), R.drawable.img_continue_card180, 180L, 0L, true);
        achievement2s.add(achievement);
        achievement = new Achievement2(getString(R.string.content_continue_card360), R.drawable.img_continue_card360, 360L, 0L, true);
        achievement2s.add(achievement);

        achievement1 = new Achievement(1, getString(R.string.content_active_medal),
                achievement2s.size(), 0, achievement2s);
        activeAchievements.add(achievement1);

        mRvActive = findViewById(R.id.rv_active);
        activeAdapter = new AchievementAdapter(this, activeAchievements);
        mRvActive.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRvActive.getItemAnimator().setChangeDuration(400);
        mRvActive.getItemAnimator().setMoveDuration(0);
        mRvActive.setAdapter(activeAdapter);
    }

    /**
     * Builds the motion groups in the order the handlers expect. Run has goals 3, 5, 10, 15, 21
     * and 42. Rope has goals 300, 1000 and 2000 and is built with an extra argument 1, which
     * ropeAchieveGetMotion sets to 2 for the 300 and 1000 levels once they are reached. Ride has
     * goals 10, 100, 1000 and 100000.
     */
    private void initRvMotion() {
        List<Achievement2> achievement2s = new ArrayList<>();
        Achievement2 achievement = new Achievement2(getString(R.string.content_motion_run3), R.drawable.img_motion_run3, 3L, 0L, true);
        achievement2s.add(achievement);
        achievement = new Achievement2(getString(R.string.content_motion_run5), R.drawable.img_motion_run5, 5L, 0L, true);
        achievement2s.add(achievement);
        achievement = new Achievement2(getString(R.string.content_motion_run10), R.drawable.img_motion_run10, 10L, 0L, true);
        achievement2s.add(achievement);
        achievement = new Achievement2(getString(R.string.content_motion_run15), R.drawable.img_motion_run15, 15L, 0L, true);
        achievement2s.add(achievement);
        achievement = new Achievement2(getString(R.string.content_motion_run21w), R.drawable.img_motion_run21, 21L, 0L, true);
        achievement2s.add(achievement);
        achievement = new Achievement2(getString(R.string.content_motion_run42w), R.drawable.img_motion_run42, 42L, 0L, true);
        achievement2s.add(achievement);
        Achievement achievement1 = new Achievement(1, getString(R.string.content_motion_run_medal),
                achievement2s.size(), 0, achievement2s);
        motionAchievements.add(achievement1);

        achievement2s = new ArrayList<>();
        achievement = new Achievement2(getString(R.string.content_motion_rope300), R.drawable.img_motion_rope300, 300L, 0L, true, 1);
        achievement2s.add(achievement);
        achievement = new Achievement2(getString(R.string.content_motion_rope1000), R.drawable.img_motion_rope1000, 1000L, 0L, true, 1);
        achievement2s.add(achievement);
        achievement = new Achievement2(getString(R.string.content_motion_rope2000), R.drawable.img_motion_rope2000, 2000L, 0L, true, 1);
        achievement2s.add(achievement);
        achievement1 = new Achievement(1, getString(R.string.content_motion_rope_medal),
                achievement2s.size(), 0, achievement2s);
        motionAchievements.add(achievement1);

        achievement2s = new ArrayList<>();
        achievement = new Achievement2(getString(R.string.content_motion_ride10), R.drawable.img_motion_ride10, 10L, 0L, true);
        achievement2s.add(achievement);
        achievement = new Achievement2(getString(R.string.content_motion_ride100), R.drawable.img_motion_ride100, 100L, 0L, true);
        achievement2s.add(achievement);
        achievement = new Achievement2(getString(R.string.content_motion_ride1000), R.drawable.img_motion_ride1000, 1000L, 0L, true);
        achievement2s.add(achievement);
        // Stored goal 100000; rideAchieveGetMotion unlocks this level only when the truncated
        // total is at least 100000.
        achievement = new Achievement2(getString(R.string.content_motion_ride10w), R.drawable.img_motion_ride10w, 100000L, 0L, true);
        achievement2s.add(achievement);
        achievement1 = new Achievement(1, getString(R.string.content_motion_ride_medal),
                achievement2s.size(), 0, achievement2s);
        motionAchievements.add(achievement1);

        mRvMotion = findViewById(R.id.rv_motion);
        motionAdapter = new AchievementAdapter(this, motionAchievements);
        mRvMotion.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRvMotion.getItemAnimator().setChangeDuration(400);
        mRvMotion.getItemAnimator().setMoveDuration(0);
        mRvMotion.setAdapter(motionAdapter);
    }

    /**
     * Builds the single burning group at index 0, with two levels whose stored goals are 5000 and
     * 20000.
     */
    private void initRvBurning() {
        List<Achievement2> achievement2s = new ArrayList<>();
        Achievement2 achievement = new Achievement2(getString(R.string.content_burning_grease5w), R.drawable.img_burning5w, 5000L, 0L, true);
        achievement2s.add(achievement);
        achievement = new Achievement2(getString(R.string.content_burning_grease20w), R.drawable.img_burning20w, 20000L, 0L, true);
        achievement2s.add(achievement);
        Achievement achievement1 = new Achievement(2, getString(R.string.content_burning_medal),
                achievement2s.size(), 0, achievement2s);
        burningAchievements.add(achievement1);

        mRvBurning = findViewById(R.id.rv_burning);
        burningAdapter = new AchievementAdapter(this, burningAchievements);
        mRvBurning.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRvBurning.getItemAnimator().setChangeDuration(400);
        mRvBurning.getItemAnimator().setMoveDuration(0);
        mRvBurning.setAdapter(burningAdapter);
    }

    /**
     * Requests the active totals. On success achieveGetActive updates the list; code 4030 ends the
     * session; any other code only logs the message.
     */
    private void getAchieveGetActive() {
        HttpUtil.sendAchieveGetActive(token, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request changes nothing, so the tab keeps its zero-progress
                // placeholders.
                if (!isSend) return;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // After onDestroy the response is closed without being read, so nothing touches
                // the finished activity's lists or views.
                if (!isSend) {
                    response.close();
                    return;
                }
                ResponseBody body = response.body();
                JSONObject jsonObject;
                try {
                    // body.string() reads the whole body. A read or parse error, or a missing code
                    // or message key, falls into the catch below and leaves the list unchanged;
                    // because message is read before branching, even a 200 reply without it is
                    // dropped.
                    jsonObject = new JSONObject(body.string());
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    if (code == 200) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // This runs on OkHttp's callback thread, which is why achieveGetActive
                        // posts its work to the UI thread.
                        achieveGetActive(data);
                    } else if (code == 4030) {
                        showToast(getString(R.string.user_non_existent));
                        ManagerServer.logOff();
                        startActivity(new Intent(UserAchievementActivity.this, LogInActivity.class));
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

    /**
     * Both keys are read before either group is touched, so if one key is missing the
     * JSONException is printed and neither group updates. Each value is applied only when it is
     * above 0; if both are zero or negative, the placeholders stay and the adapter is not
     * refreshed.
     */
    private void achieveGetActive(JSONObject data) {
        UserAchievementActivity.this.runOnUiThread(() -> {
            try {
                long totalCard = data.getLong("totalCard");
                long continueCard = data.getLong("continueCard");
                if (totalCard > 0) {
                    // Starts at 1 because level 0, with goal 1, is unlocked by any positive total,
                    // and its branch swaps the drawable without counting.
                    int completed = 1;
                    Achievement achievement = activeAchievements.get(0);
                    List<Achievement2> achievement2s = achievement.getAchievement2s();
                    Achievement2 achievement2;
                    // Every level gets totalCard as its progress. A level changes drawable only
                    // when i matches its branch and totalCard exceeds the goal minus one. For
                    // example, totalCard 10 unlocks i 0, 1 and 2 (goals 1, 3 and 7) and leaves
                    // completed at 3.
                    for (int i = 0; i < achievement2s.size(); i++) {
                        achievement2 = achievement2s.get(i);
                        achievement2.setReal(totalCard);
                        if (i == 0) {
                            achievement2.setSrc(R.drawable.img_punch1_2);
                        } else if (totalCard > 2 && i == 1) {
                            completed += 1;
                            achievement2.setSrc(R.drawable.img_punch3_2);
                        } else if (totalCard > 6 && i == 2) {
                            completed += 1;
                            achievement2.setSrc(R.drawable.img_punch7_2);
                        } else if (totalCard > 14 && i == 3) {
                            completed += 1;
                            achievement2.setSrc(R.drawable.img_punch15_2);
                        } else if (totalCard > 29 && i == 4) {
                            completed += 1;
                            achievement2.setSrc(R.drawable.img_punch30_2);
                        } else if (totalCard > 89 && i == 5) {
                            completed += 1;
                            achievement2.setSrc(R.drawable.img_punch90_2);
                        } else if (totalCard > 179 && i == 6) {
                            completed += 1;
                            achievement2.setSrc(R.drawable.img_punch180_2);
                        } else if (totalCard > 364 && i == 7) {
                            completed += 1;
                            achievement2.setSrc(R.drawable.img_punch365_2);
                        } else if (totalCard > 729 && i == 8) {
                            completed += 1;
                            achievement2.setSrc(R.drawable.img_punch730_2);
                        }
                        achievement2s.set(i, achievement2);
                    }
                    achievement.setReal(completed);
                    achievement.setAchievement2s(achievement2s);
                    activeAchievements.set(0, achievement);
                }

                if (continueCard > 0) {
                    // Starts at 0 because even the first continuous level needs 90. For example,
                    // continueCard 200 unlocks i 0 and 1 (goals 90 and 180) and gives completed 2.
                    int completed = 0;
                    Achievement achievement = activeAchievements.get(1);
                    List<Achievement2> achievement2s = achievement.getAchievement2s();
                    Achievement2 achievement2;
                    for (int i = 0; i < achievement2s.size(); i++) {
                        achievement2 = achievement2s.get(i);
                        achievement2.setReal(continueCard);
                        if (continueCard > 89 && i == 0) {
                            completed += 1;
                            achievement2.setSrc(R.drawable.img_continue_card90_2);
                        } else if (continueCard > 179 && i == 1) {
                            completed += 1;
                            achievement2.setSrc(R.drawable.img_continue_card180_2);
                        } else if (continueCard > 359 && i == 2) {
                            completed += 1;
                            achievement2.setSrc(R.drawable.img_continue_card360_2);
                        }
                        achievement2s.set(i, achievement2);
                    }
                    achievement.setReal(completed);
                    achievement.setAchievement2s(achievement2s);
                    activeAchievements.set(1, achievement);
                }
                // One refresh covers both groups and is skipped when neither value was positive.
                if (totalCard > 0 || continueCard > 0) {
                    activeAdapter.notifyDataSetChanged();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Same flow as getAchieveGetActive, but data is one number read with getLong; a data value
     * that can't be read as a number lands in the catch, and the tab stays unchanged.
     */
    private void getAchieveGetCalories() {
        HttpUtil.sendAchieveGetCalories(token, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!isSend) return;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!isSend) {
                    response.close();
                    return;
                }
                ResponseBody body = response.body();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(body.string());
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    if (code == 200) {
                        long data = jsonObject.getLong("data");
                        // achieveGetCalories posts the update to the UI thread, since this line
                        // still runs on the callback thread.
                        achieveGetCalories(data);
                    } else if (code == 4030) {
                        showToast(getString(R.string.user_non_existent));
                        ManagerServer.logOff();
                        startActivity(new Intent(UserAchievementActivity.this, LogInActivity.class));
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

    /**
     * Zero or negative data skips both the update and the refresh. Otherwise both levels get data
     * as progress, and because data is a long, the 499.9 and 1999.9 checks mean at least 500 for i
     * 0 and at least 2000 for i 1. For example, data 1200 unlocks only i 0 and stores completed 1.
     */
    private void achieveGetCalories(long data) {
        UserAchievementActivity.this.runOnUiThread(() -> {
            if (data > 0) {
                int completed = 0;
                Achievement achievement = burningAchievements.get(0);
                List<Achievement2> achievement2s = achievement.getAchievement2s();
                Achievement2 achievement2;
                for (int i = 0; i < achievement2s.size(); i++) {
                    achievement2 = achievement2s.get(i);
                    achievement2.setReal(data);
                    if (data > 499.9 && i == 0) {
                        completed += 1;
                        achievement2.setSrc(R.drawable.img_burning5w_2);
                    } else if (data > 1999.9 && i == 1) {
                        completed += 1;
                        achievement2.setSrc(R.drawable.img_burning20w_2);
                    }
                    achievement2s.set(i, achievement2);
                }

                achievement.setReal(completed);
                achievement.setAchievement2s(achievement2s);
                burningAchievements.set(0, achievement);
                burningAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Same flow again, with data read as a JSON array of per-type totals; a data value that is not
     * an array is caught, and the tab stays unchanged.
     */
    private void getAchieveGetMotion() {
        HttpUtil.sendAchieveGetMotion(token, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!isSend) return;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!isSend) {
                    response.close();
                    return;
                }
                ResponseBody body = response.body();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(body.string());
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    if (code == 200) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        achieveGetMotion(data);
                    } else if (code == 4030) {
                        showToast(getString(R.string.user_non_existent));
                        ManagerServer.logOff();
                        startActivity(new Intent(UserAchievementActivity.this, LogInActivity.class));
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

    /**
     * On the UI thread, routes each entry by motionType: 1 goes to the run group, 3 to rope and 4
     * to ride, while 2 and any other type are ignored. The helpers only change the list, so the
     * single notifyDataSetChanged after the loop refreshes all groups, even for an empty array. If
     * a type appears twice, the later entry overwrites the earlier one. An entry missing
     * motionType or total stops the loop in the catch: changes already made stay, but the refresh
     * is skipped.
     */
    private void achieveGetMotion(JSONArray data) {
        UserAchievementActivity.this.runOnUiThread(() -> {
            try {
                int length = data.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = data.getJSONObject(i);
                    int motionType = jsonObject.getInt("motionType");
                    double total = jsonObject.getDouble("total");
                    if (motionType == 1) {
                        runAchieveGetMotion(total);
                    } else if (motionType == 2) {
                        // No achievements are shown for this motion type
                    } else if (motionType == 3) {
                        ropeAchieveGetMotion(total);
                    } else if (motionType == 4) {
                        rideAchieveGetMotion(total);
                    }
                }
                motionAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Called only from achieveGetMotion's UI-thread block and never notifies the adapter itself.
     * The unrounded total is compared with goals 3, 5, 10, 15, 21.0975 and 42.195, but the
     * truncated value is stored as progress. For example, total 21.5 unlocks i 0 to 4, gives
     * completed 5 and shows 21, while 21.05 stops at i 3 with completed 4.
     */
    private void runAchieveGetMotion(double total) {
        if (total > 0) {
            int completed = 0;
            long total2 = (long) total;
            Achievement achievement = motionAchievements.get(0);
            List<Achievement2> achievement2s = achievement.getAchievement2s();
            for (int i = 0; i < achievement2s.size(); i++) {
                Achievement2 achievement2 = achievement2s.get(i);
                achievement2.setReal(total2);
                if (total >= 3 && i == 0) {
                    completed += 1;
                    achievement2.setSrc(R.drawable.img_motion_run3_2);
                } else if (total >= 5 && i == 1) {
                    completed += 1;
                    achievement2.setSrc(R.drawable.img_motion_run5_2);
                } else if (total >= 10 && i == 2) {
                    completed += 1;
                    achievement2.setSrc(R.drawable.img_motion_run10_2);
                } else if (total >= 15 && i == 3) {
                    completed += 1;
                    achievement2.setSrc(R.drawable.img_motion_run15_2);
                } else if (total >= 21.0975 && i == 4) {
                    completed += 1;
                    achievement2.setSrc(R.drawable.img_motion_run21_2);
                } else if (total >= 42.195 && i == 5) {
                    completed += 1;
                    achievement2.setSrc(R.drawable.img_motion_run42_2);
                }
                achievement2s.set(i, achievement2);
            }
            achievement.setReal(completed);
            achievement.setAchievement2s(achievement2s);
            motionAchievements.set(0, achievement);
        }
    }

    /**
     * Uses the truncated count for both the goal checks and the progress, so 999.9 counts as 999
     * and leaves the 1000 level locked. The 300 and 1000 levels also get setRopeBoolean(2) when
     * reached, and the group stores how many of the three levels were reached.
     */
    private void ropeAchieveGetMotion(double total) {
        if (total > 0) {
            int completed = 0;
            Achievement achievement = motionAchievements.get(1);
            List<Achievement2> achievement2s = achievement.getAchievement2s();
            Achievement2 achievement2;
            long total2 = (long) total;
            for (int i = 0; i < achievement2s.size(); i++) {
                achievement2 = achievement2s.get(i);
                achievement2.setReal(total2);
                if (total2 >= 300 && i == 0) {
                    completed += 1;
                    achievement2.setRopeBoolean(2);
                    achievement2.setSrc(R.drawable.img_motion_rope300_2);
                } else if (total2 >= 1000 && i == 1) {
                    completed += 1;
                    achievement2.setRopeBoolean(2);
                    achievement2.setSrc(R.drawable.img_motion_rope1000_2);
                } else if (total2 >= 2000 && i == 2) {
                    completed += 1;
                    achievement2.setSrc(R.drawable.img_motion_rope2000_2);
                }
                achievement2s.set(i, achievement2);
            }
            achievement.setReal(completed);
            achievement.setAchievement2s(achievement2s);
            motionAchievements.set(1, achievement);
        }
    }

    /**
     * Truncates the total before comparing it with goals 10, 100, 1000 and 100000. For example,
     * 150.7 becomes 150, unlocks i 0 and 1 and stores completed 2 on the group at index 2.
     */
    private void rideAchieveGetMotion(double total) {
        if (total > 0) {
            int completed = 0;
            Achievement achievement = motionAchievements.get(2);
            List<Achievement2> achievement2s = achievement.getAchievement2s();
            Achievement2 achievement2;
            long total2 = (long) total;
            for (int i = 0; i < achievement2s.size(); i++) {
                achievement2 = achievement2s.get(i);
                achievement2.setReal(total2);
                if (total2 >= 10 && i == 0) {
                    completed += 1;
                    achievement2.setSrc(R.drawable.img_motion_ride10_2);
                } else if (total2 >= 100 && i == 1) {
                    completed += 1;
                    achievement2.setSrc(R.drawable.img_motion_ride100_2);
                } else if (total2 >= 1000 && i == 2) {
                    completed += 1;
                    achievement2.setSrc(R.drawable.img_motion_ride1000_2);
                } else if (total2 >= 100000 && i == 3) {
                    completed += 1;
                    achievement2.setSrc(R.drawable.img_motion_ride10w_2);
                }
                achievement2s.set(i, achievement2);
            }
            achievement.setAchievement2s(achievement2s);
            achievement.setReal(completed);
            motionAchievements.set(2, achievement);
        }
    }

    /**
     * Restyles all three tabs from mPosition. The selected tab gets the my_indicator background
     * and main_txt color; the others lose their background (resource 0) and turn white, and only
     * the matching list stays visible. Values outside 0 to 2 change nothing, and since only the
     * tab listeners call this, initUI leaves the first styling to the layout.
     */
    private void onSelected() {
        if (mPosition == 0) {
            mLlActiveAchievements.setBackgroundResource(R.drawable.my_indicator);
            mTvActiveAchievements.setTextColor(getColor(R.color.main_txt));

            mLlSportsAchievements.setBackgroundResource(0);
            mTvSportsAchievements.setTextColor(getColor(R.color.white));

            mLlGreaseBurningAchievements.setBackgroundResource(0);
            mTvGreaseBurningAchievements.setTextColor(getColor(R.color.white));

            mRvActive.setVisibility(View.VISIBLE);
            mRvBurning.setVisibility(View.GONE);
            mRvMotion.setVisibility(View.GONE);
        } else if (mPosition == 1) {
            mLlActiveAchievements.setBackgroundResource(0);
            mTvActiveAchievements.setTextColor(getColor(R.color.white));

            mLlSportsAchievements.setBackgroundResource(R.drawable.my_indicator);
            mTvSportsAchievements.setTextColor(getColor(R.color.main_txt));

            mLlGreaseBurningAchievements.setBackgroundResource(0);
            mTvGreaseBurningAchievements.setTextColor(getColor(R.color.white));

            mRvMotion.setVisibility(View.VISIBLE);
            mRvActive.setVisibility(View.GONE);
            mRvBurning.setVisibility(View.GONE);
        } else if (mPosition == 2) {
            mLlActiveAchievements.setBackgroundResource(0);
            mTvActiveAchievements.setTextColor(getColor(R.color.white));

            mLlSportsAchievements.setBackgroundResource(0);
            mTvSportsAchievements.setTextColor(getColor(R.color.white));

            mLlGreaseBurningAchievements.setBackgroundResource(R.drawable.my_indicator);
            mTvGreaseBurningAchievements.setTextColor(getColor(R.color.main_txt));

            mRvActive.setVisibility(View.GONE);
            mRvMotion.setVisibility(View.GONE);
            mRvBurning.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Layout whose views initUI looks up by id.
     */
    @Override
    protected int layoutId() {
        return R.layout.activity_user_achievement;
    }

    /**
     * Clearing isSend makes callbacks that arrive after this point close their response and return
     * without posting UI work.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isSend = false;
    }
}
