/*
 * Lets the signed-in user edit a profile (nickname, gender, birth date, height, weight and avatar)
 * and saves it both to the server and to the local LitePal row. initUI binds the widgets, loads
 * the last UserInfo whose state is "1", and fills the widgets through initUser; from then on, the
 * fields mHeight, mWeight, mSex and utcDate mirror what the widgets show. On save, a newly picked
 * image file is uploaded first with sendUploadPhoto; onUpdate then sends the profile, and
 * onUpdateUser writes the reply into the local row and leaves the screen. Every network callback
 * checks isSend, which onDestroy clears, so replies that arrive after the activity is destroyed
 * are dropped.
 */
package com.zaldafen.x_fitness_app.ui.userInfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.data.entity.Protocol;
import com.zaldafen.x_fitness_app.data.entity.UserInfo;
import com.zaldafen.x_fitness_app.fragment.MineFragment;
import com.zaldafen.x_fitness_app.ui.BaseActivity;
import com.zaldafen.x_fitness_app.ui.MainActivity;
import com.zaldafen.x_fitness_app.ui.sign_up.LogInActivity;
import com.zaldafen.x_fitness_app.util.HttpUtil;
import com.zaldafen.x_fitness_app.util.ManagerServer;
import com.zaldafen.x_fitness_app.util.ToolUtil;
import com.zaldafen.x_fitness_app.utils.ActivityCollector;
import com.zaldafen.x_fitness_app.utils.dialog.LogInLoadingDialog;
import com.zaldafen.x_fitness_app.utils.pictureSelector.GlideCacheEngine;
import com.zaldafen.x_fitness_app.utils.pictureSelector.GlideEngine;
import com.zaldafen.x_fitness_app.utils.spinner.CustomSpinner;
import com.hjq.language.MultiLanguages;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureCropParameterStyle;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.luck.picture.lib.style.PictureSelectorUIStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

/**
 * 完善用户信息界面
 */
public class UserInfoActivity extends BaseActivity {
    private View mImgToBack;//返回
    private TextView mTvToTitle;//标题
    private Button mBtnSave; //保存

    private View mRlNickname; //昵称
    private EditText mEdNickname;

    private View mRLHeight; //身高
    private EditText edHeight;

    private View mRlWeight;//体重
    private EditText edWeight;

    private View mRlSex; //性别
    private CustomSpinner mSpUserSex;//性别spinner

    private RelativeLayout mRlDateOfBirth; //出生日期 select
    private TextView mTxtDateOfBirth;

    /**
     * Built as a side effect of getDefaultStyle and used only by Camera, so getDefaultStyle must
     * run before the camera can be opened.
     */
    private PictureCropParameterStyle mCropParameterStyle;
    private ImageView photo;
    /**
     * Modal progress dialog shown while a save is in flight; each callback path that ends the save
     * dismisses it.
     */
    LogInLoadingDialog loginDialog;
    /**
     * The builder is kept after create() so that getUserInfo can change the dialog message later.
     */
    private LogInLoadingDialog.Builder loadBuilder;

    private PictureParameterStyle mPictureParameterStyle;
    /**
     * Theme resource passed to the camera picker; set in initUI.
     */
    private int themeId;

    /**
     * The order gives the gender code: the spinner position is copied into mSex and sent as
     * gender, so 0 means female and 1 means male.
     */
    private String[] sexs = null;//性别
    /**
     * Value handed to PictureSelector.setLanguage; initUI recomputes it from the stored Protocol
     * row, and it stays 2 if that lookup fails.
     */
    private int language = 2;//相册语言
    /**
     * Set in onActivityResult when an image is chosen; when it is non-null, saving uploads it
     * before the profile is sent.
     */
    private File file = null;
    private Bitmap bitmap = null;
    /**
     * Spinner position mirrored on every selection and sent as the gender code.
     */
    private int mSex = 0;//性别
    /**
     * Numeric height mirrored from edHeight by its TextWatcher; 0 means the field was emptied, and
     * save refuses to continue in that case.
     */
    private int mHeight = 165;//身高
    /**
     * The TextWatcher parses or clamps text only while this flag is true, so the "cm" suffix that
     * is appended on blur is not parsed as input. It starts true, so text set before the first
     * focus change is treated as typed input.
     */
    private boolean mHeightHasFocus = true;//身高有焦点
    /**
     * Numeric weight mirrored from edWeight in the same way as mHeight; 0 blocks saving.
     */
    private int mWeight = 50;//体重
    /**
     * Same role as mHeightHasFocus, but for the weight field.
     */
    private boolean mWeightHasFocus = true;//体重有焦点
    /**
     * Birth-date picker; it is built after the click listener that shows it, which is harmless
     * because a click can only arrive once initUI has returned.
     */
    private TimePickerView pvTime;//年月日控件
    /**
     * Birth date in seconds since the epoch: it is multiplied by 1000 for Date and for local
     * storage, and divided by 1000 when read back.
     */
    private long utcDate = 897062400;//出生日期时间戳
    /**
     * Avatar location, taken either from the local row or from the upload response; initUser hands
     * it to ToolUtil.photoSelect.
     */
    String avatarPath = "";//修改的头像链接
    /**
     * Local row being edited; its id is the target of every local update, and it stays null when
     * no row with state "1" exists.
     */
    private UserInfo userInfo = null;
    /**
     * Login token copied from the local row; getUserInfo sends it.
     */
    private String token = ""; //token
    /**
     * True when the intent carries a "sign_id" extra; in that case leaving by back or by a
     * successful save opens MainActivity first.
     */
    private boolean isUser = false;

