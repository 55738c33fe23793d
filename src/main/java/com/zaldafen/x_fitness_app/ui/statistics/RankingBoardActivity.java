/*
 * Shows a leaderboard screen with three tabs, time, calories and distance, each backed by its own
 * list, adapter and RecyclerView, of which onSelected keeps one visible. initUI loads the time
 * board at once, and the other two boards are requested the first time their tab is picked.
 * workoutRanking sends the request for the current position while a loading dialog is shown. Its
 * callback parses the JSON reply and passes the data array to onList, which appends rows on the UI
 * thread. A 4030 code logs the user off and opens the login screen instead.
 */
package com.zaldafen.x_fitness_app.ui.statistics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.adapter.RankingBoardAdapter;
import com.zaldafen.x_fitness_app.entity.ClockRanking;
import com.zaldafen.x_fitness_app.ui.BaseActivity;
import com.zaldafen.x_fitness_app.ui.sign_up.LogInActivity;
import com.zaldafen.x_fitness_app.util.HttpUtil;
import com.zaldafen.x_fitness_app.util.ManagerServer;
import com.zaldafen.x_fitness_app.util.ToolUtil;
import com.zaldafen.x_fitness_app.utils.ActivityCollector;
import com.zaldafen.x_fitness_app.utils.dialog.LogInLoadingDialog;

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

public class RankingBoardActivity extends BaseActivity {
    private View mImgToBack, mLlBoardTime, mLlBoardCalories, mLlBoardDistance;
    private TextView mTvBoardTime, mTvToTitle, mTvBoardCalories, mTvBoardDistance;
    private RecyclerView mRvRankingTime, mRvRankingCalorie,mRvRankingDistance;
    private LogInLoadingDialog rankingBoardDialog;
    /**
     * onList only appends to these same list objects, which initRecycler handed to the three
     * adapters, and then notifies the matching adapter.
     */
    private List<ClockRanking> clockRankings = new ArrayList<>();
    private List<ClockRanking> clockRankings2 = new ArrayList<>();

    private List<ClockRanking> clockRankings3 = new ArrayList<>();
    /**
     * Read by onSelected to pick the highlighted tab and the visible list, and by workoutRanking
     * to pick which board to request.
     */
    private int position = 1;//1：时间排行，2：热量排行,3：距离排行
    private ManagerServer managerServer;
    private String token;
    /**
     * caloriesBoardUnrequested and distanceBoardUnrequested stay true until the calorie board (2)
     * and the distance board (3) are first requested. They are cleared before the request, so a
     * failed load is not retried in this activity. isSend turns false in onDestroy, so late
     * network callbacks do nothing.
     */
    private boolean caloriesBoardUnrequested = true, distanceBoardUnrequested = true, isSend = true;
    private RankingBoardAdapter mRankingBoardAdapter, mRankingBoardAdapter2, mRankingBoardAdapter3;

    @Override
    protected int layoutId() {
        return R.layout.activity_ranking_board;
    }

    @Override
    protected void initData(Bundle savedInstanceStat) {

    }

    @Override
    protected void initUI() {
        ToolUtil.fullScreen(this);
        mTvToTitle = findViewById(R.id.tv_to_title);
        mTvToTitle.setText(R.string.ranking_board_title);
        mTvToTitle.setVisibility(View.VISIBLE);
        mImgToBack = findViewById(R.id.ll_return);
        mImgToBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mLlBoardTime = findViewById(R.id.ll_board_time);
        // The time board is already loaded in initUI, so picking this tab only switches the view
        // and never sends a request.
        mLlBoardTime.setOnClickListener(view -> {
            if (position!=1){
                position =1;
                onSelected();
            }
        });
        mTvBoardTime = findViewById(R.id.tv_board_time);
        mLlBoardCalories = findViewById(R.id.ll_board_calories);
        mLlBoardCalories.setOnClickListener(view -> {
            if (position!=2){
                position = 2;
                onSelected();
                // Reached only when the tab actually changes, so tapping the calories tab while it
                // is already shown does nothing.
                if (caloriesBoardUnrequested){
                    caloriesBoardUnrequested=false;
                    rankingBoardDialog.onShow();
                    workoutRanking();
                }
            }
        });
        mTvBoardCalories = findViewById(R.id.tv_board_calories);

        mLlBoardDistance = findViewById(R.id.ll_board_distance);
        mLlBoardDistance.setOnClickListener(view -> {
            if (position!=3){
                position = 3;
                onSelected();
                if (distanceBoardUnrequested){
                    distanceBoardUnrequested = false;
                    rankingBoardDialog.onShow();
                    workoutRanking();
                }
            }
        });
        mTvBoardDistance = findViewById(R.id.tv_board_distance);
        initRecycler();

        managerServer = ManagerServer.getInstance(this);
        // The token is read once here, and every request this activity makes sends this value.
        token = managerServer.getToken();

        // Set before the first request so that its callback is handled rather than skipped.
        isSend = true;
        initClockDialog();
        rankingBoardDialog.onShow();
        // Position is still 1 here, so this loads the time board. The reply dismisses the dialog,
        // so the dialog must exist first.
        workoutRanking();
    }

