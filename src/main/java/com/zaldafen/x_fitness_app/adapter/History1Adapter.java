/*
 * Binds a list of history records to RecyclerView rows, choosing the icon, title and shown figures
 * by each record's type code: 1 run, 2 ride, 3 rope skip, 4 body-fat scale, 5 blood oxygen, 6 walk
 * and 7 strength training, as the string resources name them. onCreateViewHolder inflates a row
 * and wires its click to the SportsCallback. The click looks up the record by the holder's
 * position at click time, and onBindViewHolder fills the views. Rows are recycled, so each bind
 * sets the visibility of the time, number and value views before it writes text. Durations and
 * dates are formatted by ToolUtil.
 */
package com.zaldafen.x_fitness_app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.adapter.callback.SportsCallback;
import com.zaldafen.x_fitness_app.entity.HistoryEntity;
import com.zaldafen.x_fitness_app.util.ToolUtil;

import java.text.DecimalFormat;
import java.util.List;

public class History1Adapter extends RecyclerView.Adapter<History1Adapter.ViewHolder> {

    /**
     * Kept as the given list, not a copy; binding and click lookups both index into it, so it must
     * match what the adapter was last notified about.
     */
    private List<HistoryEntity> historyEntities;
    private SportsCallback mSportsCallback;
    private Context context;

    /**
     * The '#' digits drop trailing zeros, so 2.50 prints as 2.5 and 3.00 as 3.
     */
    private DecimalFormat decimalFormat;//用于保留2位小数
    private DecimalFormat decimalFormat1;//用于保留1位小数

