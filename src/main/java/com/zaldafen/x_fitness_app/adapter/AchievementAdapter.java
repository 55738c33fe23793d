/*
 * Shows one row per achievement group: the group title, its earned/total count and a three-column
 * grid of medal tiles, filled by AchievementAdapter2 with names. The title's click listener is set
 * once per holder in onCreateViewHolder and flips the group's expanded flag in the shared list.
 * notifyItemChanged then rebinds the row, and onBindViewHolder alone decides from that flag
 * whether the grid is shown.
 */
package com.zaldafen.x_fitness_app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.entity.Achievement;

import java.util.List;

/**
 * Medal groups: a title with "earned/total" over a grid of the group's medals. Tapping the title
 * folds or unfolds the grid (Achievement.expanded).
 */
public class AchievementAdapter extends RecyclerView.Adapter<AchievementAdapter.ViewHolder> {
    private final Context context;
    private final List<Achievement> achievements;

    public AchievementAdapter(Context context, List<Achievement> achievements) {
        this.context = context;
        this.achievements = achievements;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View mLlTitle;
        TextView mTvTitle;
        TextView mTvCount;
        RecyclerView mRvMedals;

        public ViewHolder(View view) {
            super(view);
            mLlTitle = view.findViewById(R.id.ll_achievement_title);
            mTvTitle = view.findViewById(R.id.tv_achievement_title);
            mTvCount = view.findViewById(R.id.tv_achievement_count);
            mRvMedals = view.findViewById(R.id.rv_achievement_medals);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.achievement_group_item, parent, false));
        // Set once per holder; a recycled holder keeps its grid layout and only gets a new medal
        // adapter at bind.
        holder.mRvMedals.setLayoutManager(new GridLayoutManager(context, 3));
        holder.mLlTitle.setOnClickListener(v -> {
            // Read at click time, not captured at creation, because the holder is reused for other
            // rows; NO_POSITION means the row is being removed or laid out again.
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                Achievement achievement = achievements.get(position);
                achievement.setExpanded(!achievement.isExpanded());
                notifyItemChanged(position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Achievement achievement = achievements.get(position);
        holder.mTvTitle.setText(achievement.getAchievement());
        // e.g. real 3 and total 10 show as 3/10.
        holder.mTvCount.setText(achievement.getReal() + "/" + achievement.getTotal());
        holder.mRvMedals.setAdapter(new AchievementAdapter2(context, achievement.getAchievement2s(), true));
        holder.mRvMedals.setVisibility(achievement.isExpanded() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return achievements == null ? 0 : achievements.size();
    }
}
