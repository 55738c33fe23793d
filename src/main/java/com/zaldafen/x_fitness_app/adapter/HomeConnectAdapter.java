/*
 * Shows devices as rows with a name, a kind label, a battery icon and a connect/unbind button. The
 * button hands the row's ConnDevice to HomeConnectCallback, so the caller does the actual
 * connecting or disconnecting. The device list is kept by reference, and a null list counts as
 * empty.
 */
package com.zaldafen.x_fitness_app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.entity.ConnDevice;
import com.zaldafen.x_fitness_app.ui.home.sportsCallback.HomeConnectCallback;

import java.util.ArrayList;
import java.util.List;

public class HomeConnectAdapter extends RecyclerView.Adapter<HomeConnectAdapter.ViewHolder> {

    private List<ConnDevice> mConnDevices = new ArrayList<>();
    private HomeConnectCallback homeConnectCallback;
    private Context mContent;

    public HomeConnectAdapter(List<ConnDevice> connDevices, HomeConnectCallback homeConnectCallback) {
        mConnDevices = connDevices;
        this.homeConnectCallback = homeConnectCallback;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDevType; // 设备类型:骑行台、心跳配件、血压配件、脂肪秤、体温枪、跳绳、跑步机、血氧,手表等
        Button mBtnDev2Connect; // 连接
        View bleView;
        TextView tvDevName; // 设备名称
        ImageView imgDevBattery; // 电量图标
        public ViewHolder(View view) {
            super(view);
            this.bleView = view;
            tvDevType = view.findViewById(R.id.tv_dev2_title);
            tvDevName = view.findViewById(R.id.tv_dev2_name);
            imgDevBattery = view.findViewById(R.id.img_dev2_battery);
            mBtnDev2Connect = view.findViewById(R.id.btn_dev2_connect);
        }
    }

    @NonNull
    @Override
    public HomeConnectAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_device_item2, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // The listener is set once per holder, and the position is looked up at click time so it
        // follows rebinding; -1 means the holder is not bound and the click is ignored.
        holder.mBtnDev2Connect.setOnClickListener(view1 -> { //设备连接或者断开
            int position = holder.getPosition();
            if (position > -1) {
                ConnDevice device = mConnDevices.get(position); //获取实体类
                if (homeConnectCallback != null) {
                    homeConnectCallback.onHomeConnectCallback(device);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull HomeConnectAdapter.ViewHolder holder, int position) {
        try {
            ConnDevice device = (ConnDevice) mConnDevices.get(position);//获取实体类
            String name = device.getName();
            // Connected devices show the battery icon and an unbind button; the others hide the
            // icon and show connect.
            if (device.isConn()) { //已经连接
                holder.imgDevBattery.setVisibility(View.VISIBLE); //设置电池电量显示
                holder.mBtnDev2Connect.setText(R.string.content_unbinding);
                holder.mBtnDev2Connect.setBackgroundResource(R.drawable.my_disconnect_btn_back);
                int battery = device.getBattery();//设置电池电量保存
                if (battery > 0) {
                    holder.imgDevBattery.setVisibility(View.VISIBLE);
                }
                // Quarters of the battery level pick the icon: 80 shows img_battery, 60 shows
                // img_battery1, 30 shows img_battery2, and 25 or below shows img_battery3.
                if (battery > 75) {
                    holder.imgDevBattery.setImageResource(R.drawable.img_battery);
                } else if (battery > 50) {
                    holder.imgDevBattery.setImageResource(R.drawable.img_battery1);
                } else if (battery > 25) {
                    holder.imgDevBattery.setImageResource(R.drawable.img_battery2);
                } else {
                    holder.imgDevBattery.setImageResource(R.drawable.img_battery3);
                }
            } else {
                holder.imgDevBattery.setVisibility(View.GONE); //隐藏电池电量
                holder.mBtnDev2Connect.setText(R.string.content_connect);
                holder.mBtnDev2Connect.setBackgroundResource(R.drawable.my_connect_btn_back);
            }
            holder.tvDevName.setText(name);
            // Type 6 is labelled ride and type 1 rope. Type 2 is split by name substrings, and any
            // other type leaves the label as it was.
            if (device.getType() == 6) { //动感单车
                holder.tvDevType.setText(R.string.content_dev_ride);
            } else if (device.getType() == 2) { //按设备名称区分类型
                // Names with none of these model codes get the heart label. CL880 is tested first,
                // so a name containing it is a wristband even if it also holds another code.
                if (name.contains("CL880") || name.contains("CL680") || name.contains("DH921") || name.contains("CL837") || name.contains("XW100") || name.contains("CL842")) {
                    if (name.contains("CL880")) {
                        holder.tvDevType.setText(R.string.content_dev_wristband);
                    } else if (name.contains("CL680") || name.contains("XW100")) {
                        holder.tvDevType.setText(R.string.content_dev_watch);
                    } else if (name.contains("CL837") || name.contains("DH921") || name.contains("CL842")) {
                        holder.tvDevType.setText(R.string.content_dev_blood);
                    }
                } else {
                    holder.tvDevType.setText(R.string.content_dev_heart);
                }
            } else if (device.getType() == 1) { //跳绳
                holder.tvDevType.setText(R.string.content_dev_rope);
            }

        } catch (Exception e) {
            // Any exception while binding is printed, leaving the row partly filled.
            e.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        return mConnDevices == null ? 0 : mConnDevices.size();
    }
}
