/*
 * Builds the home screen's swipeable cards from a list of CardItem, inflating one shared layout
 * per page and filling it according to the item's type code. The card's start button uses that
 * same code to open a device or activity screen. mViews holds one slot per data item, filled in
 * instantiateItem and cleared after destroyItem, and its size is what getCount reports, so the
 * page count is fixed when the adapter is built. Because getItemPosition returns POSITION_NONE,
 * notifyDataSetChanged after upCardItem makes the ViewPager destroy and re-create every page with
 * the new data. upCardItem2 only changes the list, so its data shows up when pages are next
 * created.
 */
package com.zaldafen.x_fitness_app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.ui.home.bloodOxygen.BloodOxygenSearchActivity;
import com.zaldafen.x_fitness_app.ui.home.bodyFat.BodyFatSearchActivity;
import com.zaldafen.x_fitness_app.ui.home.ride.RideDeviceActivity;
import com.zaldafen.x_fitness_app.ui.home.ropeSkipping.RopeSkippingDeviceActivity;
import com.zaldafen.x_fitness_app.ui.home.run.RunActivity;
import com.zaldafen.x_fitness_app.ui.home.run.RunDeviceActivity;
import com.zaldafen.x_fitness_app.ui.home.strengthTraining.StrengthTrainingActivity;
import com.zaldafen.x_fitness_app.util.ToolUtil;
import com.zaldafen.x_fitness_app.utils.viewPager.CardItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HomeAdapter extends PagerAdapter {
    private List<CardItem> mData;
    private List<View> mViews;
    private Context mContext;

    /**
     * The data list is kept by reference, not copied, and mViews is pre-filled with one null per
     * item so the set calls in instantiateItem and destroyItem stay in bounds.
     */
    public HomeAdapter(List<CardItem> data, Context context) {
        mData = data;
        mContext = context;
        mViews = new ArrayList<View>();
        for (int i = 0; i < mData.size(); i++) {
            mViews.add(null);
        }
    }

    /**
     * 更新过后刷新
     *
     * @param position 位置
     * @param hrGraph  item
     */
    public void upCardItem(int position, CardItem hrGraph) {//更新
        // Replaces an existing slot only, so position must already be in range or List.set throws;
        // the page count never grows here.
        mData.set(position, hrGraph);
        notifyDataSetChanged();
    }

    /**
     * 更新但不刷新
     *
     * @param position 位置
     * @param hrGraph  item
     */
    public void upCardItem2(int position, CardItem hrGraph) {//更新
        mData.set(position, hrGraph);
    }

    /**
     * 获取指定位置的item，越界时返回null
     *
     * @param position 位置
     */
    public CardItem getCardItem(int position) {
        // Positions at or past the end give null instead of throwing.
        if (position >= mData.size())
            return null;
        return mData.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is reported as gone, so each refresh rebuilds all pages rather than reusing
        // them.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        if (mViews != null) {
            return mViews.size();
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull final ViewGroup container, final int itemPosition, @NonNull final Object object) {
        try {
            // Removal is posted to the container's message queue, so the view is detached and its
            // slot cleared after the pager's current pass rather than during it.
            container.post(new Runnable() {
                @Override
                public void run() {
                    container.removeView((View) object);
                    mViews.set(itemPosition, null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The layout is inflated without attaching and then added by hand, bound, and recorded in
        // its slot; any exception is printed and null is returned as the page object.
        try {
            View webView = LayoutInflater.from(container.getContext()).inflate(R.layout.view_pagera_dapter, container, false);
            container.addView(webView);
            bind(mData.get(position), webView);
            mViews.set(position, webView);
            return webView;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Types 1 and 4 use the ride panel (1 shows a count, 4 a distance), and types 2 and 5 reuse
     * that panel for measurements (2 weight, 5 average/max/min values). Every other type fills the
     * default sports fields, except type 7, which leaves the inflated layout as is.
     */
    private void bind(CardItem item, View view) {
        Button btn = view.findViewById(R.id.btn_home_start);
        TextView title_text = view.findViewById(R.id.tv_total_distance_title);
        if (item.getType() == 1 || item.getType() == 4) {
            view.findViewById(R.id.ll_home_sports).setVisibility(View.GONE);
            view.findViewById(R.id.ll_home_ride).setVisibility(View.VISIBLE);
            ImageView img_total_distance = view.findViewById(R.id.img_total_distance);
            TextView tv_total_distance = view.findViewById(R.id.tv_total_distance);
            TextView tv_ride_totalCalorie = view.findViewById(R.id.tv_ride_totalCalorie);
            TextView tv_ride_time = view.findViewById(R.id.tv_ride_time);
            if (item.getType() == 1) {
                title_text.setText(R.string.content_home_total_count);
                img_total_distance.setImageResource(R.drawable.img_count);
                tv_total_distance.setText(item.getCount() + "");
            } else {
                title_text.setText(R.string.content_home_total_distance);
                // Locale.US keeps a dot as the decimal separator whatever the device locale, e.g.
                // 3.456 becomes "3.46".
                tv_total_distance.setText(String.format(Locale.US, "%.2f", item.getTotalDistance()) + "");
            }
            tv_ride_totalCalorie.setText(String.format(Locale.US, "%.2f", item.getTotalCalorie()));
            // The time text joins two ToolUtil conversions of the same total time.
            tv_ride_time.setText(ToolUtil.transformationTime(item.getTotalTime()) + "" + ToolUtil.transformationTime_MS(item.getTotalTime()));
        } else if (item.getType() == 2 || item.getType() == 5) {
            view.findViewById(R.id.ll_home_sports).setVisibility(View.GONE);
            view.findViewById(R.id.ll_home_ride).setVisibility(View.VISIBLE);
            ImageView img_total_distance = view.findViewById(R.id.img_total_distance);
            TextView tv_total_distance = view.findViewById(R.id.tv_total_distance);
            TextView tv_ride_totalCalorie_title = view.findViewById(R.id.tv_ride_totalCalorie_title);
            ImageView img_ride_totalCalorie = view.findViewById(R.id.img_ride_totalCalorie);
            TextView tv_ride_totalCalorie = view.findViewById(R.id.tv_ride_totalCalorie);
            TextView tv_ride_time_title = view.findViewById(R.id.tv_ride_time_title);
            ImageView img_ride_time = view.findViewById(R.id.img_ride_time);
            ImageView img_ride_time2 = view.findViewById(R.id.img_ride_time2);
            TextView tv_ride_time = view.findViewById(R.id.tv_ride_time);
            // These defaults are set for both types, and the type 5 branch then overwrites the
            // title with its own string.
            img_ride_totalCalorie.setImageResource(R.drawable.img_max_weight);
            tv_ride_totalCalorie_title.setText(R.string.content_home_total_max_measured_value_kg);
            if (item.getType() == 2) {
                img_total_distance.setImageResource(R.drawable.img_body_fat2);
                tv_ride_totalCalorie_title.setText(R.string.content_home_total_max_measured_value_kg);
                title_text.setText(R.string.content_home_total_last_measured_value_kg);
                tv_ride_time_title.setText(R.string.content_home_total_min_measured_value_kg);
                tv_total_distance.setText(item.getWeight() + "");
                tv_ride_totalCalorie.setText(item.getMaxWeight() + "");
                tv_ride_time.setText(item.getMinWeight() + "");
            } else {
                img_total_distance.setImageResource(R.drawable.img_blood);
                tv_ride_totalCalorie_title.setText(R.string.content_home_total_max_measured_value_b);
                title_text.setText(R.string.content_home_total_last_measured_value_b);
                tv_ride_time_title.setText(R.string.content_home_total_min_measured_value_b);
                tv_total_distance.setText(item.getAvgValue() + "");
                tv_ride_totalCalorie.setText(item.getMaxValue() + "");
                tv_ride_time.setText(item.getMinValue() + "");
            }
            // The min row swaps its normal time icon for a second image view showing the
            // min-weight icon.
            img_ride_time.setVisibility(View.GONE);
            img_ride_time2.setImageResource(R.drawable.img_min_weight);
            img_ride_time2.setVisibility(View.VISIBLE);
        } else {
            TextView tv_Distance = view.findViewById(R.id.tv_total_distance);
            if (item.getType() != 7) {
                TextView tv_Calorie = view.findViewById(R.id.tv_totalCalorie);
                TextView tv_title_time = view.findViewById(R.id.tv_title_time);
                TextView tv_title_steps = view.findViewById(R.id.tv_title_steps);
                title_text.setText(R.string.content_home_total_distance);
                tv_Distance.setText(String.format(Locale.US, "%.2f", item.getTotalDistance()) + "");
                tv_Calorie.setText(String.format(Locale.US, "%.2f", item.getTotalCalorie()));
                tv_title_time.setText(ToolUtil.transformationTimeStr(item.getTotalTime()));
                tv_title_steps.setText(item.getSteps() + "");
            }
        }
        // The type is read when the button is tapped: 3 opens RunDeviceActivity, 6 opens
        // RunActivity with the string extra "6", and codes outside 1 to 7 do nothing. A failing
        // startActivity is printed, not thrown.
        btn.setOnClickListener(view1 -> {
            try {
                if (item.getType() == 1) {
                    mContext.startActivity(new Intent(mContext, RopeSkippingDeviceActivity.class));
                } else if (item.getType() == 2) {
                    mContext.startActivity(new Intent(mContext, BodyFatSearchActivity.class));
                } else if (item.getType() == 3) {
                    Intent intent = new Intent(mContext, RunDeviceActivity.class);
                    mContext.startActivity(intent);
                } else if (item.getType() == 4) {
                    mContext.startActivity(new Intent(mContext, RideDeviceActivity.class));
                } else if (item.getType() == 5) {
                    mContext.startActivity(new Intent(mContext, BloodOxygenSearchActivity.class));
                } else if (item.getType() == 6) {
                    Intent intent = new Intent(mContext, RunActivity.class);
                    intent.putExtra("sports_Type", "6");
                    mContext.startActivity(intent);
                } else if (item.getType() == 7) {
                    mContext.startActivity(new Intent(mContext, StrengthTrainingActivity.class));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
