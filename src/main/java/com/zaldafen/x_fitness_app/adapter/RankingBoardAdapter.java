/*
 * Shows a ranking list in the order given, with no sorting here. Rows 0 to 2 get medal icons and
 * avatar frames, and later rows show a numeric rank. The trailing total is chosen by mSelected at
 * construction: 0 clock-in days, 1 minutes, 2 calories, and any other value distance.
 */
package com.zaldafen.x_fitness_app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.entity.ClockRanking;
import com.zaldafen.x_fitness_app.util.ToolUtil;
import com.zaldafen.x_fitness_app.utils.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RankingBoardAdapter  extends RecyclerView.Adapter<RankingBoardAdapter.ViewHolder> {
    private List<ClockRanking> clockRankings = new ArrayList<>();
    private Activity mActivity;
    private int mSelected = 0;
    public RankingBoardAdapter(Activity activity, List<ClockRanking> clock_rankings,int selected) {
        mActivity = activity;
        clockRankings = clock_rankings;
        mSelected = selected;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        private ImageView mImgRankingItem; // ranking board-排序图标
        private TextView mTvRankingItem; // ranking board-排名
        private CircleImageView mTvRankingHead; // ranking board-头像
        private TextView nTvRankingName; // ranking board-名称
        private TextView mTvRankingCumulative; // ranking board-后面的累计

        public ViewHolder(View view) {
            super(view);
            this.itemView = view;
            mImgRankingItem = view.findViewById(R.id.img_ranking_item);
            mTvRankingItem = view.findViewById(R.id.tv_ranking_item);
            mTvRankingHead = view.findViewById(R.id.tv_ranking_head);
            nTvRankingName = view.findViewById(R.id.tv_ranking_name);
            mTvRankingCumulative = view.findViewById(R.id.tv_ranking_cumulative);
        }
    }

    @NonNull
    @Override
    public RankingBoardAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_ranking_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RankingBoardAdapter.ViewHolder holder, int position) {
        // Holders are kept out of reuse, because rows past the third hide the medal and show the
        // rank text. The top-three branches never reset those visibilities, so a reused holder
        // would keep them.
        holder.setIsRecyclable(false);
        if (position == 0) {
            holder.mImgRankingItem.setImageResource(R.drawable.img_first);
            holder.mTvRankingHead.setBackground(mActivity.getDrawable(R.drawable.my_first_back));
        } else if (position == 1) {
            holder.mImgRankingItem.setImageResource(R.drawable.img_second);
            holder.mTvRankingHead.setBackground(mActivity.getDrawable(R.drawable.my_second_back));
        } else if (position == 2) {
            holder.mImgRankingItem.setImageResource(R.drawable.img_third);
            holder.mTvRankingHead.setBackground(mActivity.getDrawable(R.drawable.my_third_back));
        } else {
            holder.mImgRankingItem.setVisibility(View.GONE);
            holder.mTvRankingItem.setVisibility(View.VISIBLE);
            // Ranks are one-based, e.g. position 3 shows "4".
            holder.mTvRankingItem.setText((position + 1) + "");
            // Resource 0 removes any frame background.
            holder.mTvRankingHead.setBackgroundResource(0);
        }
        ClockRanking clockRanking = clockRankings.get(position);
        String name = clockRanking.getUserName();
        // The literal text "null" is treated like a missing name and shows as empty.
        if (name == null || name.equals("null") || name.length() == 0) {
            holder.nTvRankingName.setText("");
        } else {
            holder.nTvRankingName.setText(name);
        }
        String avatarPath = clockRanking.getAvatarPath();
        // The avatar path, head view and activity go to ToolUtil.photoSelect, which fills the head
        // image.
        ToolUtil.photoSelect(avatarPath, holder.mTvRankingHead, mActivity);
        if (mSelected == 0) { //打卡天数
            // getTotal is put straight into the format string.
            holder.mTvRankingCumulative.setText(String.format(mActivity.getString(R.string.content_clock_days), clockRanking.getTotal()));
        } else if (mSelected == 1) { //运动时间
            holder.mTvRankingCumulative.setText(String.format(mActivity.getString(R.string.ranking_minute), clockRanking.getTotal()));
        } else if (mSelected == 2) { //消耗热量
            // Calories and distance use getTotal2, first turned into two-decimal text with
            // Locale.US, e.g. 12.5 becomes "12.50".
            holder.mTvRankingCumulative.setText(String.format(mActivity.getString(R.string.ranking_calorie), String.format(Locale.US, "%.2f", clockRanking.getTotal2())));
        } else { //走跑距离
            holder.mTvRankingCumulative.setText(String.format(mActivity.getString(R.string.ranking_distance), String.format(Locale.US, "%.2f", clockRanking.getTotal2())));
        }
    }

    @Override
    public int getItemCount() {
        return clockRankings.size();
    }
}