    public History1Adapter(List<HistoryEntity> historyEntities, SportsCallback mSportsCallback, Context context) {
        decimalFormat = new DecimalFormat("#.##");
        decimalFormat1 = new DecimalFormat("#.#");
        this.historyEntities = historyEntities;
        this.mSportsCallback = mSportsCallback;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.history1_item, viewGroup, false);
        final ViewHolder holder = new ViewHolder(view);
        // The position is read when the row is clicked rather than captured here, because the same
        // holder is later rebound to other rows.
        holder.mView.setOnClickListener(v -> {
            int position = holder.getPosition();
            // getPosition returns -1 (RecyclerView.NO_POSITION) when the holder is not tied to a
            // row, for example during removal; such clicks are ignored.
            if (position > -1) {
                HistoryEntity historyEntity = historyEntities.get(position);
                mSportsCallback.onSportsClick(historyEntity);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HistoryEntity historyEntity = historyEntities.get(position);

        String content;
        int sportType = historyEntity.getType();
        // A recycled row may last have shown a blood-oxygen record, which hides time and number
        // and shows the value view, so every other known type restores the time and number views
        // here; type 5 sets its own visibility below.
        if (sportType >= 1 && sportType <= 7 && sportType != 5) {
            holder.mTvHistoryTime.setVisibility(View.VISIBLE);
            holder.mTvHistoryNumber.setVisibility(View.VISIBLE);
            holder.mTvValue.setVisibility(View.GONE);
        }
        if (sportType == 1 || sportType == 6) {//1，跑步，6，步行
            if (sportType == 1) {
                holder.mImgHistoryIoc.setImageResource(R.drawable.run_ioc);
                holder.mTvHistoryTypeName.setText(R.string.content_run);

            } else if (sportType == 6) {
                holder.mImgHistoryIoc.setImageResource(R.drawable.walk_ioc);
                holder.mTvHistoryTypeName.setText(R.string.content_walk);
            }
            content = ToolUtil.transformationTime(historyEntity.getTime()) + ToolUtil.transformationTime_MS(historyEntity.getTime());
            holder.mTvHistoryTime.setText(content);

            // A zero distance is written as the literal "0.00km", where the formatter would print
            // "0km", since "#.##" drops zeros.
            if (historyEntity.getDistance() == 0) {
                holder.mTvHistoryNumber.setText("0.00km");
            } else {
                // Running and walking divide the distance by 100000: a stored 250000 gives 2.5 and
                // prints "2.5km".
                holder.mTvHistoryNumber.setText(decimalFormat.format(historyEntity.getDistance() / 100000.0) + "km");
            }

            content = ToolUtil.getYmd(historyEntity.getTimestamp());
            holder.mTvHistoryDate.setText(content);

        } else if (sportType == 2) {
            holder.mImgHistoryIoc.setImageResource(R.drawable.ride_ioc);
            holder.mTvHistoryTypeName.setText(R.string.content_ride);

            content = ToolUtil.transformationTime(historyEntity.getTime()) + ToolUtil.transformationTime_MS(historyEntity.getTime());
            holder.mTvHistoryTime.setText(content);

            if (historyEntity.getDistance() == 0) {
                holder.mTvHistoryNumber.setText("0.00km");
            } else {
                // Cycling divides by 1000 instead, so a stored 2500 prints "2.5km".
                holder.mTvHistoryNumber.setText(decimalFormat.format(historyEntity.getDistance() / 1000.0) + "km");
            }

            content = ToolUtil.getYmd(historyEntity.getTimestamp());
            holder.mTvHistoryDate.setText(content);

        } else if (sportType == 3) {
            holder.mImgHistoryIoc.setImageResource(R.drawable.rope_skip_ioc);
            holder.mTvHistoryTypeName.setText(R.string.rope_skip);

            content = ToolUtil.transformationSkippingTime(historyEntity.getTime());
            holder.mTvHistoryTime.setText(content);

            // Rope skipping shows a count instead of a distance: the laps value followed by a
            // localized unit string.
            holder.mTvHistoryNumber.setText(historyEntity.getNumberOfLaps() + context.getResources().getString(R.string.content_skipping_unit));

            content = ToolUtil.getYmd(historyEntity.getTimestamp());
            holder.mTvHistoryDate.setText(content);
        } else if (sportType == 4) {
            holder.mImgHistoryIoc.setImageResource(R.drawable.body_fat1_ioc);
            holder.mTvHistoryTypeName.setText(R.string.body_fat_scale);

            content = ToolUtil.getYmd(historyEntity.getTimestamp());
            holder.mTvHistoryDate.setText(content);

            // For the scale, the time view carries the weight to one decimal, so 62.34 prints
            // "62.3kg", and the number view carries a category.
            holder.mTvHistoryTime.setText(decimalFormat1.format(historyEntity.getWeight()) + "kg");
            // Standard is bucketed in half-open ranges: below 1.0 thin, 1.0 to under 1.1 normal,
            // 1.1 to under 1.2 overweight, 1.2 and up obese; 1.05 reads as normal.
            if (historyEntity.getStandard() < 1.0) {
                holder.mTvHistoryNumber.setText(R.string.content_thin);
            } else if (historyEntity.getStandard() < 1.1 && historyEntity.getStandard() >= 1.0) {
                holder.mTvHistoryNumber.setText(R.string.content_normal);
            } else if (historyEntity.getStandard() >= 1.1 && historyEntity.getStandard() < 1.2) {
                holder.mTvHistoryNumber.setText(R.string.content_overweight);
            } else if (historyEntity.getStandard() >= 1.2) {
                holder.mTvHistoryNumber.setText(R.string.content_obesity);
            }
        } else if (sportType == 5) {
            holder.mImgHistoryIoc.setImageResource(R.drawable.blood_oxygen2_ioc);
            holder.mTvHistoryTypeName.setText(R.string.content_blood_oxygen);
            content = ToolUtil.getYmd(historyEntity.getTimestamp());
            holder.mTvHistoryDate.setText(content);
            holder.mTvHistoryTime.setVisibility(View.GONE);
            holder.mTvHistoryNumber.setVisibility(View.GONE);
            holder.mTvValue.setVisibility(View.VISIBLE);
            // Blood oxygen shows a single percentage in the separate value view, so 98 becomes
            // "98%".
            holder.mTvValue.setText(historyEntity.getBloodOxygenValue() + "%");
        } else if (sportType == 7) {
            holder.mImgHistoryIoc.setImageResource(R.drawable.strength_training_ioc);
            holder.mTvHistoryTypeName.setText(R.string.content_strength_training);
            content = ToolUtil.transformationTime(historyEntity.getTime()) + ToolUtil.transformationTime_MS(historyEntity.getTime());
            holder.mTvHistoryTime.setText(content);

            content = ToolUtil.getYmd(historyEntity.getTimestamp());
            holder.mTvHistoryDate.setText(content);

            // Strength training has no distance, so the number view shows the maximum heart rate
            // after its label.
            holder.mTvHistoryNumber.setText(context.getString(R.string.content_maximum_heart_rate) + historyEntity.getMaxHr());
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows instead of failing.
        return historyEntities == null ? 0 : historyEntities.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View mView;
        ImageView mImgHistoryIoc;//图标
        TextView mTvHistoryTypeName;//类型名称
        TextView mTvHistoryDate;//日期
        TextView mTvHistoryNumber;//数量
        TextView mTvHistoryTime;//用时
        /**
         * Shown only for blood-oxygen rows; every other known type hides it.
         */
        TextView mTvValue;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mView = itemView;
            mImgHistoryIoc = mView.findViewById(R.id.img_history_ioc);
            mTvHistoryTypeName = mView.findViewById(R.id.tv_history_type_name);
            mTvHistoryDate = mView.findViewById(R.id.tv_history_date);
            mTvHistoryNumber = mView.findViewById(R.id.tv_history_number);
            mTvHistoryTime = mView.findViewById(R.id.tv_history_time);
            mTvValue = mView.findViewById(R.id.tv_value);
        }
    }

}
