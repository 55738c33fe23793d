/*
 * Shows a four-page statistics screen (sports, body fat, blood oxygen, sleep) in a ViewPager2,
 * with a row of four tappable headers that switch pages and whose highlight follows the selected
 * page. initView must fill the title and page lists before the adapter is built, and only then is
 * external refreshing enabled. mPosition is the shared current-page index: the page-change
 * callback writes it, and the header clicks, the date dialog and the highlight code all read it.
 * The date dialog opens on the current page's timestamp and hands the picked date back to that
 * page.
 */
package com.zaldafen.x_fitness_app.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.adapter.HomePagerAdapter;
import com.zaldafen.x_fitness_app.fragment.statiscal.BloodOxygenStaticalPageFragment;
import com.zaldafen.x_fitness_app.fragment.statiscal.BodyFatStaticalPageFragment;
import com.zaldafen.x_fitness_app.fragment.statiscal.SleepStaticalPageFragment;
import com.zaldafen.x_fitness_app.fragment.statiscal.SportsStaticalPageFragment;
import com.zaldafen.x_fitness_app.utils.dialog.DateDialog;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class StatisticalFragment extends BaseFragment {

    private View mView;
    private Context mContent;
    private Activity mActivity;
    private ImageButton mIbuStaticalDate;
    private View mLlStaticalSports;
    private View mLlStaticalBody;
    private View mLlStaticalBlood;
    private View mLlStaticalSleep;
    private TextView mTvStaticalSports;
    private TextView mTvStaticalBlood;
    private TextView mTvStaticalBody;
    private TextView mTvStaticalSleep;

    private TabLayout mTabLayout;
    private ViewPager2 mViewPager2;
    /**
     * Page titles, parallel to fragmentList: entry i is the title of page i.
     */
    private List<String> mData = new ArrayList<>();
    /**
     * Pages in fixed order 0 sports, 1 body fat, 2 blood oxygen, 3 sleep; onRefresh and
     * dateDialogShow cast by index and rely on this order.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Stays false until initView has built the pages, so onRefresh calls made earlier are ignored.
     */
    private boolean isRefresh = false;
    /**
     * Starts at -1 so that the first onPageSelected, even for page 0, differs from it, gets stored
     * and triggers the header highlight.
     */
    private int mPosition = -1;
    @Override
    protected void initData(@Nullable Bundle arguments) {

    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_statistical;
    }

    @Override
    protected void initView(View mView) {
        // The lists must be filled before initView1 hands them to the adapter.
        initData();
        initView1(mView);
        // From here on onRefresh may reach into fragmentList.
        isRefresh = true;

        mIbuStaticalDate = mView.findViewById(R.id.ibu_statical_date);
        mIbuStaticalDate.setOnClickListener(view -> dateDialogShow());

        mLlStaticalSports = mView.findViewById(R.id.ll_statical_sports);
        mLlStaticalSports.setOnClickListener(view -> {
            // Tapping the header of the page already shown does nothing; otherwise the pager jumps
            // without animation, and the page callback then updates mPosition and the highlight.
            if (mPosition != 0){
                mViewPager2.setCurrentItem(0, false);
            }
        });
        mTvStaticalSports = mView.findViewById(R.id.tv_statical_sports);

        mLlStaticalBody = mView.findViewById(R.id.ll_statical_body);
        mLlStaticalBody.setOnClickListener(view -> {
            if (mPosition != 1){
                mViewPager2.setCurrentItem(1, false);
            }
        });
        mTvStaticalBody = mView.findViewById(R.id.tv_statical_body);

        mLlStaticalBlood = mView.findViewById(R.id.ll_statical_blood);
        mLlStaticalBlood.setOnClickListener(view -> {
            if (mPosition != 2){
                mViewPager2.setCurrentItem(2, false);
            }
        });
        mTvStaticalBlood = mView.findViewById(R.id.tv_statical_blood);

        mLlStaticalSleep = mView.findViewById(R.id.ll_statical_sleep);
        mLlStaticalSleep.setOnClickListener(view -> {
            if (mPosition != 3){
                mViewPager2.setCurrentItem(3, false);
            }
        });
        mTvStaticalSleep = mView.findViewById(R.id.tv_statical_sleep);
    }

    private void initView1(View mView) {
        mViewPager2 = mView.findViewById(R.id.view_pager);
        // The adapter is given the activity rather than this fragment, which is why initData looks
        // restored pages up in the activity's fragment manager.
        HomePagerAdapter adapter = new HomePagerAdapter(getActivity(), mData, fragmentList);
        mViewPager2.setAdapter(adapter);
        mViewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Repeated callbacks for the same page are filtered out. onSelected dereferences
                // the header views found in initView, so they must be set by the time this runs.
                if (mPosition != position){
                    mPosition = position;
                    onSelected();
                }
            }
        });
    }



    /**
     * Does the real setup; the Bundle overload of initData above is left empty.
     */
    private void initData() {
        mData.add((String) getResources().getText(R.string.sports));
        mData.add((String) getResources().getText(R.string.statistics_body_fat_scale));
        mData.add((String) getResources().getText(R.string.content_blood_oxygen));
        mData.add((String) getResources().getText(R.string.content_sleep));

        fragmentList.add(new SportsStaticalPageFragment());
        fragmentList.add(new BodyFatStaticalPageFragment());
        fragmentList.add(new BloodOxygenStaticalPageFragment());
        fragmentList.add(new SleepStaticalPageFragment());
        // A screen rebuilt from its saved state gets its pages back from the fragment manager.
        for (int i = 0; i < fragmentList.size(); i++) {
            // Any slot with no fragment under the tag "f" plus its index keeps the new instance
            // created above.
            Fragment restored = getActivity().getSupportFragmentManager().findFragmentByTag("f" + i);
            if (restored != null) {
                fragmentList.set(i, restored);
            }
        }
    }

    /**
     * Pushes a timestamp to one page: type 1 goes to page 0, 2 to page 1 and 3 to page 2. Any
     * other type, including one meant for sleep, changes nothing, as do all calls made before
     * initView.
     */
    public void onRefresh(long timestamp, int type) {
        if (isRefresh){
            if (type == 1){ // 更新运动界面
                ((SportsStaticalPageFragment) fragmentList.get(0)).onRefresh(timestamp);
            } else if (type == 2){ // 更新体脂秤界面
                ((BodyFatStaticalPageFragment) fragmentList.get(1)).onRefresh(timestamp);
            } else if (type == 3){ // 更新血氧界面
                ((BloodOxygenStaticalPageFragment) fragmentList.get(2)).onRefresh(timestamp);
            }
        }
    }

    /**
     * Builds a date picker anchored to the bottom of the screen at full width with no decor
     * padding, seeded from the page currently shown.
     */
    private void dateDialogShow() {
        DateDialog dateDialog = new DateDialog(mContent);
        Window window = dateDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.getDecorView().setBackgroundResource(R.drawable.my_data_dialog_back);

        SportsStaticalPageFragment sportsFragment = null;
        BodyFatStaticalPageFragment bodyFatFragment = null;
        BloodOxygenStaticalPageFragment bloodOxygenFragment = null;
        SleepStaticalPageFragment sleepFragment = null;
        // Stays 0 when no page is selected yet (mPosition -1), so the dialog opens with no page
        // date.
        long mTimestamp = 0L;
        boolean isHasPunchTheClock = false;
        List<Long> punchTheClockList = new ArrayList<>();
        if (mPosition == 0){
            sportsFragment = ((SportsStaticalPageFragment) fragmentList.get(0));
            if (sportsFragment != null){
                mTimestamp = sportsFragment.mTimestamp;
            }
        } else if (mPosition == 1){
            bodyFatFragment = ((BodyFatStaticalPageFragment) fragmentList.get(1));
            if (bodyFatFragment != null){
                mTimestamp = bodyFatFragment.mTimestamp;
            }
        } else if (mPosition == 2){
            bloodOxygenFragment = ((BloodOxygenStaticalPageFragment) fragmentList.get(2));
            if (bloodOxygenFragment != null){
                mTimestamp = bloodOxygenFragment.mTimestamp;
            }
        } else if (mPosition == 3){
            sleepFragment = ((SleepStaticalPageFragment) fragmentList.get(3));
            if (sleepFragment != null){
                mTimestamp = sleepFragment.mTimestamp;
                punchTheClockList = sleepFragment.utcs;
            }
            // Only the sleep page makes the dialog show punch-the-clock marks; this flag and its
            // utcs list are passed on together.
            isHasPunchTheClock = true;
        }
        dateDialog.setTimestamp(mTimestamp, isHasPunchTheClock);
        if (mPosition == 3){
            dateDialog.addPunchTheClock(true, punchTheClockList);
        }
        // The anonymous callback can only capture effectively final locals, and the four variables
        // above are reassigned, so they are copied into finals here.
        SportsStaticalPageFragment finalSportsStaticalPageFragment = sportsFragment;
        BodyFatStaticalPageFragment finalBodyFatStaticalPageFragment = bodyFatFragment;
        BloodOxygenStaticalPageFragment finalBloodOxygenStaticalPageFragment = bloodOxygenFragment;
        SleepStaticalPageFragment finalSleepStaticalPageFragment = sleepFragment;
        dateDialog.setDateDialogCallback(new DateDialog.DateDialogCallback() {
            @Override
            public void onDateDialogCallback(long timestamp) {
                // The callback checks mPosition when the date is picked but uses the fragment
                // captured when the dialog opened. For example, opened on sleep and picked after
                // moving to page 0: finalSportsStaticalPageFragment is null, so nothing is called.
                if (timestamp > 0){
                    if (mPosition == 0){
                        if (finalSportsStaticalPageFragment != null){
                            finalSportsStaticalPageFragment.selectUtc(timestamp);
                        }
                    } else if (mPosition == 1){
                        if (finalBodyFatStaticalPageFragment != null){
                            finalBodyFatStaticalPageFragment.selectUtc(timestamp);
                        }
                    } else if (mPosition == 2){
                        if (finalBloodOxygenStaticalPageFragment != null){
                            finalBloodOxygenStaticalPageFragment.selectUtc(timestamp);
                        }
                    } else if (mPosition == 3){
                        if (finalSleepStaticalPageFragment != null){
                            finalSleepStaticalPageFragment.selectUtc(timestamp);
                        }
                    }
                } else {
                    // A timestamp of zero or below is still passed on, but only to the sleep page;
                    // the other pages ignore it.
                    if (mPosition == 3){
                        if (finalSleepStaticalPageFragment != null){
                            finalSleepStaticalPageFragment.selectUtc(timestamp);
                        }
                    }
                }
            }
        });
        dateDialog.show();
    }

    @Override
    public void onAttach(@NonNull Context mContent) {
        super.onAttach(mContent);
        this.mContent = mContent;
    }

    @Override
    public void onAttach(@NonNull Activity mActivity) {
        super.onAttach(mActivity);
        this.mActivity = mActivity;
    }

    /**
     * Highlights the header for mPosition with the indicator drawable and main text colour. It
     * clears the other three backgrounds (resource 0) and turns their text white. Any position
     * outside 0 to 3 leaves the headers as they are.
     */
    private void onSelected(){
        if (mPosition == 0){
            mLlStaticalSports.setBackgroundResource(R.drawable.my_indicator);
            mTvStaticalSports.setTextColor(mContent.getColor(R.color.main_txt));

            mLlStaticalBody.setBackgroundResource(0);
            mTvStaticalBody.setTextColor(mContent.getColor(R.color.white));

            mLlStaticalBlood.setBackgroundResource(0);
            mTvStaticalBlood.setTextColor(mContent.getColor(R.color.white));

            mLlStaticalSleep.setBackgroundResource(0);
            mTvStaticalSleep.setTextColor(mContent.getColor(R.color.white));
        } else if (mPosition == 1){
            mLlStaticalSports.setBackgroundResource(0);
            mTvStaticalSports.setTextColor(mContent.getColor(R.color.white));

            mLlStaticalBody.setBackgroundResource(R.drawable.my_indicator);
            mTvStaticalBody.setTextColor(mContent.getColor(R.color.main_txt));

            mLlStaticalBlood.setBackgroundResource(0);
            mTvStaticalBlood.setTextColor(mContent.getColor(R.color.white));

            mLlStaticalSleep.setBackgroundResource(0);
            mTvStaticalSleep.setTextColor(mContent.getColor(R.color.white));
        } else if (mPosition == 2){
            mLlStaticalSports.setBackgroundResource(0);
            mTvStaticalSports.setTextColor(mContent.getColor(R.color.white));

            mLlStaticalBody.setBackgroundResource(0);
            mTvStaticalBody.setTextColor(mContent.getColor(R.color.white));

            mLlStaticalBlood.setBackgroundResource(R.drawable.my_indicator);
            mTvStaticalBlood.setTextColor(mContent.getColor(R.color.main_txt));

            mLlStaticalSleep.setBackgroundResource(0);
            mTvStaticalSleep.setTextColor(mContent.getColor(R.color.white));
        } else if (mPosition == 3){
            mLlStaticalSports.setBackgroundResource(0);
            mTvStaticalSports.setTextColor(mContent.getColor(R.color.white));

            mLlStaticalBody.setBackgroundResource(0);
            mTvStaticalBody.setTextColor(mContent.getColor(R.color.white));

            mLlStaticalBlood.setBackgroundResource(0);
            mTvStaticalBlood.setTextColor(mContent.getColor(R.color.white));

            mLlStaticalSleep.setBackgroundResource(R.drawable.my_indicator);
            mTvStaticalSleep.setTextColor(mContent.getColor(R.color.main_txt));
        }
    }
}
