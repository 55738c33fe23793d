/*
 * Builds one summary card per group of history records. Each card takes its records from the map,
 * using the integer key stored at the row's position in the ym list. The type given at
 * construction picks one branch for every row: 1 sums exercise count, calories and duration, 2
 * shows latest weight, change and average, and 3 shows blood-oxygen average, maximum and a main
 * value. Each card is labelled with the month of its group's first record and hosts a nested list
 * of that group's records, rebuilt by initHistory on every bind. The row count comes from the
 * map's size while binding indexes ym, so ym needs at least that many entries.
 */
package com.zaldafen.x_fitness_app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.entity.HistoryEntity;
import com.zaldafen.x_fitness_app.util.ToolUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.DoubleSummaryStatistics;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatisticalAdapter extends RecyclerView.Adapter<StatisticalAdapter.ViewHolder> {

    /**
     * Groups of records keyed by the integers held in ym; the adapter only reads it.
     */
    private Map<Integer, List<HistoryEntity>> map;

    /**
     * Row order: position n shows the group whose key is ym.get(n).
     */
    private ArrayList<Integer> ym = new ArrayList<>();
    private Context mContext;
    /**
     * Set only in the constructor, so all rows take the same branch; the exercise branch therefore
     * never has to undo the icons and labels the other branches set.
     */
    private int type;
    private DecimalFormat decimalFormat;//用于保留1位小数
    private DecimalFormat decimalFormat1;//用于保留0位小数

    /**
     * Holds only the adapter made by the latest initHistory call; each bound card gets its own.
     */
    private HistoryAdapter mHistoryAdapter;

    public StatisticalAdapter(Map<Integer, List<HistoryEntity>> map, ArrayList<Integer> ym, Context mContext, int type) {
        this.map = new HashMap<>();
        this.map = map;
        this.ym = ym;
        decimalFormat = new DecimalFormat("#.#");
        decimalFormat1 = new DecimalFormat("#");
        this.mContext = mContext;
        this.type = type;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.statical_item, viewGroup, false);
        final ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        int ymInt = ym.get(position);

        // A key of 0, or a key with no group in the map, leaves the card unbound, keeping whatever
        // it showed before.
        if (ymInt != 0) {

            if (map.get(ymInt) != null) {
                List<HistoryEntity> value = map.get(ymInt);

                if (type == 1) {//运动
                    double calorie = 0;
                    int time = 0;
                    for (int i = 0; i < value.size(); i++) {
                        HistoryEntity historyEntity = value.get(i);
                        // The calorie sum keeps fractions; the time sum is cast back to a whole
                        // number at every step.
                        calorie = calorie + historyEntity.getCalorie();
                        time = (int) (time + historyEntity.getTime());
                    }
                    String content;
                    // The training count is the number of records in the group.
                    holder.mTvNumberOfTraining.setText("" + value.size());
                    // Calories print with no decimals through "#", so 1234.6 prints as 1235.
                    holder.mTvMonthCalories.setText(decimalFormat1.format(calorie));
                    content = ToolUtil.transformationTime(time) + ToolUtil.transformationTime_MS(time);
                    holder.mTvMonthDuration.setText(content);
                } else if (type == 2) {//体脂称
                    double maxWeight = 0;
                    double minWeight = 0;
                    for (int i = 0; i < value.size(); i++) {
                        HistoryEntity historyEntity = value.get(i);

                        // The first record's weight fills the slot labelled as the latest weight,
                        // so this relies on groups ordered newest first; the last record's weight
                        // is the baseline for the change.
                        if (i == 0) {
                            maxWeight = historyEntity.getWeight();
                        }

                        if (value.size() - 1 == i) {
                            minWeight = historyEntity.getWeight();
                        }
                    }
                    holder.mImgMonthDuration.setImageResource(R.drawable.latest_weight_ioc);//最新体重
                    holder.mTvMonthDuration1.setText(R.string.content_latest_weight);
                    holder.mTvMonthDuration.setText(decimalFormat.format(maxWeight));
                    holder.mTvDurationUnit.setText("kg");

                    holder.mImgMonthCalories.setImageResource(R.drawable.weight_change_ioc);//体重变化
                    // Change is first minus last: weights 70.4, 71.0 and 72.2 give "-1.8", and
                    // their average prints as "71.2".
                    holder.mTvMonthCalories.setText(decimalFormat.format(maxWeight - minWeight));
                    holder.mTvCalorieUnit.setText("kg");
                    holder.mTvCaloriesMonthlyCalories.setText(R.string.content_weight_change);

                    holder.mImgNumberOfTraining.setImageResource(R.drawable.average_weight_ioc);
                    holder.mTvNumberOfTraining1.setText(R.string.content_average_weight);
                    DoubleSummaryStatistics summaryStatistics = value.stream().mapToDouble(o -> o.getWeight()).summaryStatistics();

                    holder.mTvNumberOfTrainingUnit.setText("kg");
                    holder.mTvNumberOfTraining.setText(decimalFormat.format(summaryStatistics.getAverage()));

                } else if (type == 3) {//血氧
                    // min stays 0 until a non-zero reading arrives, and after that only smaller
                    // non-zero readings replace it, so it ends as the lowest non-zero value, or 0
                    // when every reading is 0.
                    int max = 0, min = 0;
                    for (int i = 0; i < value.size(); i++) {
                        HistoryEntity historyEntity = value.get(i);

                        int bloodOxygenValue = historyEntity.getBloodOxygenValue();
                        if (max < bloodOxygenValue) {
                            max = bloodOxygenValue;
                        }
                        if (min == 0) {
                            min = bloodOxygenValue;
                        }
                        if (min > bloodOxygenValue && bloodOxygenValue != 0) {
                            min = bloodOxygenValue;
                        }
                    }
                    // The average counts zero readings: 97, 0, 95 and 99 average 72.75 and print
                    // "73", while max is 99 and min is 95.
                    DoubleSummaryStatistics summaryStatistics = value.stream().mapToDouble(o -> o.getBloodOxygenValue()).summaryStatistics();
                    holder.mImgMonthDuration.setImageResource(R.drawable.blood_oxygen_ioc);//平均血氧
                    holder.mTvMonthDuration1.setText(R.string.content_avg_blood_oxygen);
                    holder.mTvMonthDuration.setText(decimalFormat1.format(summaryStatistics.getAverage()));
                    holder.mTvDurationUnit.setText("%");

                    holder.mImgMonthCalories.setImageResource(R.drawable.blood_oxygen_ioc);//最大值
                    holder.mTvMonthCalories.setText("" + max);
                    holder.mTvCalorieUnit.setText("%");
                    holder.mTvCaloriesMonthlyCalories.setText(R.string.content_max_value);

                    holder.mImgNumberOfTraining.setImageResource(R.drawable.blood_oxygen_ioc);//主要值
                    holder.mTvNumberOfTraining1.setText(R.string.content_main_value);
                    holder.mTvNumberOfTrainingUnit.setText("%");

                    // The main value is the lowest non-zero reading; with none it falls back to
                    // max, which is then also 0.
                    if (min == 0) {
                        holder.mTvNumberOfTraining.setText("" + max);
                    } else {
                        holder.mTvNumberOfTraining.setText("" + min);
                    }
                }

                // Uses the default locale and time zone and reads the timestamp as milliseconds
                // since the epoch, printing the year and a two-digit month separated by a slash.
                SimpleDateFormat format = new SimpleDateFormat("yyyy/MM");
                // Groups must be non-empty, since the header month is read from the first record
                // only.
                String date = format.format(new Date(value.get(0).getTimestamp()));
                holder.mStaticalTvDate.setText("" + date);

                initHistory(holder, value);
            }

        }
    }

    /**
     * Gives the card's nested list a vertical layout, 300 ms change and move animations, and a new
     * HistoryAdapter over the group; this runs on every bind, so a recycled card shows its current
     * group.
     */
    public void initHistory(ViewHolder holder, List<HistoryEntity> value) {
        mHistoryAdapter = new HistoryAdapter(value, mContext);
        holder.mRecyclerViewHistory.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        holder.mRecyclerViewHistory.getItemAnimator().setChangeDuration(300);
        holder.mRecyclerViewHistory.getItemAnimator().setMoveDuration(300);
        holder.mRecyclerViewHistory.setAdapter(mHistoryAdapter);

    }

    @Override
    public int getItemCount() {
        // Both branches return the map's size; rows whose ym key is 0 still count but bind
        // nothing.
        if (map.size() == 0) {
            return 0;
        } else {
            return map.size();
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The slot names follow the exercise card, and types 2 and 3 reuse the same views for
         * weight or oxygen figures with their own icons, labels and units.
         */
        View bleView;
        ImageView mImgMonthDuration;
        TextView mTvMonthDuration;
        ImageView mImgMonthCalories;
        TextView mTvMonthCalories;
        ImageView mImgNumberOfTraining;
        TextView mTvNumberOfTraining;

        RecyclerView mRecyclerViewHistory;
        View mLayoutPage;
        TextView mTvCaloriesMonthlyCalories;
        TextView mTvMonthDuration1;
        TextView mTvNumberOfTraining1;
        TextView mTvCalorieUnit;
        TextView mTvNumberOfTrainingUnit;
        TextView mStaticalTvDate;
        TextView mTvDurationUnit;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            bleView = itemView;
            mImgMonthDuration = bleView.findViewById(R.id.img_month_duration);
            mTvMonthDuration = bleView.findViewById(R.id.tv_month_duration);
            mImgMonthCalories = bleView.findViewById(R.id.img_month_calories);
            mTvMonthCalories = bleView.findViewById(R.id.tv_month_calorie);
            mImgNumberOfTraining = bleView.findViewById(R.id.img_number_of_training);
            mTvNumberOfTraining = bleView.findViewById(R.id.tv_number_of_training);
            mRecyclerViewHistory = bleView.findViewById(R.id.recycler_view_history);

            mLayoutPage = bleView.findViewById(R.id.layout_page);
            mTvCaloriesMonthlyCalories = bleView.findViewById(R.id.tv_calories_monthly_calories);
            mTvMonthDuration1 = bleView.findViewById(R.id.tv_month_duration1);
            mTvNumberOfTraining1 = bleView.findViewById(R.id.tv_number_of_training1);
            mTvCalorieUnit = bleView.findViewById(R.id.tv_calorie_unit);
            mTvNumberOfTrainingUnit = bleView.findViewById(R.id.tv_number_of_training_unit);
            mStaticalTvDate = bleView.findViewById(R.id.statical_tv_date);
            mTvDurationUnit = bleView.findViewById(R.id.tv_duration_unit);
        }
    }
}
