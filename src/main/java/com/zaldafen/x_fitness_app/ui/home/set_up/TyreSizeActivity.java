package com.zaldafen.x_fitness_app.ui.home.set_up;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.adapter.TyreSizeAdapter;
import com.zaldafen.x_fitness_app.adapter.callback.TyreSizeCallback;
import com.zaldafen.x_fitness_app.data.entity.UserInfo;
import com.zaldafen.x_fitness_app.entity.MyTyreSize;
import com.zaldafen.x_fitness_app.ui.BaseActivity;
import com.zaldafen.x_fitness_app.util.ManagerServer;
import com.zaldafen.x_fitness_app.util.ToolUtil;
import com.zaldafen.x_fitness_app.utils.IconCenterEditText;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * Lists wheel diameters and stores the position of the tapped entry as tyreSize on the current
 * user's row.
 */
public class TyreSizeActivity extends BaseActivity implements TyreSizeCallback {
    private View mImgToBack;
    private TextView mTvToTitle;
    private IconCenterEditText mEtSearchSize;
    private RecyclerView mRvTyre;

    private TyreSizeAdapter mTyreSizeAdapter;

    private ManagerServer managerServer;

    private String[] strings = null;
    private String[] ints = null;

    private List<MyTyreSize> sizes = new ArrayList<>();

    private UserInfo userInfo = null;

    private int tyreSize = 0;

    @Override
    protected int layoutId() {
        return R.layout.activity_tyre_size;
    }

    @Override
    protected void initUI() {
        ToolUtil.fullScreen(this);

        managerServer = ManagerServer.getInstance(this);

        Resources resources = getResources();
        // The two arrays are paired by index. The value array needs at least as many entries as
        // the label array.
        strings = resources.getStringArray(R.array.csc_settings_wheel_diameters);
        ints = resources.getStringArray(R.array.csc_settings_wheel_diameter_values);

        userInfo = LitePal.where("id = ?", managerServer.getUId() + "").findLast(UserInfo.class);

        for (int i = 0; i < strings.length; i++) {
            boolean is = false;

            if (userInfo != null) {
                // The stored tyreSize is an index into these arrays. Without a user row, no entry
                // is marked.
                if (i == userInfo.getTyreSize()) {
                    is = true;
                }
            }

            // Label L with value V becomes "L (V)". Search matches this exact text, and
            // onTyreSizeClick looks it up again.
            String t = strings[i] + " (" + ints[i] + ")";

            MyTyreSize tyreSize1 = new MyTyreSize(t, is);

            sizes.add(tyreSize1);
        }

        mTvToTitle = findViewById(R.id.tv_to_title);
        mTvToTitle.setText(R.string.content_setting);
        mTvToTitle.setVisibility(View.VISIBLE);
        mImgToBack = findViewById(R.id.ll_return);

        mImgToBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRvTyre = findViewById(R.id.rv_tyre);

        initSize();

        mEtSearchSize = findViewById(R.id.et_search_size);

        mEtSearchSize.setOnSearchClickListener(new IconCenterEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(View view) {
                String value = mEtSearchSize.getText().toString().trim();

                mSearchSize(value, true);
            }
        });

        mEtSearchSize.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field restores the full list. Typing alone does not filter; only
                // the search click does.
                if (s.length() == 0) {
                    mSearchSize("", false);
                }
            }
        });
    }


    private void initSize() {
        mTyreSizeAdapter = new TyreSizeAdapter(sizes, this, this);

        mRvTyre.setLayoutManager(
                new LinearLayoutManager(this,
                        LinearLayoutManager.VERTICAL, false));
        mRvTyre.setAdapter(mTyreSizeAdapter);
    }

    private void mSearchSize(String value, boolean is) {
        List<MyTyreSize> sizes1 = new ArrayList<>();

        if (is) {
            for (int i = 0; i < sizes.size(); i++) {
                MyTyreSize tyreSize = sizes.get(i);
                String size = tyreSize.getSize();

                // Case-sensitive substring match anywhere in "label (value)". An empty value
                // matches every entry.
                int index = size.indexOf(value);

                if (index != -1) {
                    sizes1.add(tyreSize);
                }
            }
        } else {
            sizes1 = sizes;
        }

        // Each search builds a new adapter. Clicks resolve against the full list, so filtered
        // positions never reach storage.
        mTyreSizeAdapter = new TyreSizeAdapter(sizes1, this, this);

        mRvTyre.setLayoutManager(
                new LinearLayoutManager(this,
                        LinearLayoutManager.VERTICAL, false));
        mRvTyre.getItemAnimator().setChangeDuration(300);
        mRvTyre.getItemAnimator().setMoveDuration(300);
        mRvTyre.setAdapter(mTyreSizeAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onTyreSizeClick(String data) {
        // Looks up the text in the full list, so a click in a filtered view still yields the
        // position in the resource arrays. If two entries have the same text, the first wins.
        int index = indexSize(data);

        if (index > -1) {
            try {
                tyreSize = index;

                if (userInfo != null) {
                    UserInfo info = new UserInfo();
                    // Index 0 goes through setToDefault because LitePal's update skips fields left
                    // at their default value, and setTyreSize(0) would leave the old index in
                    // place.
                    if (tyreSize == 0) {
                        info.setToDefault("tyreSize");
                    } else {
                        info.setTyreSize(tyreSize);
                    }
                    info.update(userInfo.getId());
                }

                // The screen closes only when the tapped text was found.
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private int indexSize(String data) {
        for (int i = 0; i < sizes.size(); i++) {
            MyTyreSize tyreSize = sizes.get(i);

            String size = tyreSize.getSize();

            if (data.equals(size)) {
                return i;
            }
        }
        return -1;
    }
}
