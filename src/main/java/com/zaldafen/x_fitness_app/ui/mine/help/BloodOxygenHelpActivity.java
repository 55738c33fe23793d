/*
 * Shows a full-screen help carousel for blood-oxygen measurement. initUI builds one ImageView per
 * drawable in imgs. ContentAdapter hands those same views to the ViewPager, adding each one when
 * its page is needed and removing it when the page is paged away. The title text is set but then
 * hidden, the back row finishes the activity, and the page-change callbacks do nothing.
 */
package com.zaldafen.x_fitness_app.ui.mine.help;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.ui.BaseActivity;
import com.zaldafen.x_fitness_app.util.ToolUtil;
import com.zaldafen.x_fitness_app.utils.DepthPageTransformer;

import java.util.ArrayList;

public class BloodOxygenHelpActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private TextView mTvToTitle;
    private View mImgToBack;
    private ViewPager viewPager;

    /**
     * Page order and page count both come from this array, so adding a drawable here adds a page.
     */
    private int[] imgs = {R.drawable.img_blood_oxygen_help,R.drawable.img_blood_oxygen_help1,R.drawable.img_blood_oxygen_help2};
    /**
     * Filled once in initUI with one view per entry in imgs, indexed by page position. It must be
     * full before the adapter is attached, because the adapter indexes into it directly.
     */
    private ArrayList<ImageView> imageViews = new ArrayList<>();

    @Override
    protected int layoutId() {
        return R.layout.activity_blood_oxygen_help;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {}
    @Override
    protected void initUI() {
        //全屏
        ToolUtil.fullScreen(this);

        mTvToTitle = findViewById(R.id.tv_to_title);
        mTvToTitle.setText(R.string.content_blood_oxygen_measurement);
        mTvToTitle.setVisibility(View.GONE);

        mImgToBack = findViewById(R.id.ll_return);
        mImgToBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewPager = findViewById(R.id.viewPager2);
        viewPager.setOnPageChangeListener(this);

        // One shared params object makes every page fill the pager, and FIT_XY stretches each
        // image to that size.
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);


        for (int i=0;i<imgs.length;i++){
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(linearLayoutParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(imgs[i]);
            imageViews.add(imageView);
        }

        viewPager.setAdapter(new ContentAdapter());

        // Passing true asks the ViewPager to draw its pages from last to first while the
        // DepthPageTransformer animates them.
        viewPager.setPageTransformer(true, new DepthPageTransformer());
    }

    private class ContentAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imgs.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view from the pager. It stays in imageViews and is added back if
            // that page returns.
            container.removeView(imageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Index 0 puts the view beneath any page already in the container. The same view is
            // returned as the page key, and isViewFromObject matches it by identity.
            container.addView(imageViews.get(position),0);

            return imageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            return view == object;
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {}
    @Override
    public void onPageScrollStateChanged(int state) {}
}
