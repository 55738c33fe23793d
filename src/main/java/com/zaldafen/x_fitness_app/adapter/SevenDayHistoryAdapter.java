/*
 * Lists daily history rows with calories, steps and a date from SportHistoryOf entries. Tapping a
 * row reports its adapter position to SevenDayCallback. isWatch decides whether calories are shown
 * as stored or divided by ten.
 */
package com.zaldafen.x_fitness_app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.adapter.callback.SevenDayCallback;
import com.zaldafen.x_fitness_app.entity.SportHistoryOf;
import com.zaldafen.x_fitness_app.util.ToolUtil;

import java.text.DecimalFormat;
import java.util.List;

public class SevenDayHistoryAdapter extends RecyclerView.Adapter<SevenDayHistoryAdapter.ViewHolder> {
    private List<SportHistoryOf> historyList;
    /**
     * The "#" pattern prints no fraction digits.
     */
    protected DecimalFormat decimalFormat = new DecimalFormat("#");
    private boolean isWatch = false;
    private SevenDayCallback mSevenDayCallback;
    private Context mContext;

    public SevenDayHistoryAdapter(List<SportHistoryOf> data, SevenDayCallback sevenDayCallback, Context context, boolean watch) {
        historyList = data;
        mSevenDayCallback = sevenDayCallback;
        mContext = context;
        isWatch = watch;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvCalorie; // 这是最近7天的卡路里
        TextView mTvDate; // 这是最近7天的卡路里日期
        TextView mTvHr; // 心率
        TextView mTvSteps; // 步数

        public ViewHolder(View view) {
            super(view);
            mTvHr = view.findViewById(R.id.tv_hr);
            mTvCalorie = view.findViewById(R.id.tv_calorie);
            mTvSteps = view.findViewById(R.id.tv_steps);
            mTvDate = view.findViewById(R.id.tv_date);
        }
    }

    @NonNull
    @Override
    public SevenDayHistoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.seven_days_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // The position is read at click time and passed on without a range check.
        holder.itemView.setOnClickListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            mSevenDayCallback.SevenDayClick(adapterPosition); //首页点击七天之前的数据
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull SevenDayHistoryAdapter.ViewHolder holder, int position) {
        SportHistoryOf sportHistorys = historyList.get(position);
        // Non-watch calories are divided by ten and shown whole, e.g. 1234 gives "123kcal".
        if (isWatch) {
            holder.mTvCalorie.setText(sportHistorys.getCalorie() + "kcal");
        } else {
            holder.mTvCalorie.setText(decimalFormat.format(sportHistorys.getCalorie() / 10) + "kcal");
        }
        holder.mTvSteps.setText(sportHistorys.getStep() + "");
        // 时间戳减去8小时偏移后再格式化
        String ymd1 = ToolUtil.getYmd1(sportHistorys.getUtc() - 8 * 60 * 60, mContext);
        holder.mTvDate.setText(ymd1);
    }

    @Override
    public int getItemCount() {
        return historyList == null ? 0 : historyList.size();
    }
}
