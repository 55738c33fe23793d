/*
 * Turns a list of CardItem records into swipeable card pages: instantiateItem inflates one layout
 * per position, bind fills it by the item's type, and the CardView is kept in mViews for callers
 * of the CardAdapter methods. setCardItem and setCardItemHR change items at fixed positions and
 * call notifyDataSetChanged. Because getItemPosition answers POSITION_NONE, the pager then
 * rebuilds its pages and bind runs again with the new values. Each card's start button checks the
 * matching sensor through the shared ManagerServer, then either opens an activity or shows a
 * no-sensor popup that leads to device connection.
 */
package com.zaldafen.x_fitness_app.utils.viewPager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.ui.home.bloodOxygen.BloodOxygenSearchActivity;
import com.zaldafen.x_fitness_app.ui.home.bodyFat.BodyFatSearchActivity;
import com.zaldafen.x_fitness_app.ui.home.ride.RideActivity;
import com.zaldafen.x_fitness_app.ui.home.ropeSkipping.RopeSkippingActivity;
import com.zaldafen.x_fitness_app.ui.home.ropeSkipping.RopeSkippingActivity1;
import com.zaldafen.x_fitness_app.ui.home.sports.SportsActivity;
import com.zaldafen.x_fitness_app.ui.home.strengthTraining.StrengthTrainingActivity;
import com.zaldafen.x_fitness_app.ui.mine.device.DeviceConnectActivity;
import com.zaldafen.x_fitness_app.util.ManagerServer;
import com.zaldafen.x_fitness_app.util.ToolUtil;
import com.zaldafen.x_fitness_app.utils.MyDialog2;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * List order is part of the contract: several methods write to items 0 to 6 by position, so the
 * list handed to the constructor must keep the expected item at each place.
 */
public class CardPagerAdapter extends PagerAdapter implements CardAdapter {

    /**
     * One slot per item, created in the constructor; it holds a page's CardView while the page is
     * attached and null otherwise. It is never resized, so mData must not grow past its starting
     * size.
     */
    private List<CardView> mViews;
    private List<CardItem> mData;
    /**
     * Copied from the first inflated card's elevation; it stays 0 until then, so getBaseElevation
     * returns 0 before any page exists.
     */
    private float mBaseElevation;
    private Context mContext;
    private Activity mActivity;
    /**
     * Up to two decimals with trailing zeros dropped: 2.5 prints "2.5" and 1.234 prints "1.23".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.##");
    /**
     * One decimal, used for weights: 70.46 prints "70.5".
     */
    private DecimalFormat decimalFormat1 = new DecimalFormat("#.#");
    /**
     * Whole numbers only, used for calories: 120.6 prints "121".
     */
    private DecimalFormat decimalFormat2 = new DecimalFormat("#");
    /**
     * Shared connection hub; its managers decide both the icon states in setCardItem and where the
     * start button leads.
     */
    private ManagerServer managerServer;

    /**
     * datas is kept by reference, not copied, so later edits by the caller reach the pages on the
     * next redraw.
     */
    public CardPagerAdapter(Activity activity, Context context, List<CardItem> datas) {
        mActivity = activity;
        mContext = context;
        mData = datas;
        mViews = new ArrayList<>();
        managerServer = ManagerServer.getInstance(context);
        // Pre-fills mViews with nulls so instantiateItem can set any position without growing the
        // list.
        for (int i = 0; i < datas.size(); i++) {
            mViews.add(null);
        }
    }

    /**
     * Returns null for an index at or past the end; a negative index still throws.
     */
    public CardItem getCardItem(int index) {
        if (index >= mData.size()) {
            return null;
        }
        return mData.get(index);
    }

    /**
     * Replaces the item and redraws; index must already exist, since List.set does not append.
     */
    public void upCardItem(int index, CardItem ti) {
        mData.set(index, ti);
        this.notifyDataSetChanged();
    }

