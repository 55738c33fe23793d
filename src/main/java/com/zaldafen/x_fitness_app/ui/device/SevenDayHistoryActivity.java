/*
 * Shows history read from the connected wearable in three lists: daily steps and calories,
 * heart-rate records, and heart-rate test records, chosen from a popup menu in the title bar.
 * initUI binds the views, reads the connected device name to decide whether the CL680 menu
 * applies, and requests sport history at once. initData registers the callbacks and attaches one
 * adapter to each list. The other histories are requested only the first time their menu entry is
 * chosen, with a loading overlay shown meanwhile. Callback results are applied on the UI thread
 * before the matching adapter is notified.
 */
package com.zaldafen.x_fitness_app.ui.device;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.chileaf.fitness.callback.HistoryOfHRRecordCallback;
import com.android.chileaf.fitness.model.HistoryOfRecord;
import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.adapter.HistoryRecordAdapter;
import com.zaldafen.x_fitness_app.adapter.SevenDayHistoryAdapter;
import com.zaldafen.x_fitness_app.adapter.callback.SevenDayCallback;
import com.zaldafen.x_fitness_app.data.cl880.CL880WearManager;
import com.zaldafen.x_fitness_app.data.cl880.callback.HistoryOfSportCallback;
import com.zaldafen.x_fitness_app.data.cl880.model.HistoryOfSport;
import com.zaldafen.x_fitness_app.entity.SportHistoryOf;
import com.zaldafen.x_fitness_app.ui.BaseActivity;
import com.zaldafen.x_fitness_app.util.ManagerServer;
import com.zaldafen.x_fitness_app.util.ToolUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the wear manager's sport-history and heart-rate-record listener and as the click
 * callback handed to SevenDayHistoryAdapter.
 */
public class SevenDayHistoryActivity extends BaseActivity implements HistoryOfSportCallback, HistoryOfHRRecordCallback, SevenDayCallback {

    private TextView mTvToTitle;
    private ImageButton mImgToBack;
    private Button mTvFinish;
    private TextView mDeleteType;
    RecyclerView mRecViewHistory;
    RecyclerView mRecyclerViewRecord;
    RecyclerView mRvTestHeartRate;
    private SevenDayHistoryAdapter sevenDayHistoryAdapter;
    private HistoryRecordAdapter historyRecordAdapter;
    private HistoryRecordAdapter historyTestRecordAdapter;
    private ManagerServer mManagerServer;
    /**
     * Shared by reference with sevenDayHistoryAdapter. Entries are merged in place by utc, so each
     * utc appears at most once.
     */
    private List<SportHistoryOf> historyList;
    /**
     * Same list objects are handed to the record adapters, so they are cleared and refilled in
     * place.
     */
    private List<HistoryOfRecord> historyOfRecords = new ArrayList<>();
    private List<HistoryOfRecord> historyOfTestRecords = new ArrayList<>();
    private View mLayoutLoading;
    private ProgressBar mPbProgress;
    /**
     * Popup labels: two entries by default, replaced with three when the connected device name
     * contains CL680.
     */
    private String[] strings = null;
    /**
     * Currently selected menu entry. It is also the popup's preselected item and picks the list
     * revealed when loading stops.
     */
    int mIndex = 0;
    /**
     * Upper bound in milliseconds for accepted records. It is set in initUI to now plus 86,400,000
     * ms (one day); later records are dropped.
     */
    private long timeGetTime = 0;
    //初始化SDK
    private ManagerServer managerServer;
    CL880WearManager mCL880WearManager;
    /**
     * True when the connected device name contains CL680. It decides which request entry 1 issues
     * and is passed to the sport adapter.
     */
    boolean isWatch = false;
    /**
     * Each flag stays true until its history has been requested once. Later selections only reveal
     * the already filled list.
     */
    boolean isBoo = true, isBooTest = true,isBooOxygen = true;

    @Override
    protected int layoutId() {
        return R.layout.activity_seven_day_history;
    }

