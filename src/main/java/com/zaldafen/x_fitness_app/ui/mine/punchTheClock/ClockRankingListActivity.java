/*
 * Loads the punch-in ranking and shows it in a vertical list. initUI sets up the RecyclerView with
 * an adapter built on clockRankings, and then getCardRanking requests the ranking with the stored
 * token. onList parses a successful reply on the UI thread into ClockRanking entries. It appends
 * them to that same list and then tells the adapter to redraw. isSend keeps replies that arrive
 * after the screen is destroyed from touching it.
 */
package com.zaldafen.x_fitness_app.ui.mine.punchTheClock;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

public class ClockRankingListActivity extends BaseActivity {

    private TextView mTvToTitle;
    private View mImgToBack;
    private RecyclerView mRecyclerView;
    private RankingBoardAdapter mRankingBoardAdapter;
    /**
     * The adapter is built from this list, and onList appends to it rather than replacing it
     * before notifying the adapter.
     */
    private List<ClockRanking> clockRankings = new ArrayList<>();
    private boolean isSend = false;

    @Override
    protected int layoutId() {
        return R.layout.activity_clock_ranking_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initUI() {
        ToolUtil.fullScreen(ClockRankingListActivity.this);
        mTvToTitle = findViewById(R.id.tv_to_title);
        mTvToTitle.setText(R.string.ranking_board_title);
        mTvToTitle.setVisibility(View.VISIBLE);
        mImgToBack = findViewById(R.id.ll_return);
        mImgToBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRecyclerView = findViewById(R.id.rv_ranking_clock);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(ClockRankingListActivity.this, LinearLayoutManager.VERTICAL, false));
        // Zero change and move durations make a refresh redraw at once, without item animations.
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        mRecyclerView.getItemAnimator().setMoveDuration(0);

        mRankingBoardAdapter = new RankingBoardAdapter(ClockRankingListActivity.this, clockRankings, 0);
        mRecyclerView.setAdapter(mRankingBoardAdapter);

        // Set before the request, so a quick reply is not dropped.
        isSend = true;
        getCardRanking();
    }

    private void getCardRanking() {
        // Old entries are dropped before each request, so a reload does not duplicate rows.
        if(clockRankings.size() > 0) clockRankings.clear();
        final ManagerServer instance = ManagerServer.getInstance(this);
        HttpUtil.sendGetCardRanking(instance.getToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged, and the list stays as it was.
                Log.d("", "onFailure: ");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // After onDestroy the body is closed unread.
                if(!isSend) {
                    response.close();
                    return;
                }
                final ResponseBody body = response.body();
                try {
                    final JSONObject jsonObject = new JSONObject(body.string());
                    final int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    if(code == 200){
                        final JSONArray data = jsonObject.getJSONArray("data");
                        onList(data);
                    } else if(code == 4030){
                        showToast(getString(R.string.user_non_existent));
                        ManagerServer.logOff();
                        startActivity(new Intent(ClockRankingListActivity.this, LogInActivity.class));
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
     * Reads userName, avatarPath and total from each object. A bad entry stops the loop, but rows
     * already added stay. The adapter is still notified, because that call sits outside the try.
     */
    private void onList(JSONArray data) {
        runOnUiThread(() -> {
            try {
                ClockRanking statisticalRanking;
                String nickName;
                long total;
                String headPortrait;
                final int len = data.length();
                for (int i = 0; i < len; i++) {
                    JSONObject rankings = data.getJSONObject(i);
                    nickName = rankings.getString("userName");
                    headPortrait = rankings.getString("avatarPath");
                    total = rankings.getLong("total");
                    statisticalRanking = new ClockRanking(nickName, headPortrait, total);
                    clockRankings.add(statisticalRanking);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mRankingBoardAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Clearing isSend makes any later successful reply close its body and return.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isSend = false;
    }
}
