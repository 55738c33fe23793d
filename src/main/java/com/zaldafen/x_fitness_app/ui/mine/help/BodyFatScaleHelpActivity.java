/*
 * Shows a full-screen help carousel for the body-fat scale, with three image pages. initUI creates
 * one ImageView per drawable in imgs and stores it in imgsArray. ContentAdapter attaches and
 * detaches those fixed views as the ViewPager pages through them. Unlike the blood-oxygen screen,
 * no layout params or scale type are set on the images. The title is hidden and the page callbacks
 * are empty.
 */
package com.zaldafen.x_fitness_app.ui.mine.help;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.ui.BaseActivity;
import com.zaldafen.x_fitness_app.util.ToolUtil;
import com.zaldafen.x_fitness_app.utils.DepthPageTransformer;

public class BodyFatScaleHelpActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private TextView mTvToTitle;
    private View mImgToBack;
    private ViewPager viewPager;
    /**
     * After the loop this holds only the last view built. The pages themselves live in imgsArray.
     */
    private ImageView imageView;
    private ImageView [] imgsArray;

    private int[] imgs = {R.drawable.img_body_fat_help,R.drawable.img_body_fat_help1,R.drawable.img_body_fat_help2};

    @Override
    protected int layoutId() {
        return R.layout.activity_body_fat_scale_help;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {}

    @Override
    protected void initUI() {
        //全屏
        ToolUtil.fullScreen(this);

        mTvToTitle = findViewById(R.id.tv_to_title);
        mTvToTitle.setText(R.string.body_fat_scale);
        mTvToTitle.setVisibility(View.GONE);

        mImgToBack = findViewById(R.id.ll_return);
        mImgToBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewPager = findViewById(R.id.viewPager1);
        viewPager.setOnPageChangeListener(this);

        // Sized from imgs, so index i in both arrays refers to the same page, matching what
        // getCount returns.
        imgsArray = new ImageView[imgs.length];

        for (int i=0;i<imgsArray.length;i++){

            imageView = new ImageView(this);
            imgsArray[i] = imageView;
            imageView.setImageResource(imgs[i]);
        }

        viewPager.setAdapter(new ContentAdapter());

        viewPager.setPageTransformer(true, new DepthPageTransformer());
    }

    private class ContentAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imgs.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the view without discarding it, so instantiateItem can add the same object
            // again later.
            container.removeView(imgsArray[position]);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Inserted at index 0, and the view itself is returned as the key. isViewFromObject
            // therefore only needs a reference comparison.
            container.addView(imgsArray[position],0);

            return imgsArray[position];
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
