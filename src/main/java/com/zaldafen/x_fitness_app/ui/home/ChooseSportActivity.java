/*
 * Screen that shows sport modes as icon-and-label tiles in a four-column grid, and closes when a
 * tile or the close view is tapped. initUI sets the title and close handler, applies full-screen
 * drawing, fetches the ManagerServer instance and fills the item list. It then binds that list to
 * a ModeAdapter, which reports taps back through onModeClick. The list is filled before the
 * adapter is created, since the adapter receives that same list, and later additions would need a
 * change notification to appear.
 */
package com.zaldafen.x_fitness_app.ui.home;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.adapter.ModeAdapter;
import com.zaldafen.x_fitness_app.adapter.callback.ModeCallback;
import com.zaldafen.x_fitness_app.adapter.callback.ModeItemEntity;
import com.zaldafen.x_fitness_app.ui.BaseActivity;
import com.zaldafen.x_fitness_app.util.ManagerServer;

import java.util.ArrayList;
import java.util.List;

public class ChooseSportActivity extends BaseActivity implements ModeCallback {
    private TextView mImgToBack;
    private TextView mTvToTitle;
    /**
     * Filled once by intiText with 17 entries; calling intiText again would append a second copy
     * of every tile.
     */
    List<ModeItemEntity> mList=new ArrayList<>();
    private ManagerServer managerServer;
    @Override
    protected int layoutId() {
        return R.layout.activity_choose_sport;
    }

    @Override
    protected void initUI() {
        mTvToTitle = findViewById(R.id.tv_to_title);
        mTvToTitle.setText(R.string.content_choose_sport);
        mTvToTitle.setVisibility(View.VISIBLE);
        mImgToBack = findViewById(R.id.tv_close);
        // The close control is a TextView found by tv_close, and tapping it finishes the activity
        // just as choosing a tile does.
        mImgToBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseSportActivity.this.finish();
            }
        });
        ChooseSportActivity.this.fullScreen(ChooseSportActivity.this);
        managerServer = ManagerServer.getInstance(this);
        intiText();
        intiRecyclerView();
    }
    /**
     * 设置全屏
     */
    private void fullScreen(Activity activity) {
        // Below API 19 the window is left untouched. API 19 and 20 get only a translucent status
        // bar, and API 21 and above make the bar fully transparent.
        if (Build.VERSION.SDK_INT >= 19) {
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = activity.getWindow();
                View decorView = window.getDecorView();
                //两个 flag 要结合使用，表示让应用的主体内容占用系统状态栏的空间
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                // setStatusBarColor only takes effect when the window draws system bar
                // backgrounds, so this flag is added before the color is set.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                attributes.flags |= flagTranslucentStatus;
                window.setAttributes(attributes);
            }
        }
    }
    /**
     * Each entry pairs a drawable with a string resource, and the order here is the order of the
     * tiles, so position 0 is run and position 16 is mountain climbing.
     */
    private void intiText(){

        ModeItemEntity modeItemEntity=new ModeItemEntity(R.drawable.run_ioc,R.string.content_run);
        mList.add(modeItemEntity);
        modeItemEntity=new ModeItemEntity(R.drawable.ride_ioc,R.string.content_ride);
        mList.add(modeItemEntity);
        modeItemEntity=new ModeItemEntity(R.drawable.strength_training_ioc,R.string.content_strength_training1);
        mList.add(modeItemEntity);
        modeItemEntity=new ModeItemEntity(R.drawable.mountain_biking_ioc,R.string.content_mountain_biking1);
        mList.add(modeItemEntity);
        modeItemEntity=new ModeItemEntity(R.drawable.badminton_ioc,R.string.content_badminton);
        mList.add(modeItemEntity);
        modeItemEntity=new ModeItemEntity(R.drawable.other_indoor_ioc,R.string.content_other_indoor1);
        mList.add(modeItemEntity);
        modeItemEntity=new ModeItemEntity(R.drawable.other_outdoor_ioc,R.string.content_other_outdoor1);
        mList.add(modeItemEntity);
        modeItemEntity=new ModeItemEntity(R.drawable.tennis_ioc,R.string.content_other_tennis);
        mList.add(modeItemEntity);
        modeItemEntity=new ModeItemEntity(R.drawable.mountain_skiing_ioc,R.string.content_mountain_skiing1);
        mList.add(modeItemEntity);
        modeItemEntity=new ModeItemEntity(R.drawable.walk_ioc,R.string.content_walk);
        mList.add(modeItemEntity);
        modeItemEntity=new ModeItemEntity(R.drawable.indoor_running_ioc,R.string.content_indoor_running1);
        mList.add(modeItemEntity);
        modeItemEntity=new ModeItemEntity(R.drawable.hiking_ioc,R.string.content_hiking);
        mList.add(modeItemEntity);
        modeItemEntity=new ModeItemEntity(R.drawable.skate_ioc,R.string.content_skate);
        mList.add(modeItemEntity);
        modeItemEntity=new ModeItemEntity(R.drawable.jogging_ioc,R.string.content_jogging);
        mList.add(modeItemEntity);
        modeItemEntity=new ModeItemEntity(R.drawable.rowing_ioc,R.string.content_rowing);
        mList.add(modeItemEntity);
        modeItemEntity=new ModeItemEntity(R.drawable.fencing_ioc,R.string.content_fencing);
        mList.add(modeItemEntity);
        modeItemEntity=new ModeItemEntity(R.drawable.mountain_climbing_ioc,R.string.content_mountain_climbing1);
        mList.add(modeItemEntity);
    }
    private void intiRecyclerView(){
        ModeAdapter modeAdapter=new ModeAdapter(mList,this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view_mode);
        // Four columns for 17 items give five rows: four full rows of four, then a last row
        // holding only the mountain climbing tile.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(modeAdapter);
    }

    /**
     * Left empty because all setup is done in initUI; savedInstanceState is not read.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Ignores position: any tile closes the screen without setting a result, so nothing here tells
     * a caller which sport was picked.
     */
    @Override
    public void onModeClick(int position) {
        ChooseSportActivity.this.finish();
    }
}
