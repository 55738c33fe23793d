/*
 * Shows a list of modes, each as an icon and a name taken from a ModeItemEntity, and reports a
 * tapped row to the ModeCallback by its position. Binding only copies the item's image resource
 * and name into the row's two views.
 */
package com.zaldafen.x_fitness_app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.adapter.callback.ModeCallback;
import com.zaldafen.x_fitness_app.adapter.callback.ModeItemEntity;

import java.util.List;

public class ModeAdapter extends RecyclerView.Adapter<ModeAdapter.ViewHolder> {
    private List<ModeItemEntity> mList;//数据
    private ModeCallback mModeCallback;

    public ModeAdapter(List<ModeItemEntity> list, ModeCallback modeCallback) {
        this.mList = list;
        this.mModeCallback = modeCallback;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mode_item, viewGroup, false);
        final ViewHolder holder = new ViewHolder(view);

        // The position is passed to the callback unchecked, so the callback can receive
        // RecyclerView.NO_POSITION (-1) while a row is being removed or is not yet laid out.
        holder.bleView.setOnClickListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            mModeCallback.onModeClick(adapterPosition);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        ModeItemEntity item = mList.get(position);
        viewHolder.mImg.setImageResource(item.getImg());
        viewHolder.mText.setText(item.getModeName());
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View bleView;
        ImageView mImg;
        TextView mText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            bleView = itemView;
            mImg = bleView.findViewById(R.id.img_mode_ioc);
            mText = bleView.findViewById(R.id.tv_mode);
        }
    }
}
