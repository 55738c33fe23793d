/*
 * Lists Bluetooth entries found for one device category as rows with a name and a connect button.
 * The category title on every row comes from the single type string given to the constructor.
 * Pressing a row's connect button hands that row's Bluetooth entry and position to
 * DeviceClick.onDeviceClick.
 */
package com.zaldafen.x_fitness_app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.device.DeviceClick;
import com.zaldafen.x_fitness_app.entity.Bluetooth;

import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.ViewHolder> {
    static class ViewHolder extends RecyclerView.ViewHolder {
        View bleView;
        //设备类别
        TextView mTvDevice1Title;
        //设备名
        TextView mTvDevice1Name;
        //设备连接按钮
        Button mBtnDevice1Connect;
        public ViewHolder(View view) {
            super(view);
            bleView = view;
            mTvDevice1Title = view.findViewById(R.id.tv_device1_title);
            mTvDevice1Name = view.findViewById(R.id.tv_device1_name);
            mBtnDevice1Connect = view.findViewById(R.id.btn_device1_connect);
        }
    }
    private List<Bluetooth> list;
    private DeviceClick mDeviceClick;
    /**
     * Category code "1" to "6"; the constructor always overwrites this initial "2".
     */
    private String type="2";

    public DeviceAdapter(List<Bluetooth> list, DeviceClick deviceClick,String type) {
        this.list = list;
        this.mDeviceClick = deviceClick;
        this.type = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_device_item1, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        //设备连接点击事件
        holder.mBtnDevice1Connect.setOnClickListener(view1 -> {
            // getAdapterPosition returns -1 when the row is no longer tied to an entry, for
            // example while it is being removed, so the guard below keeps list.get from being
            // called with that index.
            int position = holder.getAdapterPosition();
            if (position>-1) {
                Bluetooth bluetooth = list.get(position);
                mDeviceClick.onDeviceClick(bluetooth,position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        //禁止复用
        holder.setIsRecyclable(false);
        // Holders are marked non-recyclable above, so each one is bound once and never shows a
        // title left over from another row.
        Bluetooth bluetooth = list.get(position);
        holder.mTvDevice1Name.setText(bluetooth.getName());
        // Codes "1" to "6" select content_dev_rope, content_dev_heart, content_dev_wristband,
        // content_dev_watch, content_dev_blood and content_dev_ride in that order; any other code
        // leaves the title text from the layout.
        if(type.equals("1")){
            holder.mTvDevice1Title.setText(R.string.content_dev_rope);
        }else if(type.equals("2")){
            holder.mTvDevice1Title.setText(R.string.content_dev_heart);
        }else if(type.equals("3")){
            holder.mTvDevice1Title.setText(R.string.content_dev_wristband);
        }else if(type.equals("4")){
            holder.mTvDevice1Title.setText(R.string.content_dev_watch);
        }else if(type.equals("5")){
            holder.mTvDevice1Title.setText(R.string.content_dev_blood);
        }else if(type.equals("6")){
            holder.mTvDevice1Title.setText(R.string.content_dev_ride);
        }
    }

    @Override
    public int getItemCount() {
        // Returns zero when the constructor was given a null list.
        if (list == null) {
            return 0;
        }
        return list.size();
    }
}
