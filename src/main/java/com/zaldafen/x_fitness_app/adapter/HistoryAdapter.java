/*
 * Shows one record list in History1Adapter's row layout and view holder; the list is chosen by
 * type, which is fixed at construction. records() maps type to its list for counting and deleting,
 * and onBindViewHolder branches on the same type to fill icon, name, date and value. A long press
 * works only while a delete callback is set and opens a confirmation dialog on the given activity.
 * Confirming looks up the pressed record's current index and passes it to the callback, which does
 * the removal and refresh.
 */
package com.zaldafen.x_fitness_app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.entity.BloodOxygen2;
import com.zaldafen.x_fitness_app.entity.BodyData;
import com.zaldafen.x_fitness_app.entity.History;
import com.zaldafen.x_fitness_app.fragment.statiscal.callback.HistoryDeleteCallback;
import com.zaldafen.x_fitness_app.util.ToolUtil;

import java.util.List;
import java.util.Locale;

/**
 * Record rows of the home and statistics pages. type 1 lists workouts (History), 2 weigh-ins
 * (BodyData), 3 blood-oxygen readings (BloodOxygen2). While a delete callback is set, a long press
 * asks for confirmation and then reports the row position to it.
 */
public class HistoryAdapter extends RecyclerView.Adapter<History1Adapter.ViewHolder> {
    private List<History> histories;
    private List<BodyData> bodyDatas;
    private List<BloodOxygen2> bloodOxygens;
    /**
     * context supplies strings at bind time; activity hosts the delete dialog, which needs an
     * activity window.
     */
    private Context context;
    private Activity activity;
    private int type;
    private HistoryDeleteCallback historyDeleteCallback;

    public HistoryAdapter(List<History> histories, Context context, Activity activity, int type) {
        this.histories = histories;
        this.context = context;
        this.activity = activity;
        this.type = type;
    }

    public HistoryAdapter(List<History> histories, Context context, Activity activity, int type,
                          HistoryDeleteCallback historyDeleteCallback) {
        this(histories, context, activity, type);
        this.historyDeleteCallback = historyDeleteCallback;
    }

    /**
     * Passes null histories; bodyDatas is set after the chained call and is read only for type 2.
     */
    public HistoryAdapter(Context context, Activity activity, int type, List<BodyData> bodyDatas,
                          HistoryDeleteCallback historyDeleteCallback) {
        this(null, context, activity, type, historyDeleteCallback);
        this.bodyDatas = bodyDatas;
    }

    /**
     * The list comes before type here, unlike the five-argument History constructor. List<History>
     * and List<BloodOxygen2> erase to the same List, so the same parameter order would not
     * compile.
     */
    public HistoryAdapter(List<BloodOxygen2> bloodOxygens, int type, Context context, Activity activity,
                          HistoryDeleteCallback historyDeleteCallback) {
        this(null, context, activity, type, historyDeleteCallback);
        this.bloodOxygens = bloodOxygens;
    }

    /**
     * null turns deleting off, e.g. while the list reloads.
     */
    public void addHistoryDeleteCallback(HistoryDeleteCallback historyDeleteCallback) {
        this.historyDeleteCallback = historyDeleteCallback;
    }

    @Override
    public int getItemCount() {
        List<?> list = records();
        return list == null ? 0 : list.size();
    }

    /** The list that this adapter's type shows. */
    private List<?> records() {
        // Type 2 gives bodyDatas, 3 gives bloodOxygens, and any other value, e.g. 1, gives
        // histories.
        return type == 2 ? bodyDatas : type == 3 ? bloodOxygens : histories;
    }

