/*
 * Lets the user choose the app language: follow the system, Chinese or English. A choice is saved
 * in the language column of the last Protocol row (0 follow system, 1 Chinese, 2 English) and then
 * applied through MultiLanguages. When the library returns true, the whole task is restarted from
 * initActivity so that every screen picks up the new locale. initData reads the same row back to
 * highlight the option that is currently saved.
 */
package com.zaldafen.x_fitness_app.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.data.entity.Protocol;
import com.zaldafen.x_fitness_app.ui.BaseActivity;
import com.zaldafen.x_fitness_app.ui.initActivity;
import com.zaldafen.x_fitness_app.util.ToolUtil;
import com.hjq.language.MultiLanguages;

import java.util.Locale;

import org.litepal.LitePal;

public class LanguageActivity extends BaseActivity {
    private TextView mTvToTitle;
    private View mLLToBack, mLayoutFollowSystem, mLayoutChinese, mLayoutEnglish;
    /**
     * Primary key of the last Protocol row, set in initData. Every click handler updates only the
     * row with this id; if no row exists the id stays 0.
     */
    private int id;
    final String[] locals = new String[]{"zh_CN","en","111"};

    @Override
    protected int layoutId() {
        return R.layout.activity_language_main;
    }

    @Override
    protected void initUI() {
        mTvToTitle = findViewById(R.id.tv_to_title);
        mTvToTitle.setText(R.string.content_language);
        mTvToTitle.setVisibility(View.VISIBLE);
        mLLToBack = findViewById(R.id.ll_return);
        mLLToBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mLayoutFollowSystem = findViewById(R.id.layout_follow_system);
        mLayoutFollowSystem.setOnClickListener(v -> {
            setLayoutBack(mLayoutFollowSystem, mLayoutChinese, mLayoutEnglish);
            Protocol protocol = new Protocol();
            // setToDefault flags the language column so that updateAll writes its default value,
            // which initData later reads back as 0, follow system.
            protocol.setToDefault("language");
            protocol.updateAll("id = ?", id + "");

            // The restart happens only when setAppLanguage returns true; otherwise the saved value
            // changes but the open screens are left as they are.
            if (MultiLanguages.setAppLanguage(this,MultiLanguages.getSystemLanguage())) {
                Reload();
            }

        });
        mLayoutChinese = findViewById(R.id.layout_chinese);
        mLayoutChinese.setOnClickListener(v -> {
            setLayoutBack(mLayoutChinese, mLayoutFollowSystem, mLayoutEnglish);
            Protocol protocol = new Protocol();
            protocol.setLanguage(1);
            protocol.updateAll("id = ?", id + "");
            if (MultiLanguages.setAppLanguage(this,Locale.CHINESE)) {
                Reload();
            }
        });
        mLayoutEnglish = findViewById(R.id.layout_english);
        mLayoutEnglish.setOnClickListener(v -> {
            setLayoutBack(mLayoutEnglish, mLayoutFollowSystem, mLayoutChinese);
            Protocol protocol = new Protocol();
            protocol.setLanguage(2);
            protocol.updateAll(" id = ?", id + "");
            if (MultiLanguages.setAppLanguage(this, Locale.ENGLISH)) {
                Reload();
            }
        });

        ToolUtil.fullScreen(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Protocol protocol = null;
        protocol = LitePal.findLast(Protocol.class);
        if (protocol != null) {
            id = protocol.getId();
            // A value of 0 means follow system and 1 means Chinese; any other value, including 2,
            // falls through to the English branch. The views come from initUI, so initUI must run
            // before this.
            if (protocol.getLanguage() == 0) {
                // Follow System
                setLayoutBack(mLayoutFollowSystem, mLayoutChinese, mLayoutEnglish);

            } else if (protocol.getLanguage() == 1) {
                // Chinese
                setLayoutBack(mLayoutChinese, mLayoutFollowSystem, mLayoutEnglish);

            } else {
                // English
                setLayoutBack(mLayoutEnglish, mLayoutFollowSystem, mLayoutChinese);

            }
        }

    }

    /**
     * Gives firstLayout the my_mine_back1 background and resets the other two to my_mine_back, so
     * exactly one option appears selected.
     */
    private void setLayoutBack(View firstLayout, View secondLayout, View threeLayout) {
        firstLayout.setBackgroundResource(R.drawable.my_mine_back1);
        secondLayout.setBackgroundResource(R.drawable.my_mine_back);
        threeLayout.setBackgroundResource(R.drawable.my_mine_back);
    }

    private void Reload() {
        Intent intent = new Intent(this, initActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, this one included,
        // so each screen is recreated under the new language.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.startActivity(intent);
    }
}
