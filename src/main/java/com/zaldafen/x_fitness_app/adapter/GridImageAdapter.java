/*
 * Lists the chosen media as image cells. While the list holds fewer than selectMax items, one add
 * cell follows them at index list.size(). getItemCount and onBindViewHolder share that rule: the
 * cell at list.size() is the add cell, and every lower position is a picture loaded with Glide.
 * Deleting through a cell's corner button changes the list held here, which is the same object
 * setList received, and redraws the grid. Adding pictures is left to the add listener's owner, who
 * must refill the list and refresh.
 */
package com.zaldafen.x_fitness_app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnItemClickListener;
import com.zaldafen.x_fitness_app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the chosen images with a trailing "+" cell while fewer than selectMax are chosen. The
 * "+" cell asks for more pictures, a picture's corner button removes it, and a picture tap goes
 * to the item click listener.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    private final Context context;
    private final onAddPicClickListener mOnAddPicClickListener;
    /**
     * Starts empty, so a fresh adapter shows just the add cell.
     */
    private List<LocalMedia> list = new ArrayList<>();
    private int selectMax = 9;
    private OnItemClickListener mItemClickListener;

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public GridImageAdapter(Context context, onAddPicClickListener mOnAddPicClickListener) {
        this.context = context;
        this.mOnAddPicClickListener = mOnAddPicClickListener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setList(List<LocalMedia> list) {
        // Keeps the caller's list object itself and does not refresh; the caller must notify after
        // setting it.
        this.list = list;
    }

    public List<LocalMedia> getData() {
        return list;
    }

    public void remove(int position) {
        // Positions at or past the end are ignored, e.g. removing index 3 from a 3-item list does
        // nothing.
        if (position < list.size()) {
            list.remove(position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // e.g. with selectMax 9, 3 pictures give 4 cells and 9 pictures give 9 cells with no add
        // cell.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        TextView mTvAdd;
        ImageView mIvDel;

        public ViewHolder(View view) {
            super(view);
            mImg = view.findViewById(R.id.fiv);
            mTvAdd = view.findViewById(R.id.tv_add);
            mIvDel = view.findViewById(R.id.iv_del);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.grid_image_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // True only while list.size() < selectMax, since only then does the count include this
        // extra position.
        boolean addCell = position == list.size();
        holder.mTvAdd.setVisibility(addCell ? View.VISIBLE : View.GONE);
        holder.mIvDel.setVisibility(addCell ? View.GONE : View.VISIBLE);
        if (addCell) {
            // Clears an image left by a picture this recycled cell showed before.
            holder.mImg.setImageDrawable(null);
            holder.itemView.setOnClickListener(v -> mOnAddPicClickListener.onAddPicClick());
            return;
        }
        LocalMedia media = list.get(position);
        // The edited copy wins: compressed, then cropped, then the Android Q copy, then the path.
        String path;
        if (media.isCompressed()) {
            path = media.getCompressPath();
        } else if (media.isCut()) {
            path = media.getCutPath();
        } else if (!TextUtils.isEmpty(media.getAndroidQToPath())) {
            path = media.getAndroidQToPath();
        } else {
            path = media.getPath();
        }
        Glide.with(context).load(path).centerCrop().into(holder.mImg);
        holder.mIvDel.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            if (index != RecyclerView.NO_POSITION) {
                remove(index);
                // The "+" cell may come back, so the whole grid is redrawn.
                notifyDataSetChanged();
            }
        });
        holder.itemView.setOnClickListener(v -> {
            if (mItemClickListener != null) {
                // The position is read at click time because rows shift after deletions.
                mItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }
}