    @Override
    protected int layoutId() {
        return R.layout.activity_user;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * The order matters here: the dialog must exist before any save callback runs, the picker
     * styles must exist before Camera, and the views must be bound before their listeners are set.
     */
    @Override
    protected void initUI() {
        initUserDialog(); //user dialog
        // Position 0 is female and position 1 is male; the same indices are used as gender codes,
        // both in mSex and in initUser's setSelection.
        sexs = new String[]{getString(R.string.female), getString(R.string.male)};

        //设置全屏
        ToolUtil.fullScreen(this);
        themeId = R.style.picture_default_style;
        // Also fills mCropParameterStyle.
        mPictureParameterStyle = getDefaultStyle();

        photo = findViewById(R.id.image_cir);

        mBtnSave = findViewById(R.id.btn_save);
        mRlNickname = findViewById(R.id.rl_nickname);
        mEdNickname = findViewById(R.id.ed_nickname);
        mTxtDateOfBirth = findViewById(R.id.txt_date_of_birth);
        mRlDateOfBirth = findViewById(R.id.rl_dateOfBirth);
        mRLHeight = findViewById(R.id.rl_height);
        edHeight = findViewById(R.id.ed_height);
        mRlWeight = findViewById(R.id.rl_weight);
        edWeight = findViewById(R.id.ed_weight);
        mRlSex = findViewById(R.id.rl_sex);

        mTvToTitle = findViewById(R.id.tv_to_title);
        mTvToTitle.setText(R.string.content_user_info);
        mTvToTitle.setVisibility(View.VISIBLE);
        mImgToBack = findViewById(R.id.ll_return);
        //返回
        mImgToBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When this screen was opened with sign_id, back leads into the main screen rather
                // than just closing.
                if (isUser) {
                    //完善个人信息界面跳转
                    startActivity(new Intent(UserInfoActivity.this, MainActivity.class));
                }
                finish();

            }
        });
        //照相或相册
        photo.setOnClickListener(v -> {
            // Bottom sheet with two entries: position 0 opens the gallery; position 1 opens the
            // camera, but only when external storage reports MEDIA_MOUNTED, and otherwise a toast
            // is shown.
            new XPopup.Builder(getContext())
                    .isDarkTheme(false)
                    .hasShadowBg(true)
                    .asBottomList(getResources().getString(R.string.please_choose), new String[]{getResources().getString(R.string.photo_album),  getResources().getString(R.string.camera)},
                            new OnSelectListener() {
                                @Override
                                public void onSelect(int position, String text) {
                                    if (position == 0) {
                                        //从本地选择图片
                                        PhotoAlbum();
                                    } else if (position == 1) {
                                        if (UserInfoActivity.hasSdcard()) {
                                            //拍照获取
                                            Camera();
                                        } else {
                                            Toast.makeText(UserInfoActivity.this, getResources().getText(R.string.personal1), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            })
                    .show();
        });
        //昵称
        mRlNickname.setOnClickListener(view -> {
            // Tapping the row moves focus into the nickname field, puts the cursor at the end and
            // asks for the soft keyboard.
            mEdNickname.setFocusable(true);//设置输入框可聚焦
            mEdNickname.requestFocus();//请求焦点
            mEdNickname.setSelection(mEdNickname.getText().length());
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(mEdNickname, InputMethodManager.SHOW_IMPLICIT);
        });
        mEdNickname.setOnClickListener(view -> {
            mEdNickname.setSelection(mEdNickname.getText().length());
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(mEdNickname, InputMethodManager.SHOW_IMPLICIT);
        });
        mEdNickname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On gaining focus, the nickname row gets the highlighted border and the other
                // four rows are reset.
                if (hasFocus) {
                    mEdNickname.setSelection(mEdNickname.getText().length());
                    //边框改变
                    onFrameBack(mRlNickname, mRlSex, mRlDateOfBirth, mRLHeight, mRlWeight);
                }
            }
        });

        mSpUserSex = findViewById(R.id.sp_user_sex);
        // Opening the dropdown highlights the gender row the same way that focus highlights the
        // text rows.
        mSpUserSex.setSpinnerEventsListener(new CustomSpinner.OnSpinnerEventsListener() {
            @Override
            public void onSpinnerOpened() {
                //高亮性别边框，其余边框设置为原样
                onFrameBack(mRlSex, mRlNickname, mRlDateOfBirth, mRLHeight, mRlWeight);
            }

            @Override
            public void onSpinnerClosed() {
            }
        });

        ArrayAdapter<String> sexAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item1, sexs);
        sexAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpUserSex.setAdapter(sexAdapter);
        // Dropdown offset, in pixels, below the spinner.
        mSpUserSex.setDropDownVerticalOffset(125);//spinner的offset
        //性别选择
        mSpUserSex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is stored unchanged as the gender code sent on save.
                mSex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //出生日期
        mRlDateOfBirth.setOnClickListener(view -> {
            // Highlights the birth-date row, then shows the picker, which starts at the date held
            // when initUI built it.
            onFrameBack(mRlDateOfBirth, mRlNickname, mRlSex, mRLHeight, mRlWeight);
            pvTime.show();
        });
        //完善用户信息
        try {
            Intent intent = getIntent();
            if (intent != null) {
                // Only the presence of the extra matters; its value is not read.
                if (intent.getStringExtra("sign_id") != null) {
                    isUser = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //查询user
        UserInfo userQuery = LitePal.where("state = ?", "1")
                .findLast(UserInfo.class);
        if (userQuery != null) {
            userInfo = userQuery;
            token = userQuery.getLoginToken();
            initUser();
        }

        Calendar selectedDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();

        endDate.setTime(new Date());
        // utcDate is in seconds, so it is scaled to milliseconds here. Calendar.MONTH is
        // zero-based, hence the +1: YEAR 2000, MONTH 2 and DATE 7 give "2000-3-7", without zero
        // padding.
        selectedDate.setTime(new Date(utcDate * 1000));
        String time = selectedDate.get(Calendar.YEAR) + "-" + (selectedDate.get(Calendar.MONTH) + 1) + "-" + selectedDate.get(Calendar.DATE);
        mTxtDateOfBirth.setText(time);
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调

                // Formats the chosen date the same way as the initial text and stores it back in
                // seconds, so the value sent on save matches the text shown.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                final int day = calendar.get(Calendar.DAY_OF_MONTH);
                final int month = calendar.get(Calendar.MONTH) + 1;
                final int year = calendar.get(Calendar.YEAR);

                mTxtDateOfBirth.setText(year + "-" + month + "-" + day);
                utcDate = date.getTime() / 1000;
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setLabel("-", "-", "", "", "", "")//年月日时分秒 的单位
                .isCenterLabel(true) //是否只显示中间的label
                .setDividerColor(Color.DKGRAY)//设置分割线的颜色
                .setContentSize(20)
                .setRange(1900, endDate.get(Calendar.YEAR) - 1)//起止年份
                .setDate(selectedDate)
                .setDecorView(null)
                .setTitleText("")//标题文字
                .setCancelText(getResources().getString(R.string.content_cancel))//取消按钮文字
                .setSubmitText(getResources().getString(R.string.ok))//确认按钮文字
                .build();
        //身高
        mRLHeight.setOnClickListener(view -> {
            // Same focus-and-keyboard steps as for the nickname, but first a trailing "cm" is
            // stripped, so "170cm" becomes "170" for editing.
            edHeight.setFocusable(true);//设置输入框可聚焦
            edHeight.requestFocus();//请求焦点
            String heights = edHeight.getText().toString().trim();
            if (heights.indexOf("cm") > -1) {
                // Cuts the last two characters, which assumes "cm" sits at the end, as it does
                // when it is written by the focus listener or by initUser.
                String num = heights.substring(0, heights.length() - 2);
                edHeight.setText(num);
            }
            edHeight.setSelection(edHeight.getText().length());
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(edHeight, InputMethodManager.SHOW_IMPLICIT);
        });
        edHeight.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Updated before the text is changed so that the watcher, fired by the setText
                // calls below, already sees the new focus state.
                mHeightHasFocus = hasFocus;
                if (hasFocus) {
                    onFrameBack(mRLHeight, mRlNickname, mRlSex, mRlDateOfBirth, mRlWeight);
                    String heights = edHeight.getText().toString().trim();
                    if (heights.indexOf("cm") > -1) {
                        String num = heights.substring(0, heights.length() - 2);
                        edHeight.setText(num);
                    }
                    edHeight.setSelection(edHeight.getText().length());
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(edHeight, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    // On blur, "cm" is appended. An emptied field has already set mHeight to 0
                    // through the watcher, so it becomes "0cm", and save then rejects it.
                    if (!edHeight.getText().toString().trim().equals("")) {
                        edHeight.setText(edHeight.getText() + "cm");
                    } else {
                        edHeight.setText(mHeight + "cm");
                    }
                }
            }
        });
        edHeight.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // While focused, at most three characters are kept: typing "1705" resets the text
                // to the last value, "170", and that setText re-enters this watcher, which then
                // parses 170. Unfocused text such as "170cm" matches no branch.
                if (s.length() > 3 && mHeightHasFocus) {
                    edHeight.setText(mHeight + "");
                    edHeight.setSelection(edHeight.getText().length());
                } else if (s.length() > 0 && s.length() <= 3 && mHeightHasFocus) {
                    mHeight = Integer.valueOf(edHeight.getText().toString().trim());
                } else if (s.length() == 0) {
                    // An empty field records 0, which the save button treats as missing.
                    mHeight = 0;
                }
            }
        });

        mRlWeight.setOnClickListener(view -> {
            edWeight.setFocusable(true);//设置输入框可聚焦
            edWeight.requestFocus();//请求焦点
            String weights = edWeight.getText().toString().trim();
            // Strips a two-letter unit, "kg" or "lb", before editing, so "60kg" becomes "60".
            if (weights.indexOf("kg") > -1 || weights.indexOf("lb") > -1) {
                String num = weights.substring(0, weights.length() - 2);
                edWeight.setText(num);
            }
            edWeight.setSelection(edWeight.getText().length());
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(edWeight, InputMethodManager.SHOW_IMPLICIT);
        });
        edWeight.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Set before the setText calls below, for the same reason as mHeightHasFocus.
                mWeightHasFocus = hasFocus;
                if (hasFocus) {
                    onFrameBack(mRlWeight, mRlNickname, mRlSex, mRlDateOfBirth, mRLHeight);
                    String weights = edWeight.getText().toString().trim();
                    // Only "kg" is stripped on focus; the text written on blur always ends in
                    // "kg".
                    if (weights.indexOf("kg") > -1) {
                        String num = weights.substring(0, weights.length() - 2);
                        edWeight.setText(num);
                    }
                    edWeight.setSelection(edWeight.getText().length());
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(edWeight, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    // Empty text is replaced with mWeight, which the watcher has already set to 0,
                    // so the field shows "0kg" and save is blocked.
                    if (!edWeight.getText().toString().trim().equals("")) {
                        edWeight.setText(edWeight.getText() + "kg");
                    } else {
                        edWeight.setText(mWeight + "kg");
                    }
                }
            }
        });
        edWeight.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same three-character rule as height: a fourth character restores the last
                // weight, and one to three characters are parsed into mWeight.
                if (s.length() > 3 && mWeightHasFocus) {
                    edWeight.setText(mWeight + "");
                    edWeight.setSelection(edWeight.getText().length());
                } else if (s.length() > 0 && s.length() <= 3 && mWeightHasFocus) {
                    mWeight = Integer.valueOf(edWeight.getText().toString().trim());
                } else if (s.length() == 0) {
                    mWeight = 0;
                }
            }
        });
        //获取国际化语言
        try {
            // A stored language of 0 follows the system locale: "en_CN" gives 2 and "zh_CN_#Hans"
            // gives 0. Any other locale falls back to the ManagerServer setting, where 1 maps to 0
            // and 2 maps to 2. A stored 1 or 2 maps to 0 or 2 directly.
            Protocol protocol = LitePal.findLast(Protocol.class);
            // If findLast returns no row, the exception raised here is caught below and language
            // keeps its current value.
            if (protocol.getLanguage() == 0) {
                if (MultiLanguages.getSystemLanguage().equals("en_CN")) {
                    language = 2;
                } else if (MultiLanguages.getSystemLanguage().equals("zh_CN_#Hans")) {
                    language = 0;
                } else {
                    if (ManagerServer.getInstance(this).language == 1) {
                        language = 0;
                    } else if (ManagerServer.getInstance(this).language == 2) {
                        language = 2;
                    }
                }
            } else if (protocol.getLanguage() == 1) {
                language = 0;
            } else if (protocol.getLanguage() == 2) {
                language = 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mBtnSave.setOnClickListener(view -> {
            // Without a local user row, there is nothing to update.
            if(userQuery == null){
                return;
            }
            // A height of 0 means the field was emptied. The row is highlighted, the unit is
            // stripped and the keyboard is raised so the user can correct the value, and nothing
            // is sent.
            if(mHeight == 0){
                showToast(getString(R.string.content_user_height_error));
                onFrameBack(mRLHeight, mRlNickname, mRlSex, mRlDateOfBirth, mRlWeight);
                String heights = edHeight.getText().toString().trim();
                if (heights.indexOf("cm") > -1) {
                    String num = heights.substring(0, heights.length() - 2);
                    edHeight.setText(num);
                }
                edHeight.setSelection(edHeight.getText().length());
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(edHeight, InputMethodManager.SHOW_IMPLICIT);
                return;
            }

            // Same handling for an emptied weight field.
            if(mWeight == 0){
                showToast(getString(R.string.content_user_weight_error));
                onFrameBack(mRlWeight, mRlNickname, mRlSex, mRlDateOfBirth, mRLHeight);
                String weights = edWeight.getText().toString().trim();
                if (weights.indexOf("kg") > -1) {
                    String num = weights.substring(0, weights.length() - 2);
                    edWeight.setText(num);
                }
                edWeight.setSelection(edWeight.getText().length());
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(edWeight, InputMethodManager.SHOW_IMPLICIT);
                return;
            }
            //有新头像时先上传头像，再提交用户信息
            String loginToken = userInfo.getLoginToken();
            // An empty token skips the whole save, so no dialog is shown and no request is sent.
            if (loginToken.length() > 0) {
                loginDialog.onShow();

                // When a new image was picked, it is uploaded first; the profile request is sent
                // only after the upload returns code 200.
                if (file != null) {
                    HttpUtil.sendUploadPhoto(loginToken, file, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // Once onDestroy has cleared isSend, the result is dropped so that no
                            // dialog or toast touches the destroyed activity.
                            if (!isSend) {
                                return;
                            }
                            showToast(getString(R.string.content_user_error));
                            loginDialog.onDismiss();
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // The body is closed even when the result is dropped, so the
                            // connection is released.
                            if (!isSend) {
                                response.close();
                                return;
                            }
                            ResponseBody body = response.body();
                            try {
                                JSONObject jsonObject = new JSONObject(body.string());
                                int code = jsonObject.getInt("code");
                                String message = jsonObject.getString("message");
                                String data = jsonObject.getString("data");
                                // On code 200, "data" holds the uploaded avatar's location; it is
                                // kept in avatarPath before the profile request goes out.
                                if (code == 200) {
                                    avatarPath = data;
                                    onUpdate(loginToken);
                                } else {
                                    showToast(getString(R.string.content_user_error2));
                                    loginDialog.onDismiss();
                                }

                            } catch (IOException | JSONException e) {
                                e.printStackTrace();
                                showToast(getString(R.string.content_user_error2));
                                loginDialog.onDismiss();
                            }
                        }
                    });
                } else {
                    // No new image, so the profile is sent at once.
                    onUpdate(loginToken);
                }
            }
        });
        // Sets the flag that onDestroy clears; every network callback checks it before acting.
        isSend = true;
    }

    /**
     * 修改user
     */
    final void onUpdate(String loginToken) {
        String nickname = mEdNickname.getText().toString().trim();
        HttpUtil.sendCompleteUserInfo(loginToken, utcDate, mSex, mHeight, nickname, mWeight, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!isSend) {
                    return;
                }
                showToast(getString(R.string.content_user_error));
                loginDialog.onDismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!isSend) {
                    response.close();
                    return;
                }
                ResponseBody body = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(body.string());
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    // The dialog is closed as soon as a parseable reply arrives, whatever the
                    // code.
                    loginDialog.onDismiss();

                    if (code == 200) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        onUpdateUser(data);
                    } else {
                        showToast(getString(R.string.content_user_error2));
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    showToast(getString(R.string.content_user_error2));
                    loginDialog.onDismiss();
                }
            }
        });
    }

    //-----------修改user
    private void onUpdateUser(JSONObject data) {
        // Defaults used when a field is missing or cannot be read.
        String avatar = "";
        long declaredAt = 897062400;
        int sex = 0;
        int weight;
        int height = 165;
        String name = "";
        try {
            // org.json returns the text "null" for a JSON null, so that text is turned into an
            // empty avatar. The same check keeps a null name from replacing the empty default.
            avatar = data.getString("avatarPath");
            if (avatar.equals("null") || avatar == null) {
                avatar = "";
            }
            String nickname = data.getString("name");
            if (!nickname.equals("null") && nickname != null) {
                name = nickname;
            }
            declaredAt = data.getLong("birthday");
            sex = data.getInt("gender");
            height = data.getInt("height");
            weight = data.getInt("weight");

        } catch (JSONException e) {
            e.printStackTrace();
            //已解析的字段保留，体重取默认值
            weight = 50;
        }
        //更新user
        UserInfo info = new UserInfo();
        info.setName(name);
        // LitePal's update skips fields that are set to Java default values, so a gender of 0 has
        // to be written through setToDefault or it would not change.
        if (sex == 0) {
            info.setToDefault("sex");
        } else {
            info.setSex(sex);
        }

        // The birthday arrives in seconds and is stored in milliseconds; initUser divides it back.
        info.setAge(declaredAt * 1000L);
        info.setHeight(height);
        info.setWeight(weight);
        info.setPhoto(avatar);
        // Only this new object's values are written into the existing row with userInfo's id.
        info.update(userInfo.getId());

        // First-time completion goes on to MainActivity. Otherwise, the fragment in slot 2 of
        // MainActivity's array is cast to MineFragment and refreshed, so it shows the new data,
        // and the screen closes in both cases.
        if (isUser) {
            //完善个人信息界面跳转
            startActivity(new Intent(this, MainActivity.class));
        } else if (null != MainActivity.fragments && MainActivity.fragments.length > 0) {
            MineFragment mineFragment = (MineFragment) MainActivity.fragments[2];
            if (mineFragment != null) {
                mineFragment.onRefresh1();
            }
        }
        finish();
    }

    //----------------相册拍照------------------

    static boolean hasSdcard() {
        // Gates the camera option: only MEDIA_MOUNTED counts as available.
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Opens the gallery for one image, with a 1:1 circular crop and no compression. The chosen
     * item comes back to onActivityResult under CHOOSE_REQUEST.
     */
    final void PhotoAlbum() {
        // 进入相册
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
                .setPictureUIStyle(PictureSelectorUIStyle.ofDefaultStyle())//设置相册主题风格
                .setPictureWindowAnimationStyle(PictureWindowAnimationStyle.ofDefaultWindowAnimationStyle())// 设置相册Activity方法动画
                .isWeChatStyle(false)// 是否开启微信图片选择风格
                .isUseCustomCamera(false)// 是否使用自定义相机
                .setLanguage(language)// 设置语言
                .isPageStrategy(true)// 是否开启分页策略
                .setRecyclerAnimationMode(-1)// 列表动画效果
                .isWithVideoImage(true)// 图片和视频是否可以同选
                .isMaxSelectEnabledMask(true)// 选择数到了最大阀值列表是否启用蒙层效果
                .setCaptureLoadingColor(ContextCompat.getColor(getContext(), R.color.app_color_blue))// 拍照时loading加载色值设置
                .maxSelectNum(1)// 图片最大选择数量
                .minSelectNum(1)// 最小选择数量
                .maxVideoSelectNum(1) // 视频最大选择数量
                .imageSpanCount(4)// 每行显示个数
                .isReturnEmpty(false)// 未选择数据时点击按钮是否可以返回
                .closeAndroidQChangeWH(true)//如果图片有旋转角度则对换宽高
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())// 如果视频有旋转角度则对换宽高
                .isAndroidQTransform(true)// 是否需要处理Android Q 拷贝至应用沙盒的操作
                .setRequestedOrientation(-1)// Activity方向
                .isOriginalImageControl(false)// 是否显示原图控制按钮
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                .isSingleDirectReturn(true)// 单选模式下是否直接返回
                .isPreviewImage(false)// 是否可预览图片
                .isPreviewVideo(false)// 是否可预览视频
                .isEnablePreviewAudio(false) // 是否可播放音频
                .isCamera(false)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .setCameraImageFormat(".jpeg")// 拍照保存图片格式后缀
                .setCameraVideoFormat(".mp4")// 拍照保存视频格式后缀
                .setCameraAudioFormat(".amr")// 拍照保存音频格式后缀
                .isEnableCrop(true)// 是否裁剪
                .isCompress(false)// 是否压缩
                .synOrAsy(false)// 同步or异步压缩
                .withAspectRatio(1, 1)// 裁剪比例
                .hideBottomControls(false)// 是否隐藏uCrop工具栏
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                .freeStyleCropMode(0)// 裁剪框拖动模式
                .isCropDragSmoothToCenter(true)// 裁剪框拖动时图片自动跟随居中
                .circleDimmedLayer(true)// 是否圆形裁剪
                .setCircleStrokeWidth(3)// 设置圆形裁剪边框粗细
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .isOpenClickSound(false)// 是否开启点击声音
                .cutOutQuality(90)// 裁剪输出质量
                .minimumCompressSize(100)//小于100kb的图片不压缩
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    /**
     * 开启拍照
     */
    final void Camera() {
        // 单独拍照
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofAll())//单独拍照，也可录像或也可音频 看你传入的类型是图片or视频
                .theme(themeId)// 主题样式设置
                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
                .setPictureStyle(mPictureParameterStyle)// 动态自定义相册主题
                .setPictureCropStyle(mCropParameterStyle)// 动态自定义裁剪主题
                .setPictureWindowAnimationStyle(PictureWindowAnimationStyle.ofDefaultWindowAnimationStyle())// 自定义相册启动退出动画
                .maxSelectNum(1)// 最大图片选择数量
                .isUseCustomCamera(false)//是否使用自定义相机
                .setLanguage(language)// 设置语言
                .minSelectNum(1)//最小选择数量
                .closeAndroidQChangeWH(true)//如果图片有旋转角度则对换宽高
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())// 如果视频有旋转角度则对换宽高
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                .loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine())// 内存加载策略
                .isPreviewImage(false)// 是否可预览图片
                .isPreviewVideo(false)// 是否可预览视频
                .isEnablePreviewAudio(false) // 是否可播放音频
                .isCamera(false)// 是否显示拍照按钮
                .isAndroidQTransform(true)// 是否需要处理Android Q 拷贝至应用沙盒的操作
                .isEnableCrop(true)// 是否裁剪
                .isCompress(false)// 是否压缩
                .compressQuality(60)
                .glideOverride(160, 160)// glide 加载宽高
                .withAspectRatio(1, 1)// 裁剪比例
                .hideBottomControls(false)// 是否隐藏uCrop工具栏
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                .freeStyleCropMode(0)// 裁剪框拖动模式
                .circleDimmedLayer(true)// 是否圆形裁剪
                .setCircleStrokeWidth(3)// 设置圆形裁剪边框粗细
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .isOpenClickSound(false)// 是否开启点击声音
                .cutOutQuality(90)// 裁剪输出质量
                .isAutoScalePreviewImage(true)
                .minimumCompressSize(100)//小于100kb的图片不压缩
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    /**
     * Builds the picker's color and icon style, and also creates mCropParameterStyle, whose last
     * argument reuses the status bar font setting chosen here.
     */
    private PictureParameterStyle getDefaultStyle() {
        // 动态自定义相册主题
        PictureParameterStyle mPictureParameterStyle = new PictureParameterStyle();
        // 是否改变状态栏字体颜色(黑白切换)
        mPictureParameterStyle.isChangeStatusBarFontColor = false;
        // 是否开启右下角已完成(0/9)风格
        mPictureParameterStyle.isOpenCompletedNumStyle = false;
        // 是否开启类似QQ相册带数字选择风格
        mPictureParameterStyle.isOpenCheckNumStyle = false;
        // 状态栏背景色
        mPictureParameterStyle.pictureStatusBarColor = Color.parseColor("#393a3e");
        // 相册列表标题栏背景色
        mPictureParameterStyle.pictureTitleBarBackgroundColor = Color.parseColor("#393a3e");
        // 相册父容器背景色
        mPictureParameterStyle.pictureContainerBackgroundColor = ContextCompat.getColor(getContext(), R.color.colorPrimary);
        // 相册列表标题栏右侧上拉箭头
        mPictureParameterStyle.pictureTitleUpResId = R.drawable.picture_icon_arrow_up;
        // 相册列表标题栏右侧下拉箭头
        mPictureParameterStyle.pictureTitleDownResId = R.drawable.picture_icon_arrow_down;
        // 相册文件夹列表选中图标样式
        mPictureParameterStyle.pictureFolderCheckedDotStyle = R.drawable.picture_orange_oval;
        // 相册返回箭头
        mPictureParameterStyle.pictureLeftBackIcon = R.drawable.picture_icon_back;
        // 标题栏字体颜色
        mPictureParameterStyle.pictureTitleTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_white);
        mPictureParameterStyle.pictureCancelTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_white);
        // 相册右侧列表已选按钮样式
        mPictureParameterStyle.pictureAlbumStyle = R.drawable.picture_new_item_select_bg;
        // 相册列表勾选图片样式
        mPictureParameterStyle.pictureCheckedStyle = R.drawable.picture_checkbox_selector;
        // 相册列表底部背景色
        mPictureParameterStyle.pictureBottomBgColor = ContextCompat.getColor(getContext(), R.color.picture_color_grey);
        // 选择数字样式
        mPictureParameterStyle.pictureCheckNumBgStyle = R.drawable.picture_num_oval;
        // 相册列表底部已选数量
        mPictureParameterStyle.picturePreviewTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_fa632d);
        // 相册列表底部预览按钮
        mPictureParameterStyle.pictureUnPreviewTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_white);
        // 相册列表底下确定按钮背景色
        mPictureParameterStyle.pictureCompleteTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_fa632d);
        mPictureParameterStyle.pictureUnCompleteTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_white);

        //外部预览界面
        mPictureParameterStyle.picturePreviewBottomBgColor = ContextCompat.getColor(getContext(), R.color.picture_color_grey);
        mPictureParameterStyle.pictureExternalPreviewDeleteStyle = R.drawable.picture_icon_delete;

        //原图按钮相关样式
        mPictureParameterStyle.pictureOriginalControlStyle = R.drawable.picture_original_wechat_checkbox;
        mPictureParameterStyle.pictureOriginalFontColor = ContextCompat.getColor(getContext(), R.color.white);

        mPictureParameterStyle.pictureExternalPreviewGonePreviewDelete = true;

        mPictureParameterStyle.pictureNavBarColor = Color.parseColor("#393a3e");

        mPictureParameterStyle.folderTextColor = Color.parseColor("#4d4d4d");
        mPictureParameterStyle.folderTextSize = 16;
        // 动态自定义裁剪主题
        mCropParameterStyle = new PictureCropParameterStyle(
                ContextCompat.getColor(getContext(), R.color.app_color_grey),
                ContextCompat.getColor(getContext(), R.color.app_color_grey),
                Color.parseColor("#393a3e"),
                ContextCompat.getColor(getContext(), R.color.white),
                mPictureParameterStyle.isChangeStatusBarFontColor);
        return mPictureParameterStyle;
    }

    /**
     * Only successful CHOOSE_REQUEST results are handled; cancelling leaves the current file and
     * image unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    try {
                        // Single-select mode returns one item; an empty list throws in get(0) and
                        // is caught below, so nothing changes.
                        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                        LocalMedia media = selectList.get(0);
                        int chooseModel = media.getChooseModel();
                        String path = "";
                        // Picks the most processed file: cropped but not compressed uses the crop
                        // path, any compressed result uses the compress path, and an untouched
                        // pick uses the original path. Since compression is off in both pickers, a
                        // cropped image takes the first branch.
                        if (media.isCut() && !media.isCompressed()) {
                            // 裁剪过
                            path = media.getCutPath();
                        } else if (media.isCompressed() || media.isCut() && media.isCompressed()) {
                            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                            path = media.getCompressPath();
                        } else {
                            // 原图
                            path = media.getPath();
                        }
                        // 非音频时显示并记录头像
                        if (chooseModel != PictureMimeType.ofAudio()) {
                            RequestBuilder<Drawable> requestBuilder;
                            // Only an unprocessed pick can still be a content URI, so only that
                            // case is parsed as a Uri for Glide; crop and compress outputs are
                            // loaded as file paths.
                            if (PictureMimeType.isContent(path) && !media.isCut() && !media.isCompressed()) {
                                Uri uri = Uri.parse(path);
                                requestBuilder = Glide.with(this).load(uri).centerCrop();
                            } else {
                                requestBuilder = Glide.with(this).load(path).centerCrop();
                            }
                            requestBuilder
                                    .placeholder(R.color.app_color_f6)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(photo);
                            // This File is what the save button uploads.
                            file = new File(path);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Gives the first view the active border and resets the other four, so exactly one of the five
     * rows is highlighted after each call.
     */
    private void onFrameBack(View rl1, View rl2, View rl3, View rl4, View rl5) {
        rl1.setBackgroundResource(R.drawable.my_et_back);
        rl2.setBackgroundResource(R.drawable.my_et_back2);
        rl3.setBackgroundResource(R.drawable.my_et_back2);
        rl4.setBackgroundResource(R.drawable.my_et_back2);
        rl5.setBackgroundResource(R.drawable.my_et_back2);
    }

    /**
     * Non-cancelable, including by touches outside it, so it stays up until a callback dismisses
     * it.
     */
    private void initUserDialog() {
        loadBuilder = new LogInLoadingDialog.Builder(this)
                .setMessage(getString(R.string.feedback_submit2))
                .setCancelable(false)
                .setCancelOutside(false);
        loginDialog = loadBuilder.create();
    }

    /**
     * 获取user
     */
    private void getUserInfo() {
        HttpUtil.sendGetUserInfo(token, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!isSend) {
                    return;
                }
                Log.d("", "onFailure: ");
                loginDialog.onDismiss();
                // Switches the shared dialog message for later saves.
                loadBuilder.setMessage(getString(R.string.content_user_submit));
                initUser();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!isSend) {
                    response.close();
                    return;
                }
                Log.d("", "onResponse: ");
                loginDialog.onDismiss();
                loadBuilder.setMessage(getString(R.string.content_user_submit));
                ResponseBody body = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(body.string());
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    if (code == 200) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        update(data);
                    } else if (code == 4030) {
                        showToast(getString(R.string.user_non_existent));
                        ManagerServer.logOff();
                        startActivity(new Intent(UserInfoActivity.this, LogInActivity.class));
                        ActivityCollector.removeActivitiesForLogin();
                        return;
                    } else {
                        initUser();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same parsing and fallbacks as onUpdateUser. After writing the row, it re-reads the current
     * user from the database so that userInfo reflects the update before initUser shows it.
     */
    private void update(JSONObject data) {
        String avatar = "";
        long declaredAt = 897062400;
        int sex = 0;
        int weight;
        int height = 165;
        String name = "";
        try {
            avatar = data.getString("avatarPath");
            if (avatar.equals("null") || avatar == null) {
                avatar = "";
            }
            String nickname = data.getString("name");
            if (!nickname.equals("null") && nickname != null) {
                name = nickname;
            }
            declaredAt = data.getLong("birthday");
            sex = data.getInt("gender");
            height = data.getInt("height");
            weight = data.getInt("weight");

        } catch (JSONException e) {
            e.printStackTrace();
            //已解析的字段保留，体重取默认值
            weight = 50;
        }
        //更新user:SQLite
        UserInfo info = new UserInfo();
        info.setName(name);
        // Writes gender directly with setSex, including 0.
        info.setSex(sex);
        info.setAge(declaredAt * 1000L);
        info.setHeight(height);
        info.setWeight(weight);
        info.setPhoto(avatar);
        info.update(userInfo.getId());
        userInfo = LitePal.where("state = ?", "1").findLast(UserInfo.class);
        initUser();
    }

    private void initUser() {
        // All widget writes are posted to the UI thread, because this is also reached from
        // getUserInfo's network callbacks.
        runOnUiThread(() -> {
            final String nickName = userInfo.getName();
            mEdNickname.setText(nickName);

            int sex = userInfo.getSex();
            mSex = sex;
            // The stored gender code is used as the spinner position, so 0 selects female and 1
            // selects male.
            mSpUserSex.setSelection(sex);

            long declaredAt = userInfo.getAge();
            // The local row holds milliseconds; utcDate keeps seconds.
            utcDate = declaredAt / 1000;
            int height = userInfo.getHeight();
            // mHeight is set before the text so that the watcher, which may fire on this setText
            // while the focus flag is true, restores this value rather than an older one.
            mHeight = height;
            edHeight.setText(height + "cm");
            int weight = userInfo.getWeight();
            mWeight = weight;
            // Same ordering as height, so the watcher sees the new mWeight.
            edWeight.setText(weight + "kg");
            avatarPath = userInfo.getPhoto();
            ToolUtil.photoSelect(avatarPath, photo, this);
        });
    }

    /**
     * Cleared in onDestroy; every network callback returns early once it is false, which stops
     * late replies from touching the activity.
     */
    boolean isSend = true;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set after the superclass call; any reply arriving later is ignored.
        isSend = false;
    }

    /**
     * Returns the activity itself; the picker, the popup and the color lookups use it as their
     * context.
     */
    private Context getContext() {
        return this;
    }
}
