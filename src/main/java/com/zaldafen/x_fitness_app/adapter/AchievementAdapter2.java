/*
 * Binds a list of medal entries to tiles inflated from achievement_item, one tile per entry in
 * list order. Each bind sets the tile image from the entry's drawable id and sets its name text.
 * It then shows or hides the name according to the showName flag fixed at construction.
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
import com.zaldafen.x_fitness_app.entity.Achievement2;

import java.util.List;

/**
 * Medal tiles: each shows its src drawable (callers swap in the lit "_2" drawable once earned)
 * and, when showName is set, its name.
 */
public class AchievementAdapter2 extends RecyclerView.Adapter<AchievementAdapter2.ViewHolder> {
    private final Context context;
    private final List<Achievement2> achievement2s;
    /**
     * Fixed per adapter, so every tile in one list shows or hides its name alike.
     */
    private final boolean showName;

    public AchievementAdapter2(Context context, List<Achievement2> achievement2s, boolean showName) {
        this.context = context;
        this.achievement2s = achievement2s;
        this.showName = showName;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImgAchievement;
        TextView mTvAchievementName;

        public ViewHolder(View view) {
            super(view);
            mImgAchievement = view.findViewById(R.id.img_achievement);
            mTvAchievementName = view.findViewById(R.id.tv_achievement_name);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.achievement_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Achievement2 achievement2 = achievement2s.get(position);
        holder.mImgAchievement.setImageResource(achievement2.getSrc());
        // The name is set even when hidden, and visibility is set on every bind, so a recycled
        // tile always follows showName.
        holder.mTvAchievementName.setText(achievement2.getAName());
        holder.mTvAchievementName.setVisibility(showName ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list shows no tiles.
        return achievement2s == null ? 0 : achievement2s.size();
    }
}
