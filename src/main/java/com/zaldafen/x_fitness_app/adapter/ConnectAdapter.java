/*
 * Shows the user's known devices as rows, one per ConnDevice in the list handed to the
 * constructor. onBindViewHolder reads each entry's connection flag, battery level, name and
 * numeric type to pick the status text, battery icon, category label and category icon. A tap on a
 * row passes the row's adapter position to DeviceClick1.onDeviceDetails. The list is held by
 * reference, so the caller must notify the adapter after changing it.
 */
package com.zaldafen.x_fitness_app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.device.DeviceClick1;
import com.zaldafen.x_fitness_app.entity.ConnDevice;

import java.util.ArrayList;
import java.util.List;

/*
 * @Package: com.zaldafen.x_fitness_app.adapter
 * @Description: 连接设备适配器
 */
public class ConnectAdapter extends RecyclerView.Adapter<ConnectAdapter.ViewHolder> {
    /**
     * Caches the row's child views once at creation, so binding needs no repeated lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Root view of the row, which carries the click listener that opens device details.
         */
        View bleView;
        //设备图标
        ImageView imgDevType;
        //设备类型
        TextView tvDevType;
        //设备名称
        TextView tvDevName;
        //设备电量
        ImageView imgDevBattery;
        //连接状态
        TextView tvDevConnectState;

        public ViewHolder(View view) {
            super(view);
            bleView = view;
            imgDevType = view.findViewById(R.id.img_dev_ioc);
            tvDevType = view.findViewById(R.id.tv_dev_type);
            tvDevName = view.findViewById(R.id.tv_dev_name);
            imgDevBattery = view.findViewById(R.id.img_dev_battery);
            tvDevConnectState = view.findViewById(R.id.tv_dev_connect_state);
        }
    }

    /**
     * The constructor always replaces this initial empty list with its argument, which may be
     * null; getItemCount then reports zero rows.
     */
    private List<ConnDevice> mConnDevices = new ArrayList<ConnDevice>();
    private DeviceClick1 mDeviceClick;
    private Context mContent;

    public ConnectAdapter(DeviceClick1 deviceClick, List<ConnDevice> list, Context context) {
        mDeviceClick = deviceClick;
        mConnDevices = list;
        mContent = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_device_item, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // The position is read at click time rather than captured at creation, because the same
        // holder is rebound to different entries as the list scrolls.
        holder.bleView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            mDeviceClick.onDeviceDetails(position);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Any exception while binding, such as a null name for a type-2 device, is printed and
        // swallowed; views not yet set in this call keep whatever a previous binding left in them.
        try {
            ConnDevice connDevice = mConnDevices.get(position);
            String name = connDevice.getName();
            if (connDevice.isConn()) {//判断是否连接
                holder.tvDevConnectState.setText(R.string.content_connected);
                int battery = connDevice.getBattery();
                // At a battery of 0 the icon is hidden, but an icon is still chosen
                // below.
                if (battery > 0) {//显示电量
                    holder.imgDevBattery.setVisibility(View.VISIBLE);
                } else {
                    holder.imgDevBattery.setVisibility(View.GONE);
                }
                //显示电池图标
                if (battery > 75) {
                    // Thresholds are checked from the top: 80 maps to img_battery, 60 to
                    // img_battery1, 30 to img_battery2, and 25 or less, including 0, to
                    // img_battery3.
                    holder.imgDevBattery.setImageResource(R.drawable.img_battery);
                } else if (battery > 50) {
                    holder.imgDevBattery.setImageResource(R.drawable.img_battery1);
                } else if (battery > 25) {
                    holder.imgDevBattery.setImageResource(R.drawable.img_battery2);
                } else {
                    holder.imgDevBattery.setImageResource(R.drawable.img_battery3);
                }
            } else {
                // Disconnected rows hide the battery and show the not-found text, whatever battery
                // value the entry carries.
                holder.imgDevBattery.setVisibility(View.GONE);
                holder.tvDevConnectState.setText(R.string.content_device_not_found);
            }
            // The name and type are set for connected and disconnected rows alike; types 6, 2 and
            // 1 have their own labels, and any other type falls back to the heart rate label and
            // icon, the same as an unmatched type-2 name.
            holder.tvDevName.setText(connDevice.getName());
            //显示设备类型与图片
            if (connDevice.getType() == 6) {
                holder.tvDevType.setText(R.string.content_dev_ride);
                holder.imgDevType.setImageResource(R.drawable.img_dev_ride_ioc);
            } else if (connDevice.getType() == 2) {
                // Names are matched by substring in this order. A type-2 name matching none of
                // them is a heart rate belt, and a null name throws inside the try.
                if (name.contains("CL880")) {
                    // A name containing CL880 is tested first, so it wins even if it also contains
                    // one of the later substrings.
                    holder.tvDevType.setText(R.string.content_dev_wristband);
                    holder.imgDevType.setImageResource(R.drawable.img_dev_wristband_ioc);
                } else if (name.contains("CL680") || name.contains("XW100") || name.contains("BBW10")) {
                    holder.tvDevType.setText(R.string.content_dev_watch);
                    holder.imgDevType.setImageResource(R.drawable.img_dev_watch_ioc);
                } else if (name.contains("CL837") || name.contains("DH921") || name.contains("CL842")
                        || name.contains("PHB01") || name.contains("Limbo")) {
                    holder.tvDevType.setText(R.string.content_dev_blood);
                    holder.imgDevType.setImageResource(R.drawable.img_dev_blood_ioc);
                } else {
                    holder.tvDevType.setText(R.string.content_dev_heart);
                    holder.imgDevType.setImageResource(R.drawable.img_dev_heart_ioc);
                }
            } else if (connDevice.getType() == 1) {
                holder.tvDevType.setText(R.string.content_dev_rope);
                holder.imgDevType.setImageResource(R.drawable.img_dev_rope_ioc);
            } else {
                holder.tvDevType.setText(R.string.content_dev_heart);
                holder.imgDevType.setImageResource(R.drawable.img_dev_heart_ioc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Guards against a null list passed to the constructor.
        if (mConnDevices == null) {
            return 0;
        }
        return mConnDevices.size();
    }
}
