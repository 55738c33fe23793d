/*
 * Shows a wearable's sleep history one day at a time. Once a supported band is connected, it asks
 * the band for sleep data after a short delay. The reply arrives in onHistorySleepReceived, where
 * it is merged into sessions, split into days, and turned into per-day bar lists and minute
 * totals. sleepData then fills the four total labels and draws the bars through bindData, and
 * hideLoading, via loadShow, swaps the loading view for either the chart or a no-data hint. The
 * isSend flag decides whether a reply is used, and onClear resets all derived collections before
 * each rebuild and on disconnect.
 */
package com.zaldafen.x_fitness_app.fragment.statiscal;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.adapter.callback.XwSleepCallback;
import com.zaldafen.x_fitness_app.data.cl880.CL880WearManager;
import com.zaldafen.x_fitness_app.data.cl880.callback.HistorySleepCallback;
import com.zaldafen.x_fitness_app.data.cl880.model.HistorySleep;
import com.zaldafen.x_fitness_app.entity.SleepEntity;
import com.zaldafen.x_fitness_app.entity.SleepEntity1;
import com.zaldafen.x_fitness_app.fragment.BaseFragment;
import com.zaldafen.x_fitness_app.ui.mine.device.DeviceConnectActivity;
import com.zaldafen.x_fitness_app.util.ManagerServer;
import com.zaldafen.x_fitness_app.util.ToolUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SleepStaticalPageFragment extends BaseFragment implements HistorySleepCallback {
	private TextView tvDeepTime, tvLightTime, tvSoberTime, tvTotalSleepTime;
	/**
	 * Set only in initView, and only when the band is connected and its name contains one of the
	 * five model substrings; it picks which view the page starts in.
	 */
	private boolean connected = false;
	private String token = "";
	/**
	 * Per-day bar entries keyed by the formatYmd day string, with one SleepEntity per 5-minute
	 * slot of the sessions assigned to that day.
	 */
	private Map<String, List<SleepEntity>> sleepEntityMap = new HashMap<>();
	/**
	 * Per-day minute totals, keyed like sleepEntityMap and accumulated by addSleepTime.
	 */
	private Map<String, SleepEntity1> sleepEntity1Map = new HashMap<>();
	/**
	 * Sessions merged from the band's records; each keeps its slot actions in order, and its utc
	 * is advanced to its latest slot.
	 */
	private List<HistorySleep> mHistorySleeps = new ArrayList<>();
	/**
	 * Static, so every instance of this fragment shares the manager last read from ManagerServer.
	 */
	static CL880WearManager cl880WearManager;
	private ManagerServer managerServer;
	private List<String> dateList = new ArrayList<>();
	private int index = 0;
	private long selectDate = 0L;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
	/**
	 * Minutes covered by one action slot; every total is a slot count times this value.
	 */
	private int sleepTime = 5;
	private LinearLayout mLayoutSleepDate, mLayoutSleepDate1;
	View layoutLoad, layoutSleep;
	Button mBtnSleep;
	private View mLayoutRefresh, mLayoutTail;
	private Button mBtnRefresh;
	private TextView mTvSleepHint;
	private View mBtnCancel;
	private Activity activity;
	/**
	 * isDate picks the hint text in loadShow; isDate1 records whether the chosen day has bars.
	 */
	boolean isLoad = false;
	private boolean isDate = true;
	boolean isDate1 = false;

	/**
	 * Pending one-shot fetch timer; its own task clears this field unless a newer timer has
	 * replaced it.
	 */
	Timer timer;

	public long mTimestamp = 0L;
	/**
	 * Start time of each newly created merged session, in creation order.
	 */
	public List<Long> utcs = new ArrayList<>();


	/**
	 * When false, band replies are not applied and only the loading view is dismissed.
	 */
	private boolean isSend = true;

	@Override
	protected int layoutId() {
		return R.layout.fragment_sleep_statical_page;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void initView(View view) {
		managerServer = ManagerServer.getInstance(getContext());
		cl880WearManager = managerServer.mCL880WearManager;

		// Registering before any request is sent lets the reply reach onHistorySleepReceived.
		cl880WearManager.addHistorySleepCallback(this);

		token = managerServer.getToken();
		try {
			// Any exception thrown by the device queries leaves connected false, so the page shows
			// the connect button.
			if (cl880WearManager != null && cl880WearManager.isConnected()) {
				if (cl880WearManager.getBluetoothDevice() != null && cl880WearManager.getBluetoothDevice().getName() != null) {
					if (cl880WearManager.getBluetoothDevice().getName().contains("XW100") || cl880WearManager.getBluetoothDevice().getName().contains("CL880") || cl880WearManager.getBluetoothDevice().getName().contains("CL680") || cl880WearManager.getBluetoothDevice().getName().contains("BBW10") || cl880WearManager.getBluetoothDevice().getName().contains("Limbo")) {
						connected = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


		tvDeepTime = view.findViewById(R.id.tv_deep_time);
		tvLightTime = view.findViewById(R.id.tv_light_time);
		tvSoberTime = view.findViewById(R.id.tv_sober_time);
		tvTotalSleepTime = view.findViewById(R.id.tv_total_sleep_time);
		layoutSleep = view.findViewById(R.id.layout_sleep);
		mBtnSleep = view.findViewById(R.id.btn_sleep);
		layoutLoad = view.findViewById(R.id.layout_load);
		mLayoutSleepDate = view.findViewById(R.id.layout_sleep_date);
		mLayoutSleepDate1 = view.findViewById(R.id.layout_sleep_date1);
		mLayoutTail = view.findViewById(R.id.layout_tail);
		mTvSleepHint = view.findViewById(R.id.tv_sleep_hint);

		mLayoutRefresh = view.findViewById(R.id.layout_refresh);
		mBtnRefresh = view.findViewById(R.id.btn_refresh);
		// Refresh asks the band again and turns reply handling back on, so a reply arriving after
		// a cancel is processed.
		mBtnRefresh.setOnClickListener(v -> {
			cl880WearManager.getSleepData();
			isSend = true;
			showLoadingAutoDismiss();
		});
		mBtnCancel = view.findViewById(R.id.btn_cancel);

		// Cancel only leaves the loading view; with isSend off, a late reply just calls
		// hideLoading instead of rebuilding the page.
		mBtnCancel.setOnClickListener(v -> {
			isDate = true;
			isSend = false;
			hideLoading();
		});

		mBtnSleep.setOnClickListener(v -> {
			managerServer.stopScan();
			Intent deviceConnectIntent = new Intent(getContext(), DeviceConnectActivity.class);
			deviceConnectIntent.putExtra("DeviceType", "4");
			startActivity(deviceConnectIntent);
		});

		if (!connected) {
			layoutSleep.setVisibility(View.GONE);
			mBtnSleep.setVisibility(View.VISIBLE);
			mBtnSleep.setText(R.string.content_no_sensors_title);
			isLoad = false;
		} else {
			layoutLoad.setVisibility(View.VISIBLE);
			layoutSleep.setVisibility(View.GONE);
			mBtnSleep.setVisibility(View.GONE);
			final Timer sleepTimer = new Timer();
			timer = sleepTimer;
			// Although scheduled with a 1000 ms period, the task cancels its own timer on the
			// first run, so the request goes out once, 1300 ms later. The field is cleared only
			// while it still points to this timer, which keeps a newer timer set by the sleep
			// callback.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					cl880WearManager.getSleepData();
					sleepTimer.cancel();
					sleepTimer.purge();
					if (timer == sleepTimer) {
						timer = null;
					}
				}
			}, 1300, 1000);
			showLoadingAutoDismiss();
		}


		// The band's sleep state drives this callback: false clears the data and shows the connect
		// button, and true clears the data and schedules the same delayed one-time fetch used at
		// setup.
		managerServer.addXwSleepCallback(new XwSleepCallback() {
			@Override
			public void onXwSleepReceived(boolean isSleep) {
				Activity hostActivity = getActivity();
				// The callback can fire after the fragment has detached, when there is no activity
				// to post to.
				if (hostActivity == null) {
					return;
				}
				hostActivity.runOnUiThread(() -> {
					// layoutSleep stays null until initView has looked up the views.
					if (layoutSleep != null) {
						if (!isSleep) {
							layoutSleep.setVisibility(View.GONE);
							layoutLoad.setVisibility(View.GONE);
							mBtnSleep.setVisibility(View.VISIBLE);
							mBtnSleep.setText(R.string.content_no_sensors_title);
							onClear();
							isLoad = false;
							isDate1 = false;
						} else {
							final Timer sleepTimer = new Timer();
							timer = sleepTimer;
							timer.schedule(new TimerTask() {
								@Override
								public void run() {
									cl880WearManager.getSleepData();
									sleepTimer.cancel();
									sleepTimer.purge();
									if (timer == sleepTimer) {
										timer = null;
									}
								}
							}, 1300, 1000);
							showLoadingAutoDismiss();
							onClear();
							layoutLoad.setVisibility(View.VISIBLE);
							layoutSleep.setVisibility(View.GONE);
							mBtnSleep.setVisibility(View.GONE);
						}
					}
				});
			}
		});

		isSend = true;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}


	@Override
	public void onHistorySleepReceived(BluetoothDevice device, List<HistorySleep> historySleeps) {
		Activity hostActivity = getActivity();
		if (hostActivity == null) {
			return;
		}
		hostActivity.runOnUiThread(() -> {
			if (historySleeps != null && isSend) {
				// Each reply replaces the earlier data rather than adding to it.
				onClear();
				// Sorting the caller's list in place by start time lets query mostly extend the
				// newest session.
				Collections.sort(historySleeps, comparator);
				for (int i = 0; i < historySleeps.size(); i++) {
					HistorySleep historySleep = historySleeps.get(i);
					int[] actions = historySleep.actions;
					int length = actions.length;
					long time = historySleep.utc;
					for (int j = 0; j < length; j++) {
						// each action value covers a 5-minute slot
						long time1 = time + j * 5 * 60 * 1000;
						int action = actions[j];
						// Example: a record starting at 23:00 with three actions yields slots at
						// 23:00, 23:05 and 23:10, and each slot joins a matching session or starts
						// a new one.
						int position = query(time1);
						if (position > -1) {
							HistorySleep historySleep1 = mHistorySleeps.get(position);
							// Moving utc to the newest slot makes the 3-hour window slide with the
							// session; a slot with a different day string still starts a new
							// session.
							historySleep1.utc = time1;
							historySleep1.actionsList.add(action);
							mHistorySleeps.set(position, historySleep1);
						} else {
							HistorySleep historySleep1 = new HistorySleep();
							// A new record's utc is its first slot; utc1 takes the source record's
							// start and is read again only as the time of a day's first bar.
							historySleep1.utc = time1;
							historySleep1.utc1 = time;
							historySleep1.actionsList.add(action);
							mHistorySleeps.add(historySleep1);
							utcs.add(time1);
						}
					}
				}
				// After the loop, dateStr holds the day of the last session processed, and that
				// day is the one shown.
				String dateStr = "";
				for (int i = 0; i < mHistorySleeps.size(); i++) {
					HistorySleep historySleep = mHistorySleeps.get(i);
					List<Integer> actionList = historySleep.actionsList;
					int size = actionList.size();
					long utc = historySleep.utc;
					int number = 0;
					for (int j = 0; j < size; j++) {
						int action = actionList.get(j);
						// The day comes from the session's latest slot, so all of a session's
						// entries land under a single day.
						dateStr = ToolUtil.formatYmd(utc);
						List<SleepEntity> sleepEntities = new ArrayList<>();
						// Later entries for a day carry the session's latest-slot time, not their
						// own slot time.
						if (sleepEntityMap.get(dateStr) != null) {
							sleepEntities = sleepEntityMap.get(dateStr);
							sleepEntities.add(new SleepEntity(utc, action));
						} else {
							sleepEntities.add(new SleepEntity(historySleep.utc1, action));
							// dateList records each day once, in the order it is first seen.
							dateList.add(dateStr);
						}
						sleepEntityMap.put(dateStr, sleepEntities);
						// Actions above 20 count as awake and 1 to 20 as light, while zero or
						// below extends the run in number. A run is booked when a non-zero action
						// ends it: 3 or more slots count as deep and 1 or 2 as light. Example:
						// 0,0,0,0,15,30 gives deep 20, light 5, awake 5 and a total of 30 minutes;
						// 0,0,30 gives light 10 and awake 5.
						if (action > 20) {
							if (number >= 3) {
								addSleepTime(sleepTime * number, 0, 0, dateStr);
							} else {
								if (number > 0) {
									addSleepTime(0, sleepTime * number, 0, dateStr);
								}
							}
							addSleepTime(0, 0, sleepTime, dateStr);
							number = 0;
						} else {
							if (action <= 20 && action > 0) {
								if (number >= 3) {
									addSleepTime(sleepTime * number, 0, 0, dateStr);
								} else {
									if (number > 0) {
										addSleepTime(0, sleepTime * number, 0, dateStr);
									}
								}
								addSleepTime(0, sleepTime, 0, dateStr);
								number = 0;
							} else {
								number++;
							}
						}
					}
					// Closes a run still open at the session's end, using the same 3-slot rule.
					if (number >= 3) {
						addSleepTime(sleepTime * number, 0, 0, dateStr);
					} else {
						if (number > 0) {
							addSleepTime(0, sleepTime * number, 0, dateStr);
						}
					}
				}
				sleepData(dateStr, true);
			} else {
				// A null list or disabled handling still ends the loading state.
				hideLoading();
			}
		});

	}

	// finds a record on the same day that started less than 3 hours before the given time
	private int query(long utc) {
		for (int i = 0; i < mHistorySleeps.size(); i++) {
			HistorySleep historySleep = mHistorySleeps.get(i);
			if (ToolUtil.formatYmd(utc).equals(ToolUtil.formatYmd(historySleep.utc))) {
				// Any same-day time whose difference from the session's utc is below 10,800,000 ms
				// matches, including earlier times; the first match in list order wins.
				if (utc - historySleep.utc < 60 * 3 * 60 * 1000) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Adds minutes to the day's running totals, so the total always equals deep plus light plus
	 * awake, and a fresh SleepEntity1 replaces the entry. Example: 20/5/5/30 plus (0,0,5) becomes
	 * 20/5/10/35.
	 */
	private void addSleepTime(int deepSleepTime, int lightSleepTime, int soberSleepTime, String dateStr) {
		int totalSleepTime = deepSleepTime + lightSleepTime + soberSleepTime;
		if (sleepEntity1Map.get(dateStr) != null) {
			SleepEntity1 sleepEntity1 = sleepEntity1Map.get(dateStr);
			deepSleepTime += sleepEntity1.getDeepSleepTime();
			lightSleepTime += sleepEntity1.getLightSleepTime();
			soberSleepTime += sleepEntity1.getSoberTime();
			totalSleepTime += sleepEntity1.getTotalSleep();
		}
		SleepEntity1 sleepEntity1 = new SleepEntity1(deepSleepTime, lightSleepTime, soberSleepTime, totalSleepTime);
		sleepEntity1Map.put(dateStr, sleepEntity1);
	}

	private void sleepData(String dateStr, boolean isSend) {
		// Posts to the activity saved in onAttach, so this must not run before attach.
		activity.runOnUiThread(() -> {
			if (sleepEntityMap.get(dateStr) != null) {
				if (isSend) {
					try {
						// Parsing with yyyy-MM-dd gives that day's midnight in the default time
						// zone; on a parse error the earlier selection stays.
						selectDate = sdf.parse(dateStr).getTime();
						mTimestamp = selectDate;
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				List<SleepEntity> sleepEntities = sleepEntityMap.get(dateStr);
				SleepEntity1 sleepEntity1 = sleepEntity1Map.get(dateStr);
				// Totals are in minutes, and multiplying by 60 hands seconds to the formatter; for
				// example, 20 minutes become 1200.
				tvDeepTime.setText(ToolUtil.transformationTimeStr(sleepEntity1.getDeepSleepTime() * 60));
				tvLightTime.setText(ToolUtil.transformationTimeStr(sleepEntity1.getLightSleepTime() * 60));
				tvSoberTime.setText(ToolUtil.transformationTimeStr(sleepEntity1.getSoberTime() * 60));
				tvTotalSleepTime.setText(ToolUtil.transformationTimeStr(sleepEntity1.getTotalSleep() * 60));
				bindData(sleepEntities);
				// loadShow, reached through hideLoading, reads isDate1 to choose between the chart
				// and the hint.
				isDate1 = true;
			} else {
				tvDeepTime.setText("00");
				tvLightTime.setText("00");
				tvSoberTime.setText("00");
				tvTotalSleepTime.setText("00");
				mLayoutSleepDate.removeAllViews();
				isDate1 = false;
			}
			hideLoading();
		});

	}

	/**
	 * Always hides the spinner, then shows either the chart or the hint panel with its refresh
	 * button.
	 */
	private void loadShow() {
		layoutLoad.setVisibility(View.GONE);
		if (isDate1) {
			mBtnSleep.setVisibility(View.GONE);
			layoutSleep.setVisibility(View.VISIBLE);
			mLayoutSleepDate.setVisibility(View.VISIBLE);
			mLayoutSleepDate1.setVisibility(View.GONE);
			mLayoutTail.setVisibility(View.VISIBLE);
		} else {
			if (isDate) {
				mTvSleepHint.setText(R.string.content_no_sleep_data);
			} else {
				mTvSleepHint.setText(R.string.content_no_sleep_data_for_the_day);
			}
			layoutSleep.setVisibility(View.VISIBLE);
			mLayoutSleepDate.setVisibility(View.GONE);
			mLayoutSleepDate1.setVisibility(View.VISIBLE);
			mLayoutRefresh.setVisibility(View.VISIBLE);
			mLayoutTail.setVisibility(View.GONE);
		}
	}

	/**
	 * Only switches to the loading view; hideLoading leaves it, called from sleepData, from an
	 * unused reply, and from the cancel button.
	 */
	final void showLoadingAutoDismiss() {
		isLoad = true;
		layoutLoad.setVisibility(View.VISIBLE);
		layoutSleep.setVisibility(View.GONE);
		mLayoutRefresh.setVisibility(View.GONE);
		mBtnSleep.setVisibility(View.GONE);
	}

	/**
	 * Orders records by ascending start time; Collections.sort is stable, so equal times keep
	 * their order.
	 */
	private Comparator<HistorySleep> comparator = new Comparator<HistorySleep>() {
		@Override
		public int compare(HistorySleep historySleep, HistorySleep t1) {
			if (historySleep.utc > t1.utc) {
				return 1;
			} else if (historySleep.utc < t1.utc) {
				return -1;
			} else {
				return 0;
			}
		}
	};

	/**
	 * Does nothing until initView has found the views.
	 */
	private void hideLoading() {
		if (layoutLoad != null) {
			loadShow();
			isLoad = false;
		}
	}

	/**
	 * Shows the day containing utc if it has data, otherwise a toast whose message depends on
	 * whether any day has data; mTimestamp is set either way.
	 */
	public void selectUtc(long utc) {
		mTimestamp = utc;
		if (sleepEntityMap.size() > 0) {
			String dateStr = ToolUtil.formatYmd(utc);
			if (sleepEntityMap.get(dateStr) != null) {
				sleepData(dateStr, true);
			} else {
				showToast(getString(R.string.content_no_sleep_data_for_the_day));
			}
		} else {
			showToast(getString(R.string.content_no_sleep_data));
		}
	}


	/**
	 * Rebuilds the chart with one inflated bar per entry, in list order, after clearing the old
	 * bars.
	 */
	private void bindData(List<SleepEntity> sleepEntities) {
		int size = sleepEntities.size();
		mLayoutSleepDate.removeAllViews();
		for (int i = 0; i < size; i++) {
			SleepEntity sleepEntity = sleepEntities.get(i);
			View view = null;
			try {
				view = LayoutInflater.from(getContext()).inflate(R.layout.s_bar_item, mLayoutSleepDate, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			View viewById = view.findViewById(R.id.tv_bar);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewById.getLayoutParams();
			RelativeLayout relativeLayout = view.findViewById(R.id.bar_container);
			relativeLayout.measure(0, 0);

			int action = sleepEntity.getActions();
			// Bar heights use the same thresholds as the totals. Above 20 is a full-height awake
			// bar and 1 to 20 is a half-height light bar. Other values, including 0, are
			// full-height deep bars. The first and last bars get end-cap drawables.
			if (action > 20) {
				params.height = height;
				if (i == 0) {
					viewById.setBackground(getActivity().getDrawable(R.drawable.my_light_sober_left_back));
				} else if (i == size - 1) {
					viewById.setBackground(getActivity().getDrawable(R.drawable.my_light_sober_right_back));
				} else {
					viewById.setBackgroundColor(getResources().getColor(R.color.light_sober_color));
				}
			} else {
				if (action <= 20 && action > 0) {
					params.height = height / 2;
					if (i == 0) {
						viewById.setBackground(getActivity().getDrawable(R.drawable.my_light_sleep_left));
					} else if (i == size - 1) {
						viewById.setBackground(getActivity().getDrawable(R.drawable.my_light_sleep_right_back));
					} else {
						viewById.setBackgroundColor(getResources().getColor(R.color.light_sleep_color));
					}

				} else {
					params.height = height;
					if (i == 0) {
						viewById.setBackground(getActivity().getDrawable(R.drawable.my_deep_sleep_left_back));
					} else if (i == size - 1) {
						viewById.setBackground(getActivity().getDrawable(R.drawable.my_deep_sleep_right_back));
					} else {
						viewById.setBackgroundColor(getResources().getColor(R.color.deep_sleep_color));
					}
				}
			}
			mLayoutSleepDate.addView(view);
		}
	}

	private void bindData() {
		for (int i = 0; i < 12; i++) {
			View view = null;
			try {
				view = LayoutInflater.from(getContext()).inflate(R.layout.s_bar_item, mLayoutSleepDate, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			View viewById = view.findViewById(R.id.tv_bar);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewById.getLayoutParams();
			RelativeLayout relativeLayout = view.findViewById(R.id.bar_container);
			relativeLayout.measure(0, 0);

			params.height = height;
			if (i == 0) {
				viewById.setBackground(getActivity().getDrawable(R.drawable.my_deep_sleep_left_back));
			} else if (i == 11) {
				viewById.setBackground(getActivity().getDrawable(R.drawable.my_deep_sleep_right_back));
			} else {
				viewById.setBackgroundColor(getResources().getColor(R.color.deep_sleep_color));
			}

			mLayoutSleepDate.addView(view);
		}
	}

	/**
	 * Full bar height in pixels for LayoutParams; light bars use integer half, 307.
	 */
	private int height = 615;



	/**
	 * Empties every derived collection, so the next reply, or a disconnect, starts from nothing.
	 */
	final void onClear() {
		sleepEntityMap.clear();
		sleepEntity1Map.clear();
		mHistorySleeps.clear();
		dateList.clear();
		if (utcs.size() > 0) {
			utcs.clear();
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// Turns reply handling back on after a cancel may have turned it off.
		isSend = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Replies that arrive after destruction are not applied.
		isSend = false;
	}
}
