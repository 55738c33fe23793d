/*
 * A dialog that draws a heart-rate zone chart and keeps it updating live. setHrList must run
 * before show(): it stores the readings and the maximum heart rate, and builds six per-zone
 * counters from map keys "0" to "5". onCreate sets up the LineChartView with six zone labels and
 * six colours, then registers the dialog with ToolUtil. Each later onHeartCallback adds one to the
 * counter of the reported zone and pushes the newest reading to the chart.
 */
package com.zaldafen.x_fitness_app.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.util.ToolUtil;
import com.zaldafen.x_fitness_app.utils.callback.HeartCallback;
import com.zaldafen.x_fitness_app.utils.view.LineChartView;

import java.util.ArrayList;
import java.util.Map;

public class HeartDialog extends Dialog implements HeartCallback {
    private Context mContext;

    private ArrayList<Integer> hrList1 = new ArrayList<>();
    /**
     * Used for the zone labels when setHrList is never called.
     */
    private int maxHR = 190;

    private LineChartView mLine;
    private ArrayList<Long> listTime = new ArrayList<>();

    public HeartDialog(Context context) {
        super(context);
        mContext = context;
    }

    public HeartDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    public HeartDialog setHrList(ArrayList<Integer> hrList1, int maxHR, Map<String, Long> list) {
        this.hrList1 = hrList1;
        this.maxHR = maxHR;
        // A missing key counts as 0, so each call appends exactly six entries, indexed by zone 0
        // to 5.
        for (int i = 0; i < 6; i++) {
            long time = 0;
            if (list.get("" + i) != null) {
                time = list.get("" + i);
            }
            listTime.add(time);
        }
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_heart);

        mLine = findViewById(R.id.conn_heart_rate_zone_chart_view);

        ArrayList<String> strings = new ArrayList<>();
        // The labels are 50% to 90% of maxHR, truncated, then maxHR itself; for example, 190 gives
        // 95, 114, 133, 152, 171 and 190.
        strings.add("" + ((int) (maxHR * 0.5)));
        strings.add("" + ((int) (maxHR * 0.6)));
        strings.add("" + ((int) (maxHR * 0.7)));
        strings.add("" + ((int) (maxHR * 0.8)));
        strings.add("" + ((int) (maxHR * 0.9)));
        strings.add("" + ((maxHR)));

        ArrayList<Integer> intList = new ArrayList<>();
        intList.add(mContext.getColor(R.color.color_9E9D9D));
        intList.add(mContext.getColor(R.color.color_0ed8f2));
        intList.add(mContext.getColor(R.color.color_00d091));
        intList.add(mContext.getColor(R.color.color_ffc01d));
        intList.add(mContext.getColor(R.color.color_f87b01));
        intList.add(mContext.getColor(R.color.color_FF1E00));

        mLine.setBgListColor(intList);

        // The chart's upper bound stays at 220 whatever maxHR is.
        mLine.setMaxValues(220);
        mLine.setYTextLeft(false);
        mLine.setShowTarget(false);
        mLine.setHasLabels(false);
        mLine.setShowSelect(false);

        mLine.setValues(hrList1);
        mLine.setYList(strings);
        mLine.setYListTime(listTime);

        ToolUtil.addHeartCallback(this);

    }

    @Override
    public void onHeartCallback(int hr, int zone) {
        // zone must be a valid index into listTime (0 to 5 after one setHrList call), otherwise
        // get throws.
        long aLong = listTime.get(zone);

        aLong = aLong + 1;
        listTime.set(zone, aLong);

        mLine.setYListTime(listTime);

        // The chart receives a one-element list holding only the newest reading, not the
        // accumulated history.
        ArrayList<Integer> hrList2 = new ArrayList<>();

        hrList2.add(hr);

        mLine.setValues(hrList2);
    }

}
