/*
 * Lists records read from the watch, one row per record with an icon and the time formatted from
 * record.record. A row click is checked at click time against the adapter position and then
 * against the manager's connection. If both pass, it starts HistoryDetailActivity with the
 * record's stamp and mode.
 */
package com.zaldafen.x_fitness_app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.chileaf.fitness.model.HistoryOfRecord;
import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.data.cl880.CL880WearManager;
import com.zaldafen.x_fitness_app.ui.device.HistoryDetailActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The watch's record list (heart rate, sport, heart-rate test), one row per record with its start
 * time. A row opens HistoryDetailActivity for that record; the details come from the watch, so
 * it must be connected.
 */
public class HistoryRecordAdapter extends RecyclerView.Adapter<HistoryRecordAdapter.ViewHolder> {
    private final List<HistoryOfRecord> records;
    private final Context context;
    /**
     * May be null; clicks then show the not-connected message instead of opening the detail
     * screen.
     */
    private final CL880WearManager cl880WearManager;
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public HistoryRecordAdapter(List<HistoryOfRecord> records, Context context, CL880WearManager cl880WearManager) {
        this.records = records;
        this.context = context;
        this.cl880WearManager = cl880WearManager;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImgRecordIoc;
        TextView mTvRecordTime;

        public ViewHolder(View view) {
            super(view);
            mImgRecordIoc = view.findViewById(R.id.img_record_ioc);
            mTvRecordTime = view.findViewById(R.id.tv_record_time);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_record_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // Set once per holder and reads the current position on each click, so a recycled row
        // opens the record it now shows.
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            // NO_POSITION while the row is being removed or laid out; the click is dropped.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Checked before the record is read, so no activity starts while the watch is
            // disconnected.
            if (cl880WearManager == null || !cl880WearManager.isConnected()) {
                Toast.makeText(context, R.string.content_device_not_connected, Toast.LENGTH_SHORT).show();
                return;
            }
            HistoryOfRecord record = records.get(position);
            Intent intent = new Intent(context, HistoryDetailActivity.class);
            // The watch looks a record up by its own time stamp; mode 0 HR, 1 sport, 2 HR test.
            intent.putExtra(HistoryDetailActivity.EXTRA_STAMP, record.stamp);
            intent.putExtra(HistoryDetailActivity.EXTRA_Mode, record.mode);
            context.startActivity(intent);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HistoryOfRecord record = records.get(position);
        // Mode 1 gets the run icon; every other mode gets the heart icon.
        holder.mImgRecordIoc.setImageResource(record.mode == 1 ? R.drawable.run_ioc : R.drawable.heart_rate1_ioc);
        // record.record is read as milliseconds since the epoch and shown in the default time zone
        // as yyyy-MM-dd HH:mm:ss.
        holder.mTvRecordTime.setText(format.format(new Date(record.record)));
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return records == null ? 0 : records.size();
    }
}