    /**
     * vendorIndex selects which sensor changed: 0 is heart rate, 1 the cadence and speed pair, 2
     * rope skipping; any other value only redraws. Index 0 touches positions up to 6, so the list
     * needs at least seven items.
     */
    public void setCardItem(int vendorIndex, boolean b, String bleName) {
        CardItem ti1 = mData.get(vendorIndex);
        // The heart-rate flag is copied onto every item except position 3, and only item 4 also
        // receives the device name.
        if (vendorIndex == 0) {
            //HR
            ti1.setHrConnect(b);
            mData.set(0, ti1);

            CardItem ti2 = mData.get(1);
            ti2.setHrConnect(b);
            mData.set(1, ti2);

            CardItem ti3 = mData.get(2);
            ti3.setHrConnect(b);
            mData.set(2, ti3);

            CardItem ti5 = mData.get(4);
            ti5.setHrConnect(b);
            ti5.setBleName(bleName);
            mData.set(4, ti5);

            CardItem ti6 = mData.get(5);
            ti6.setHrConnect(b);
            mData.set(5, ti6);

            CardItem ti7 = mData.get(6);
            ti7.setHrConnect(b);
            mData.set(6, ti7);
        } else if (2 == vendorIndex) {
            ti1.setRConnect(b);
            mData.set(2, ti1);
        } else if (1 == vendorIndex) {
            // b is ignored here; both flags are read back from the cadence and speed managers, so
            // one callback refreshes both icons.
            ti1.setCConnect(managerServer.mCDNCManager.isConnected());
            ti1.setsConnect(managerServer.mCDNSManager.isConnected());
            mData.set(1, ti1);
        }
        // Runs even for unknown vendorIndex values, and with POSITION_NONE it rebuilds every page.
        this.notifyDataSetChanged();
    }