    @NonNull
    @Override
    public History1Adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.history1_item, parent, false);
        History1Adapter.ViewHolder holder = new History1Adapter.ViewHolder(view);
        view.setOnLongClickListener(v -> {
            int position = holder.getAdapterPosition();
            // Returning false leaves the long press unconsumed when deleting is off or the row is
            // leaving.
            if (historyDeleteCallback == null || position == RecyclerView.NO_POSITION) {
                return false;
            }
            List<?> list = records();
            Object record = list.get(position);
            // The message repeats the row's shown name and date above the delete prompt, read from
            // the holder at press time.
            new AlertDialog.Builder(activity)
                    .setMessage(holder.mTvHistoryTypeName.getText() + " " + holder.mTvHistoryDate.getText() + "\n" + activity.getString(R.string.content_delete_record))
                    .setPositiveButton(R.string.ok, (dialog, which) -> {
                        // The callback may have been taken away, or the record moved or gone,
                        // while the dialog was open.
                        int current = list.indexOf(record);
                        // indexOf matches by equals, so the reported index is where the record is
                        // now, not where it was when pressed.
                        if (historyDeleteCallback != null && current != -1) {
                            historyDeleteCallback.onHistoryDelete(current);
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
            // Consuming the long press keeps a click from following it.
            return true;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull History1Adapter.ViewHolder holder, int position) {
        if (type == 2) {
            BodyData bodyData = bodyDatas.get(position);
            holder.mImgHistoryIoc.setImageResource(R.drawable.body_fat1_ioc);
            holder.mTvHistoryTypeName.setText(R.string.body_fat_scale);
            holder.mTvHistoryDate.setText(ToolUtil.getYmd(bodyData.getTime()));
            // One decimal, e.g. 62.04 shows as 62.0kg; Locale.US keeps the point as the decimal
            // mark.
            holder.mTvHistoryTime.setText(String.format(Locale.US, "%.1fkg", bodyData.getWeight()));
            // Status 1 to 4: thin, normal, overweight, obese.
            int status = bodyData.getStatus();
            // Any status outside 1 to 4 leaves the text empty.
            holder.mTvHistoryNumber.setText(status == 1 ? context.getString(R.string.content_thin)
                    : status == 2 ? context.getString(R.string.content_normal)
                    : status == 3 ? context.getString(R.string.content_overweight)
                    : status == 4 ? context.getString(R.string.content_obesity) : "");
        } else if (type == 3) {
            BloodOxygen2 bloodOxygen = bloodOxygens.get(position);
            holder.mImgHistoryIoc.setImageResource(R.drawable.blood_oxygen2_ioc);
            holder.mTvHistoryTypeName.setText(R.string.content_blood_oxygen);
            holder.mTvHistoryDate.setText(ToolUtil.getYmd(bloodOxygen.getTime()));
            // Type 3 rows swap the time and number views for the single value view, e.g. 98%. type
            // never changes after construction, so rows of other types never need these views
            // reset.
            holder.mTvHistoryTime.setVisibility(View.GONE);
            holder.mTvHistoryNumber.setVisibility(View.GONE);
            holder.mTvValue.setVisibility(View.VISIBLE);
            holder.mTvValue.setText(bloodOxygen.getOxyValue() + "%");
        } else {
            History history = histories.get(position);
            long duration = history.getDuration();
            holder.mTvHistoryDate.setText(ToolUtil.getYmd(history.getStartTime()));
            holder.mTvHistoryTime.setText(ToolUtil.transformationTime(duration) + ToolUtil.transformationTime_MS(duration));
            // Two decimals, e.g. 3.214 shows as 3.21km; rope skipping overwrites this with its
            // count.
            holder.mTvHistoryNumber.setText(String.format(Locale.US, "%.2fkm", history.getDistance()));
            // motionType: 1 run, 2 walk, 3 rope skipping, 4 ride.
            int motionType = history.getMotionType();
            // motionType 1 and any unknown value fall through to the run branch.
            if (motionType == 2) {
                holder.mImgHistoryIoc.setImageResource(R.drawable.walk_ioc);
                holder.mTvHistoryTypeName.setText(R.string.content_walk);
            } else if (motionType == 3) {
                holder.mImgHistoryIoc.setImageResource(R.drawable.rope_skip_ioc);
                holder.mTvHistoryTypeName.setText(R.string.rope_skip);
                // Rope skipping shows a count in place of distance, e.g. number 120 followed by
                // the unit string.
                holder.mTvHistoryNumber.setText(history.getNumber() + context.getString(R.string.content_skipping_unit));
            } else if (motionType == 4) {
                holder.mImgHistoryIoc.setImageResource(R.drawable.ride_ioc);
                holder.mTvHistoryTypeName.setText(R.string.content_ride);
            } else {
                holder.mImgHistoryIoc.setImageResource(R.drawable.run_ioc);
                holder.mTvHistoryTypeName.setText(R.string.content_run);
            }
        }
    }
}