    private void initRecycler() {
        mRvRankingTime = findViewById(R.id.rv_ranking_time);
        mRvRankingTime.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRvRankingTime.getItemAnimator().setChangeDuration(0);
        mRvRankingTime.getItemAnimator().setMoveDuration(0);
        // The third argument is the board number, matching position 1, 2 or 3 for the lists below.
        mRankingBoardAdapter = new RankingBoardAdapter(this, clockRankings,1);
        mRvRankingTime.setAdapter(mRankingBoardAdapter);

        mRvRankingCalorie = findViewById(R.id.rv_ranking_calorie);
        mRvRankingCalorie.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRvRankingCalorie.getItemAnimator().setChangeDuration(0);
        mRvRankingCalorie.getItemAnimator().setMoveDuration(0);
        mRankingBoardAdapter2 = new RankingBoardAdapter(this, clockRankings2,2);
        mRvRankingCalorie.setAdapter(mRankingBoardAdapter2);

        mRvRankingDistance = findViewById(R.id.rv_ranking_distance);
        mRvRankingDistance.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        mRvRankingDistance.getItemAnimator().setChangeDuration(0);
        mRvRankingDistance.getItemAnimator().setMoveDuration(0);
        mRankingBoardAdapter3 = new RankingBoardAdapter(this,clockRankings3,3);
        mRvRankingDistance.setAdapter(mRankingBoardAdapter3);

    }

    /**
     * Highlights the tab for position with the indicator drawable and main_txt colour. It clears
     * the other two backgrounds with resource 0, gives them white text, and shows only the
     * matching RecyclerView. Any position other than 1 or 2 is treated as the distance board.
     */
    private void onSelected() {
        if (position == 1) {
            mLlBoardTime.setBackgroundResource(R.drawable.my_indicator);
            mTvBoardTime.setTextColor(getColor(R.color.main_txt));
            mLlBoardCalories.setBackgroundResource(0);
            mTvBoardCalories.setTextColor(getColor(R.color.white));
            mLlBoardDistance.setBackgroundResource(0);
            mTvBoardDistance.setTextColor(getColor(R.color.white));

            mRvRankingTime.setVisibility(View.VISIBLE);
            mRvRankingCalorie.setVisibility(View.GONE);
            mRvRankingDistance.setVisibility(View.GONE);

        } else if (position==2){
            mLlBoardTime.setBackgroundResource(0);
            mTvBoardTime.setTextColor(getColor(R.color.white));
            mLlBoardCalories.setBackgroundResource(R.drawable.my_indicator);
            mTvBoardCalories.setTextColor(getColor(R.color.main_txt));
            mLlBoardDistance.setBackgroundResource(0);
            mTvBoardDistance.setTextColor(getColor(R.color.white));

            mRvRankingCalorie.setVisibility(View.VISIBLE);
            mRvRankingTime.setVisibility(View.GONE);
            mRvRankingDistance.setVisibility(View.GONE);

        }else {
            mLlBoardTime.setBackgroundResource(0);
            mTvBoardTime.setTextColor(getColor(R.color.white));
            mLlBoardCalories.setBackgroundResource(0);
            mTvBoardCalories.setTextColor(getColor(R.color.white));
            mLlBoardDistance.setBackgroundResource(R.drawable.my_indicator);
            mTvBoardDistance.setTextColor(getColor(R.color.main_txt));
            mRvRankingDistance.setVisibility(View.VISIBLE);
            mRvRankingTime.setVisibility(View.GONE);
            mRvRankingCalorie.setVisibility(View.GONE);
        }
    }