    /**
     * Pushes one heart-rate reading to positions 0, 1, 2, 5 and 6; items 3 and 4 keep their old
     * value. Needs at least seven items.
     */
    public void setCardItemHR(int hr) {
        //HR
        CardItem ti1 = mData.get(0);
        ti1.setHr(hr);
        mData.set(0, ti1);

        CardItem ti2 = mData.get(1);
        ti2.setHr(hr);
        mData.set(1, ti2);

        CardItem ti3 = mData.get(2);
        ti3.setHr(hr);
        mData.set(2, ti3);

        CardItem ti5 = mData.get(5);
        ti5.setHr(hr);
        mData.set(5, ti5);

        CardItem ti6 = mData.get(6);
        ti6.setHr(hr);
        mData.set(6, ti6);
        this.notifyDataSetChanged();
    }


    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        try {
            view = LayoutInflater.from(container.getContext()).inflate(R.layout.view_pagera_dapter, container, false);
            container.addView(view);
            // If bind throws, the catch below returns the already added view and this position's
            // mViews slot stays null.
            bind(mData.get(position), view, position);

            CardView cardView = view.findViewById(R.id.cardView);

            // Only a card with non-zero elevation sets the base; if the layout gives 0, the check
            // repeats for every page.
            if (mBaseElevation == 0) {
                mBaseElevation = cardView.getCardElevation();
            }

            // Leaves room for the card to rise to eight times its base elevation; for example, a
            // base of 4 gives a maximum of 32.
            cardView.setMaxCardElevation(mBaseElevation * MAX_ELEVATION_FACTOR);
            mViews.set(position, cardView);
            return view;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            container.removeView((View) object);
            mViews.set(position, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills one freshly inflated page from item; it only raises alpha or shows and hides views, so
     * anything not touched keeps the layout's defaults. Types: 1 rope skipping, 2 body fat, 4
     * ride, 5 blood oxygen, 7 strength training, and any other value the run/walk layout.
     */
    private void bind(final CardItem item, View view, int position) {
        ImageView img_ioc = view.findViewById(R.id.img_ioc);
        TextView titleTextView = view.findViewById(R.id.titleTextView);
        titleTextView.setText(item.getTitle());

        Button btnStart = view.findViewById(R.id.btn_start);

        ImageView img_totalDistance = view.findViewById(R.id.img_totalDistance);
        TextView txt_titleDistance = view.findViewById(R.id.txt_titleDistance);
        TextView txt_totalDistance = view.findViewById(R.id.txt_totalDistance);
        TextView txt_totalDistanceUnit = view.findViewById(R.id.txt_totalDistanceUnit);

        ImageView img_calorie = view.findViewById(R.id.img_calorie);
        TextView txt_titleCalorie = view.findViewById(R.id.txt_titleCalorie);
        TextView txt_totalCalorie = view.findViewById(R.id.txt_totalCalorie);
        TextView txt_totalCalorieUnit = view.findViewById(R.id.txt_totalCalorieUnit);

        ImageView img_time = view.findViewById(R.id.img_time);
        TextView txt_titleTime = view.findViewById(R.id.txt_title_time);
        TextView txt_totalTime = view.findViewById(R.id.txt_totalTime);
        TextView txt_totalTimeUnit = view.findViewById(R.id.txt_totalTimeUnit);

        ImageButton ibt_multifunction = view.findViewById(R.id.ibt_multifunction);
        View ll_steps = view.findViewById(R.id.ll_steps);
        View ll_steps1 = view.findViewById(R.id.ll_steps1);

        TextView txt_titleSteps = view.findViewById(R.id.txt_titleSteps);

        ImageView img_heartRateIoc = view.findViewById(R.id.img_heartRateIoc);
        ImageView img_rope_skipIoc = view.findViewById(R.id.img_rope_skipIoc);
        ImageView img_cadenceDeviceIoc = view.findViewById(R.id.img_cadenceDeviceIoc);
        ImageView img_speedDeviceIoc = view.findViewById(R.id.img_speedDeviceIoc);
        ImageView img_bloodOxygenIoc = view.findViewById(R.id.img_bloodOxygenIoc);
        TextView txt_page_hr = view.findViewById(R.id.txt_page_hr);

        //Rope Skipping
        if (item.getType() == 1) {
            // The heart-rate icon is lit and the live value shown only while connected; otherwise
            // both keep the layout's state.
            if (item.isHrConnect()) {
                img_heartRateIoc.setAlpha(1.0f);
                txt_page_hr.setVisibility(View.VISIBLE);
                txt_page_hr.setText(item.getHr() + "");
            }
            ////显示跳绳图
            img_rope_skipIoc.setVisibility(View.VISIBLE);
            if (item.isrConnect()) {
                img_rope_skipIoc.setAlpha(1.0f);
            }
            img_ioc.setImageResource(R.drawable.rope_skip_ioc);
            // The distance slot is reused for the lap count.
            txt_totalDistanceUnit.setText(R.string.content_skipping_unit);
            img_totalDistance.setImageResource(R.drawable.total_laps_ioc);
            txt_titleDistance.setText(R.string.content_total_laps);
            txt_totalDistance.setText(item.getCount() + "");

            txt_totalCalorie.setText(decimalFormat2.format(item.getTotalCalorie()));
            // Both ToolUtil conversions of the same total time are joined into one string; the
            // ride, strength and run/walk pages do the same.
            txt_totalTime.setText(ToolUtil.transformationTime(item.getTotalTime()) + ToolUtil.transformationTime_MS(item.getTotalTime()));
        }
        //BodyFat
        else if (item.getType() == 2) {
            // Body fat hides the heart-rate icon and reuses all three slots for weights in one
            // unit: maximum, minimum and latest.
            img_heartRateIoc.setVisibility(View.GONE);
            img_ioc.setImageResource(R.drawable.body_fat1_ioc);
            txt_totalDistanceUnit.setText(R.string.content_body_fat_weight_unit);
            txt_totalCalorieUnit.setText(R.string.content_body_fat_weight_unit);
            txt_totalTimeUnit.setText(R.string.content_body_fat_weight_unit);
            img_totalDistance.setImageResource(R.drawable.last_measurement_ioc);
            txt_titleDistance.setText(R.string.content_max_weight);
            img_calorie.setImageResource(R.drawable.last_measurement_ioc);
            txt_titleCalorie.setText(R.string.content_min_weight);
            img_time.setImageResource(R.drawable.last_measurement_ioc);
            txt_titleTime.setText(R.string.content_last_time);

            txt_totalDistance.setText(decimalFormat1.format(item.getMaxWeight()) + "");
            // A minimum of 0 counts as no reading, so the maximum is shown instead: with max 70.46
            // and min 0, both slots print "70.5".
            if (item.getMinWeight() == 0) {
                txt_totalCalorie.setText(decimalFormat1.format(item.getMaxWeight()) + "");
            } else {
                txt_totalCalorie.setText(decimalFormat1.format(item.getMinWeight()) + "");
            }
            txt_totalTime.setText(decimalFormat1.format(item.getWeight()) + "");
            btnStart.setBackgroundResource(R.drawable.event_back_green);
        }
        //Ride
        else if (item.getType() == 4) {
            if (item.isHrConnect()) {
                img_heartRateIoc.setAlpha(1.0f);
                txt_page_hr.setVisibility(View.VISIBLE);
                txt_page_hr.setText(item.getHr() + "");
            }
            // Both sensor icons are shown, and each is lit only by its own flag, so a ride can
            // show just one of them lit.
            img_cadenceDeviceIoc.setVisibility(View.VISIBLE);
            img_speedDeviceIoc.setVisibility(View.VISIBLE);
            if (item.iscConnect()) {
                img_cadenceDeviceIoc.setAlpha(1.0f);
            }
            if (item.issConnect()) {
                img_speedDeviceIoc.setAlpha(1.0f);
            }

            img_ioc.setImageResource(R.drawable.ride_ioc);
            // Zero is written literally because the "#.##" pattern would print "0"; otherwise the
            // value is divided by 1000, so 2500 prints "2.5".
            if (item.getTotalDistance() == 0) {
                txt_totalDistance.setText("0.00");
            } else {
                txt_totalDistance.setText(decimalFormat.format(item.getTotalDistance() / 1000.00));
            }
            txt_totalCalorie.setText(decimalFormat2.format(item.getTotalCalorie()));
            txt_totalTime.setText(ToolUtil.transformationTime(item.getTotalTime()) + ToolUtil.transformationTime_MS(item.getTotalTime()));
        }
        //BloodOxygen
        else if (item.getType() == 5) {
            // getBleName() must not be null for type 5 items, or contains() throws and the rest of
            // the page is left unbound.
            if (item.isHrConnect() && (item.getBleName().contains("CL837") || item.getBleName().contains("DH921"))) {
                img_bloodOxygenIoc.setAlpha(1.0f);
            }
            // The heart-rate icon is hidden here and the blood-oxygen icon takes its place.
            img_heartRateIoc.setVisibility(View.GONE);
            img_bloodOxygenIoc.setVisibility(View.VISIBLE);
            img_ioc.setImageResource(R.drawable.blood_oxygen2_ioc);
            txt_totalDistanceUnit.setText(R.string.content_blood_oxygen_unit);
            txt_totalCalorieUnit.setText(R.string.content_blood_oxygen_unit);
            txt_totalTimeUnit.setText(R.string.content_blood_oxygen_unit);
            img_totalDistance.setImageResource(R.drawable.last_blood_oxygen_ioc);
            txt_titleDistance.setText(R.string.content_max_measured_value);
            img_calorie.setImageResource(R.drawable.last_blood_oxygen_ioc);
            txt_titleCalorie.setText(R.string.content_main_measured_value);
            img_time.setImageResource(R.drawable.last_blood_oxygen_ioc);
            txt_titleTime.setText(R.string.content_last_measurement);

            txt_totalDistance.setText(item.getMaxValue() + "");
            // As with body fat, a minimum of 0 means no reading and the maximum is repeated; the
            // third slot carries the average.
            if (item.getMinValue() == 0) {
                txt_totalCalorie.setText(item.getMaxValue() + "");
            } else {
                txt_totalCalorie.setText(item.getMinValue() + "");
            }
            txt_totalTime.setText(item.getAvgValue() + "");
            btnStart.setBackgroundResource(R.drawable.event_back_red);
        }
        //Strength Training
        else if (item.getType() == 7) {
            if (item.isHrConnect()) {
                img_heartRateIoc.setAlpha(1.0f);
                txt_page_hr.setVisibility(View.VISIBLE);
                txt_page_hr.setText(item.getHr() + "");
            }
            img_ioc.setImageResource(R.drawable.strength_training_ioc);
            // The distance slot shows the highest heart rate in bpm; the calorie and time slots
            // keep their usual meaning.
            txt_totalDistanceUnit.setText(R.string.content_bpm);
            img_totalDistance.setImageResource(R.drawable.heart_rate1_ioc);
            txt_titleDistance.setText(R.string.content_maximum_heart_rate);
            txt_totalDistance.setText(item.getMaxHr() + "");
            txt_totalCalorie.setText(decimalFormat2.format(item.getTotalCalorie()));
            txt_totalTime.setText(ToolUtil.transformationTime(item.getTotalTime()) + ToolUtil.transformationTime_MS(item.getTotalTime()));
        }
        //Run/Walk
        else {
            if (item.isHrConnect()) {
                img_heartRateIoc.setAlpha(1.0f);
                txt_page_hr.setVisibility(View.VISIBLE);
                txt_page_hr.setText(item.getHr() + "");
            }
            // Only the run/walk layout shows the step rows.
            ll_steps.setVisibility(View.VISIBLE);
            ll_steps1.setVisibility(View.VISIBLE);
            // Type 6 gets the walk icon; 3 and any other unlisted type get the run icon.
            if (item.getType() == 6) {
                img_ioc.setImageResource(R.drawable.walk_ioc);
            } else {
                img_ioc.setImageResource(R.drawable.run_ioc);
            }

            if (item.getTotalDistance() == 0) {
                txt_totalDistance.setText("0.00");
            } else {
                // Divided by 100000 instead of the ride's 1000, so 250000 prints "2.5"; zero again
                // shows as "0.00".
                txt_totalDistance.setText(decimalFormat.format(item.getTotalDistance() / 100000.00));
            }
            txt_totalCalorie.setText(decimalFormat2.format(item.getTotalCalorie()));
            txt_totalTime.setText(ToolUtil.transformationTime(item.getTotalTime()) + ToolUtil.transformationTime_MS(item.getTotalTime()));
            txt_titleSteps.setText(item.getSteps() + "");
        }

        // The sensor is checked at click time, not bind time, so a page bound while disconnected
        // still starts once a device connects. Any exception is logged and the click does nothing
        // more.
        btnStart.setOnClickListener(v -> {
            try {
                if (item.getType() == 1) {
                    if (managerServer.mJR201Manager.isConnected()) {
                        // clear() runs before the activity choice, even when the device-name check
                        // below fails.
                        managerServer.mJR201Manager.clear();
                        int findConnectTypeIndex = managerServer.findConnectTypeIndex(1);
                        // A JR203 device whose vendor entry at the type-1 connect index contains
                        // "lk" gets RopeSkippingActivity1; every other connected rope device gets
                        // RopeSkippingActivity. A bad index or a null name falls back to
                        // RopeSkippingActivity.
                        boolean lkDevice = false;
                        try {
                            lkDevice = managerServer.mJR201Manager.getBluetoothDevice() != null
                                    && managerServer.mJR201Manager.getBluetoothDevice().getName().contains("JR203")
                                    && (managerServer.vendors.get(findConnectTypeIndex).contains("lk"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (lkDevice) {
                            mContext.startActivity(new Intent(mContext, RopeSkippingActivity1.class));
                        } else {
                            mContext.startActivity(new Intent(mContext, RopeSkippingActivity.class));
                        }
                    } else {
                        // Passing type 1 makes the popup hide its cancel button.
                        showDialog(mContext, mContext.getString(R.string.content_no_sensors), mContext.getString(R.string.content_connect),mContext.getString(R.string.content_no_connect), item.getType());
                    }
                } else if (item.getType() == 2) {
                    // Body fat opens its search screen with no connection check, so it never
                    // reaches the popup.
                    mContext.startActivity(new Intent(mContext, BodyFatSearchActivity.class));
                } else if (item.getType() == 3) {
                    // Types 3 and 6 both need the wearable and differ only in the sports_Type
                    // extra, "1" or "6".
                    if (managerServer.mCL880WearManager.isConnected()) {
                        Intent intent = new Intent(mContext, SportsActivity.class);
                        intent.putExtra("sports_Type", "1");
                        mContext.startActivity(intent);
                    } else {
                        showDialog(mContext, mContext.getString(R.string.content_no_sensors), mContext.getString(R.string.content_connect),mContext.getString(R.string.content_no_connect), item.getType());
                    }
                } else if (item.getType() == 4) {
                    // Either cadence or speed alone is enough to start a ride.
                    if (managerServer.mCDNCManager.isConnected() || managerServer.mCDNSManager.isConnected()) {
                        mContext.startActivity(new Intent(mContext, RideActivity.class));
                    } else {
                        showDialog(mContext, mContext.getString(R.string.content_no_sensors), mContext.getString(R.string.content_connect),mContext.getString(R.string.content_no_connect), item.getType());
                    }
                } else if (item.getType() == 5) {
                    // This branch checks only that a device object with one of the two names
                    // exists, not whether it is connected. Its popup labels the second button with
                    // the cancel text.
                    if (managerServer.mCL880WearManager.getBluetoothDevice() != null && (
                            managerServer.mCL880WearManager.getBluetoothDevice().getName().contains("CL837") || managerServer.mCL880WearManager.getBluetoothDevice().getName().contains("DH921"))) {
                        mContext.startActivity(new Intent(mContext, BloodOxygenSearchActivity.class));
                    } else {
                        showDialog(mContext, mContext.getString(R.string.content_no_sensors), mContext.getString(R.string.content_connect) ,mContext.getString(R.string.content_cancel), item.getType());
                    }
                } else if (item.getType() == 6) {
                    if (managerServer.mCL880WearManager.isConnected()) {
                        Intent intent = new Intent(mContext, SportsActivity.class);
                        intent.putExtra("sports_Type", "6");
                        mContext.startActivity(intent);
                    } else {
                        showDialog(mContext, mContext.getString(R.string.content_no_sensors), mContext.getString(R.string.content_connect), mContext.getString(R.string.content_no_connect), item.getType());
                    }
                } else if (item.getType() == 7) {
                    if (managerServer.mCL880WearManager.isConnected()) {
                        mContext.startActivity(new Intent(mContext, StrengthTrainingActivity.class));
                    } else {
                        showDialog(mContext, mContext.getString(R.string.content_no_sensors), mContext.getString(R.string.content_connect), mContext.getString(R.string.content_no_connect), item.getType());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Opens the settings sheet for this card's type.
        ibt_multifunction.setOnClickListener(v -> showDialog(item.getType()));
    }

    /**
     * index is the card type; types outside 1 to 7 get an empty title. The dialog's close listener
     * is empty, so closing it has no effect here.
     */
    private void showDialog(int index) {
        String title = "";
        if (index == 1) {//Rope Skipping
            title = mContext.getString(R.string.content_rope_skipping_setting);
        } else if (index == 2) {//BodyFat
            title = mContext.getString(R.string.content_body_fat_scale_setting);
        } else if (index == 3) {//Sports
            title = mContext.getString(R.string.content_running_settings);
        } else if (index == 4) {//Ride
            title = mContext.getString(R.string.content_ride_settings);
        } else if (index == 5) {// BloodOxygen
            title = mContext.getString(R.string.content_blood_oxygen_setting);
        } else if (index == 6) {// Walk
            title = mContext.getString(R.string.content_walking_settings);
        } else if (index == 7) {// StrengthTraining
            title = mContext.getString(R.string.content_strength_training_settings);
        }

        final MyDialog2 dialog = new MyDialog2(mContext, R.style.mdialog, index, new MyDialog2.OncloseListener() {
            @Override
            public void onClick(boolean confirm) {
            }
        }).setTitle(title);
        // The window is sized after show(): a bottom sheet at full width and 97% of display
        // height, so a 2000 px display gives 1940 px.
        dialog.show();
        // With setCancelable(false) the back key cannot dismiss the sheet; only the dialog's own
        // controls can.
        dialog.setCancelable(false);
        Window dialogWindow = dialog.getWindow();
        Display d = mActivity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.height = (int) (d.getHeight() * .97);
        p.width = d.getWidth();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(p);
    }

    /**
     * Shows the no-sensor popup. XPopup's asConfirm takes the cancel label before the confirm
     * label, so title labels the cancel button and equipment_cancel the confirm button.
     */
    protected void showDialog(Context context, String content, String title, String equipment_cancel, final int index) {
        boolean showBottom2 = false;
        if (index == 1) {//jr201
            showBottom2 = true;
        }
        // with the cancel button hidden, the confirm button shows the connect text
        if (showBottom2) {
            equipment_cancel = title;
        }
        // isDestroyOnDismiss(true) frees the popup when it closes, so each call builds a new one.
        new XPopup.Builder(context)
                .isDestroyOnDismiss(true)
                .asConfirm(context.getString(R.string.content_no_sensors_title), content,title, equipment_cancel,
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                if (index == 1) {//Rope Skipping
                                    // Scanning is stopped before the connect screen opens, here
                                    // and in every cancel branch.
                                    managerServer.stopScan();
                                    Intent intent = new Intent(mContext, DeviceConnectActivity.class);
                                    intent.putExtra("DeviceType", "1");
                                    mContext.startActivity(intent);
                                } else if (index == 3) {//Sports
                                    Intent intent = new Intent(mContext, SportsActivity.class);
                                    intent.putExtra("sports_Type", "1");
                                    mContext.startActivity(intent);
                                } else if (index == 4) {//Ride
                                    mContext.startActivity(new Intent(mContext, RideActivity.class));
                                } else if (index == 6) {// Walk
                                    Intent intent = new Intent(mContext, SportsActivity.class);
                                    intent.putExtra("sports_Type", "6");
                                    mContext.startActivity(intent);
                                } else if (index == 7) {// StrengthTraining
                                    mContext.startActivity(new Intent(mContext, StrengthTrainingActivity.class));
                                }
                            }
                        }, new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        if (index == 1) {//Rope Skipping
                            managerServer.stopScan();
                            Intent intent = new Intent(mContext, DeviceConnectActivity.class);
                            intent.putExtra("DeviceType", "1");
                            mContext.startActivity(intent);
                        } else if (index == 3 || index == 6 || index == 7) {//Sports//Walk//Train
                            managerServer.stopScan();
                            Intent intent = new Intent(mContext, DeviceConnectActivity.class);
                            intent.putExtra("DeviceType", "2");
                            mContext.startActivity(intent);
                        } else if (index == 4) {//Ride
                            managerServer.stopScan();
                            Intent intent = new Intent(mContext, DeviceConnectActivity.class);
                            intent.putExtra("DeviceType", "6");
                            mContext.startActivity(intent);
                        }else if(index == 5){
                            managerServer.stopScan();
                            Intent intent = new Intent(mContext, DeviceConnectActivity.class);
                            intent.putExtra("DeviceType", "5");
                            mContext.startActivity(intent);
                        }
                    }
                }, showBottom2).show();

    }

}