    @Override
    protected void initUI() {
        ToolUtil.fullScreen(this);
        strings = new String[]{getResources().getString(R.string.content_steps_and_calories), getResources().getString(R.string.content_steps_and_calories1)};
        mTvToTitle = findViewById(R.id.tv_to_title);
        mTvToTitle.setText(R.string.content_get_device_data);
        mTvToTitle.setVisibility(View.VISIBLE);
        mDeleteType = findViewById(R.id.delete_Type);
        mTvFinish = findViewById(R.id.tv_finish);
        mTvFinish.setText(R.string.content_switch_data);
        mTvFinish.setVisibility(View.VISIBLE);
        mTvFinish.setTextSize(14);
        // The popup opens with mIndex preselected and is destroyed on dismiss, so a new one is
        // built on every tap.
        mTvFinish.setOnClickListener(v -> new XPopup.Builder(SevenDayHistoryActivity.this)
                .isDestroyOnDismiss(true)
                .maxHeight(1500)
                .asCenterList(getString(R.string.content_switch_data), strings, null,
                        mIndex, new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {
                                // Entry 0 needs no request, because sport history was already
                                // requested in initUI.
                                if (position == 0) {
                                    mIndex = 0;
                                    mRecViewHistory.setVisibility(View.VISIBLE);
                                    mRecyclerViewRecord.setVisibility(View.GONE);
                                    mRvTestHeartRate.setVisibility(View.GONE);
                                    stopBannerLoadingAnim(mIndex);
                                } else if (position == 1) {
                                    mIndex = 1;
                                    // Non-watch devices request getHistoryOfHRRecord and CL680
                                    // devices getSportsHistoryRecord. The results for this list
                                    // are applied in upNotifyDataSetChanged, which also hides the
                                    // overlay.
                                    if (isBoo) {
                                        isBoo = false;
                                        if (!isWatch) {
                                            mCL880WearManager.getHistoryOfHRRecord();
                                        } else {
                                            mCL880WearManager.getSportsHistoryRecord();
                                        }
                                        startBannerLoadingAnim(mIndex);
                                    } else {
                                        // Already requested once, so the list is simply revealed
                                        // without contacting the device again.
                                        mRecyclerViewRecord.setVisibility(View.VISIBLE);
                                    }
                                    mRecViewHistory.setVisibility(View.GONE);
                                    mRvTestHeartRate.setVisibility(View.GONE);
                                }else if (position == 2) {
                                    mIndex = 2;
                                    if (isBooTest) {
                                        isBooTest = false;
                                        mCL880WearManager.getHistoryOfHRTestRecord();
                                        startBannerLoadingAnim(mIndex);
                                    } else {
                                        mRvTestHeartRate.setVisibility(View.VISIBLE);
                                    }
                                    mRecViewHistory.setVisibility(View.GONE);
                                    mRecyclerViewRecord.setVisibility(View.GONE);
                                }else if (position == 3) {
                                    mIndex = 3;
                                    if (isBooOxygen) {
                                        isBooOxygen = false;
                                        mCL880WearManager.getBloodOxygenHistoryOfRecord();//血氧
                                        startBannerLoadingAnim(mIndex);
                                    }
                                    mRvTestHeartRate.setVisibility(View.GONE);
                                    mRecViewHistory.setVisibility(View.GONE);
                                    mRecyclerViewRecord.setVisibility(View.GONE);
                                }
                            }
                        }).show());
        //初始化SDK
        managerServer = ManagerServer.getInstance(this);
        mCL880WearManager = managerServer.mCL880WearManager;
        mImgToBack = findViewById(R.id.ib_return);
        mImgToBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SevenDayHistoryActivity.this.finish();
            }
        });
        mLayoutLoading = findViewById(R.id.layout_loading);
        mPbProgress = findViewById(R.id.pb_progress);
        mManagerServer = ManagerServer.getInstance(this);
        try {
            // An index of -1 is treated as no matching connection, which keeps the two-entry menu.
            // Otherwise the same index reads the device name from names.
            int index = mManagerServer.findConnectTypeIndex(2);
            if (index != -1) {
                String name = mManagerServer.names.get(index);
                if (name != null && !name.equals("")) {
                    if (name.contains("CL680")) {
                        isWatch = true;
                        strings = new String[]{getResources().getString(R.string.content_steps_and_calories)
                                , getResources().getString(R.string.content_sports_history), getResources().getString(R.string.content_test_heart_rate)};
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mDeleteType.setText(mCL880WearManager.getModelName());
        // Requested immediately because entry 0, the sport list, is the view shown by default.
        mCL880WearManager.getHistoryOfSport();
        mRecViewHistory = findViewById(R.id.recycler_view_history);
        mRecyclerViewRecord = findViewById(R.id.recycler_view_record);
        mRvTestHeartRate = findViewById(R.id.rv_test_heart_rate);
        // Example: at now = 1,000,000,000,000 ms the bound becomes 1,000,086,400,000 ms.
        timeGetTime = new Date().getTime() + 1000 * 60 * 60 * 24;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        mCL880WearManager.addHistoryOfSportCallback(this);
        mCL880WearManager.addHistoryOfHRRecordCallback(this);
        // Must exist before initHistory hands it to SevenDayHistoryAdapter, which keeps this
        // reference.
        historyList = new ArrayList<>();
        initHistory();
        initHistory1();
        initHistoryTest();
    }

    /**
     * Heart-rate and test records arrive through this one callback and are told apart by mode in
     * upNotifyDataSetChanged.
     */
    @Override
    public void onHistoryOfHRRecordReceived(BluetoothDevice device, List<HistoryOfRecord> records) {
        upNotifyDataSetChanged(records);
    }

    /**
     * Routes a batch by the mode of its first record. Mode 0 or 1 refills the heart-rate record
     * list, and mode 2 refills the test list. Any other mode, and a null or empty batch, changes
     * no list. In every case the overlay is hidden on the UI thread.
     */
    private void upNotifyDataSetChanged(List<HistoryOfRecord> cl880Records) {
        runOnUiThread(() -> {
            if (cl880Records != null && cl880Records.size() != 0) {
                HistoryOfRecord cl880Record = cl880Records.get(0);
                if (cl880Record.mode == 0 || cl880Record.mode == 1) {
                    if (historyOfRecords.size() > 0) {
                        historyOfRecords.clear();
                    } else if (historyOfRecords == null) {
                        historyOfRecords = new ArrayList<>();
                    }
                    // Copies in reverse order, so a batch [a, b, c] is listed as c, b, a.
                    for (int i = cl880Records.size() - 1; i > -1; i--) {
                        HistoryOfRecord record = cl880Records.get(i);
                        // record is compared in milliseconds: divided by 1000 it must be at least
                        // 1577811600, and raw it must not exceed timeGetTime.
                        if (record.record / 1000 >= 1577811600) {
                            if (record.record <= timeGetTime)
                                historyOfRecords.add(cl880Records.get(i));
                        }
                    }
                    // A full refresh is used because the whole list was replaced.
                    historyRecordAdapter.notifyDataSetChanged();
                } else if (cl880Record.mode == 2) {
                    //心率
                    if (historyOfTestRecords.size() > 0) {
                        historyOfTestRecords.clear();
                    } else if (historyOfTestRecords == null) {
                        historyOfTestRecords = new ArrayList<>();
                    }
                    for (int i = cl880Records.size() - 1; i > -1; i--) {
                        HistoryOfRecord record = cl880Records.get(i);
                        if (record.record / 1000 >= 1577811600) {
                            if (record.record <= timeGetTime)
                                historyOfTestRecords.add(cl880Records.get(i));
                        }
                    }
                    historyTestRecordAdapter.notifyDataSetChanged();
                }
            }
            stopBannerLoadingAnim(mIndex);
        });
    }

    /**
     * Merges each sport record by utc, taken in seconds, when it lies between 1577811600 and
     * timeGetTime / 1000. If an entry with that utc exists, steps and calories are added to it;
     * otherwise a new entry is appended. Example: an entry with 500 steps and 20 calories plus a
     * record at the same utc with 300 and 10 becomes 800 and 30. Repeated replies therefore add up
     * rather than replace.
     */
    @Override
    public void onHistoryOfSportReceived(BluetoothDevice device, List<HistoryOfSport> records) {
        runOnUiThread(() -> {
            for (int i = 0; i < records.size(); i++) {
                HistoryOfSport record = records.get(i);
                int pos = findIndex(record.utc);
                if (record.utc >= 1577811600 && record.utc <= timeGetTime / 1000) {
                    if (pos > -1) {
                        long timeStamp = historyList.get(pos).getUtc();
                        if (timeStamp == 0) {
                            timeStamp = record.utc;
                        }
                        long sum = historyList.get(pos).getCalorie() + record.calorie;
                        long count = historyList.get(pos).getStep() + record.step;
                        // SportHistoryOf takes steps, then calories, then utc; the merged entry
                        // replaces the old one at the same position.
                        SportHistoryOf historyTo = new SportHistoryOf(count, sum, timeStamp);
                        historyList.set(pos, historyTo);
                    } else {
                        SportHistoryOf historyTo = new SportHistoryOf(record.step, record.calorie, record.utc);
                        historyList.add(historyTo);
                    }
                }
            }
            sevenDayHistoryAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Linear scan returning the first entry whose utc equals the timestamp, or -1 if none does.
     */
    private int findIndex(long timestamp) {
        int index = -1;
        for (int i = 0; i < historyList.size(); i++) {
            long currentTime = historyList.get(i).getUtc();
            if (timestamp == currentTime) {
                index = i;
                break;
            }
        }
        return index;
    }

    private void initHistory() {
        // isWatch has already been settled in initUI, so the adapter receives the final value.
        sevenDayHistoryAdapter = new SevenDayHistoryAdapter(historyList, this, this, isWatch);
        //布局管理器
        mRecViewHistory.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecViewHistory.getItemAnimator().setChangeDuration(300);
        mRecViewHistory.getItemAnimator().setMoveDuration(300);
        mRecViewHistory.setAdapter(sevenDayHistoryAdapter);
    }

    private void initHistory1() {
        historyRecordAdapter = new HistoryRecordAdapter(historyOfRecords, this, mCL880WearManager);
        mRecyclerViewRecord.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerViewRecord.getItemAnimator().setChangeDuration(300);
        mRecyclerViewRecord.getItemAnimator().setMoveDuration(300);
        mRecyclerViewRecord.setAdapter(historyRecordAdapter);
    }

    private void initHistoryTest() {
        historyTestRecordAdapter = new HistoryRecordAdapter(historyOfTestRecords, this, mCL880WearManager);
        mRvTestHeartRate.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRvTestHeartRate.getItemAnimator().setChangeDuration(300);
        mRvTestHeartRate.getItemAnimator().setMoveDuration(300);
        mRvTestHeartRate.setAdapter(historyTestRecordAdapter);
    }

    @Override
    protected void onDestroy() {
        // Passes null as both callbacks before the activity is torn down.
        mCL880WearManager.addHistoryOfSportCallback(null);
        mCL880WearManager.addHistoryOfHRRecordCallback(null);
        super.onDestroy();
    }

    @Override
    public void SevenDayClick(int pos) {

    }

    /**
     * For entries 1 and 2 the target list is hidden while loading. For other entries only the
     * overlay and progress bar are shown.
     */
    final void startBannerLoadingAnim(int index) {
        if (index == 1) {
            mRecyclerViewRecord.setVisibility(View.GONE);
        } else if (index == 2) {
            mRvTestHeartRate.setVisibility(View.GONE);
        }
        mLayoutLoading.setVisibility(View.VISIBLE);
        mPbProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the overlay and reveals the list for entry 1 or 2. Callers pass the current mIndex, so
     * the list revealed is that of the entry selected at the moment loading finishes.
     */
    final void stopBannerLoadingAnim(int index) {
        mPbProgress.setVisibility(View.GONE);
        mLayoutLoading.setVisibility(View.GONE);
        if (index == 1) {
            mRecyclerViewRecord.setVisibility(View.VISIBLE);
        } else if (index == 2) {
            mRvTestHeartRate.setVisibility(View.VISIBLE);
        }
    }
}
