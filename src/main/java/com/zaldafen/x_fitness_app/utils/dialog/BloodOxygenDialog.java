/*
 * Dialog that shows one blood-oxygen reading alongside the current user's name and photo. Callers
 * build it with a theme, pass the reading and host activity through the chained setter, then show
 * it. onCreate inflates the layout and fills the views, so the setter must run before the dialog
 * is first shown. The user row is looked up in the local LitePal database by the id that
 * ManagerServer holds.
 */
package com.zaldafen.x_fitness_app.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.data.entity.UserInfo;
import com.zaldafen.x_fitness_app.entity.BloodOxygen2;
import com.zaldafen.x_fitness_app.util.ManagerServer;
import com.zaldafen.x_fitness_app.util.ToolUtil;

import org.litepal.LitePal;

public class BloodOxygenDialog extends Dialog {
    private ImageView mImgBloodHead;
    private TextView mTvBloodValue, mTvBloodUserName, mTvBloodDate,mTvDialogBloodState;
    private BloodOxygen2 bloodOxygen2;
    private Context context;
    private ManagerServer managerServer;
    private Activity activity;

    public BloodOxygenDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Returns this so it can be chained after the constructor. A null reading leaves the value,
     * date and state at their layout defaults.
     */
    public BloodOxygenDialog setBloodOxygen2(BloodOxygen2 bloodOxygen2, Activity activity) {
        this.bloodOxygen2 = bloodOxygen2;
        this.activity = activity;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_blood_oxygen);
        managerServer = ManagerServer.getInstance(context);
        mTvBloodValue = findViewById(R.id.tv_dialog_blood_value);

        mImgBloodHead = findViewById(R.id.img_dialog_blood_head);
        mTvBloodUserName = findViewById(R.id.tv_dialog_blood_name);
        mTvBloodDate = findViewById(R.id.tv_dialog_blood_date);
        mTvDialogBloodState = findViewById(R.id.tv_dialog_blood_state);
        // findLast picks the newest row that matches the stored user id. If no row exists, the
        // name and photo stay blank.
        UserInfo userInfo = LitePal.where("id = ?", managerServer.getUId() + "").findLast(UserInfo.class);
        if (bloodOxygen2 != null) {
            mTvBloodValue.setText(bloodOxygen2.getOxyValue() + "");
            mTvBloodDate.setText(ToolUtil.getYmd(bloodOxygen2.getTime()));
            // A reading below 95, e.g. 93, gets the anoxia label; 95 or more keeps the layout's
            // default state text.
            if (bloodOxygen2.getOxyValue() < 95) {
                mTvDialogBloodState.setText(R.string.content_body_anoxia);
            }
        }
        if (userInfo != null) {
            mTvBloodUserName.setText(userInfo.getName());
            // A failure to load the photo is only logged, so the dialog still opens.
            try {
                ToolUtil.photoSelect(userInfo.getPhoto(), mImgBloodHead, activity);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
