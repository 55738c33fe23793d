/*
 * Lists tyre sizes and passes the tapped row's size text to TyreSizeCallback. Entries marked
 * selected get the home_title text color.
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
import com.zaldafen.x_fitness_app.adapter.callback.TyreSizeCallback;
import com.zaldafen.x_fitness_app.entity.MyTyreSize;

import java.util.ArrayList;
import java.util.List;

public class TyreSizeAdapter extends RecyclerView.Adapter<TyreSizeAdapter.ViewHolder> {
    private List<MyTyreSize> sizes = new ArrayList<>();
    private TyreSizeCallback mTyreSizeCallback;
    private Context mContext;

    public TyreSizeAdapter(List<MyTyreSize> size,  TyreSizeCallback tyreSizeCallback,  Context context) {
        sizes = size;
        mTyreSizeCallback = tyreSizeCallback;
        mContext = context;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvTyreSize;
        View mView;
        public ViewHolder(View view) {
            super(view);
            mView = view;
            mTvTyreSize = view.findViewById(R.id.tv_tyre_size);
        }
    }

    @NonNull
    @Override
    public TyreSizeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_tyre_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.mView.setOnClickListener(v -> {
            // The position is read at click time; -1 means the holder is unbound and the tap is
            // ignored.
            int position = holder.getPosition();
            if (position > -1) {
                String size = sizes.get(position).getSize();
                if (mTyreSizeCallback != null) {
                    mTyreSizeCallback.onTyreSizeClick(size);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull TyreSizeAdapter.ViewHolder holder, int position) {
        // The highlight colour is only ever set, never reset, so holders are kept out of reuse to
        // stop a selected row's colour appearing on another size.
        holder.setIsRecyclable(false);
        MyTyreSize tyreSize = sizes.get(position);
        holder.mTvTyreSize.setText(tyreSize.getSize());
        if (tyreSize.isSelected()) {
            holder.mTvTyreSize.setTextColor(mContext.getColor(R.color.home_title));
        }

    }

    @Override
    public int getItemCount() {
        return sizes == null ? 0 : sizes.size();
    }
}