    private void workoutRanking(){
        // position is copied now because the user may switch tabs before the reply arrives, so the
        // callback fills the board that was asked for, not the one shown at that moment.
        final int board = position;
        HttpUtil.sendWorkoutRanking(token, board, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!isSend) return;
                // The one dialog is shared by all boards, so any reply or failure closes it.
                rankingBoardDialog.onDismiss();
                showToast(getString(R.string.content_loading_error));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!isSend) {
                    // The discarded response is still closed so that its connection and body are
                    // released.
                    response.close();
                    return;
                }
                rankingBoardDialog.onDismiss();
                ResponseBody responseBody = response.body();
                try {
                    String responseStr = responseBody.string();
                    JSONObject jsonObject = new JSONObject(responseStr);
                    int code = jsonObject.getInt("code");
                    // getString throws JSONException when the message key is missing, so such a
                    // reply ends in the error toast below even if code is 200.
                    jsonObject.getString("message");

                    // Only 200 reads the data array, 4030 logs the user off, and every other code
                    // shows the refresh error.
                    if (code == 200) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        onList(jsonArray, board);
                    } else if (code == 4030) {
                        showToast(getString(R.string.user_non_existent));
                        ManagerServer.logOff();
                        startActivity(new Intent(RankingBoardActivity.this, LogInActivity.class));
                        ActivityCollector.removeActivitiesForLogin();
                    } else {
                        showToast(getString(R.string.content_renovate_error2));
                    }

                } catch (IOException | JSONException e) {
                    showToast(getString(R.string.content_renovate_error2));
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Rows are appended and the lists are never cleared. Each board is meant to be filled once per
     * activity. position is the board that was requested, which may no longer be the one shown.
     */
    private void onList(JSONArray data, int position){
        // Rows are added and notifyDataSetChanged is called on the UI thread, since RecyclerView
        // adapters must be changed there.
        runOnUiThread(()->{
            String userName;
            String avatarPath;
            ClockRanking clockRanking = null;

            try {
                int length = data.length();
                for(int i=0;i<length;i++){
                    JSONObject itemData = data.getJSONObject(i);
                    userName = itemData.getString("userName");
                    avatarPath = itemData.getString("avatarPath");

                    if (position == 1) {
                       // Time totals are divided by 60 with integer division, so a total of 125
                       // becomes 2, while calorie and distance totals keep their fraction as
                       // doubles and use the other ClockRanking constructor.
                       long total = itemData.getLong("total");
                        long minutes = total / 60;
                        clockRanking = new ClockRanking(userName,avatarPath,minutes);
                    }else {
                        double total = itemData.getDouble("total");
                        clockRanking = new ClockRanking(userName,avatarPath,total);
                    }
                    if (position==1){
                        clockRankings.add(clockRanking);
                    }else if(position==2){
                        clockRankings2.add(clockRanking);
                    }else {
                        clockRankings3.add(clockRanking);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (position==1){
                mRankingBoardAdapter.notifyDataSetChanged();
            }else if (position==2){
                mRankingBoardAdapter2.notifyDataSetChanged();
            }else {
                mRankingBoardAdapter3.notifyDataSetChanged();
            }
        });
    }

    /**
     * Built once in initUI before the first request and set not cancelable, also not by an outside
     * touch, so it stays until a request callback calls onDismiss.
     */
    private void initClockDialog() {
        LogInLoadingDialog.Builder loadBuilder = new LogInLoadingDialog.Builder(this)
                .setMessage(getString(R.string.ranking_loading))
                .setCancelable(false)
                .setCancelOutside(false);
        rankingBoardDialog = loadBuilder.create();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // From here on, callbacks still in flight return early instead of touching the dialog or
        // the lists.
        isSend = false;
    }
}
