/*
 * Collects a feedback description, an optional contact string and up to five gallery images, then
 * submits them over HTTP in one or two steps. When images are selected, the submit handler first
 * uploads their files with HttpUtil.sendSysFileUpload, reads the returned url and passes it to
 * onFeedback. With no images, onFeedback is called directly with an empty url. GridImageAdapter
 * holds the selected LocalMedia list: the picker callback replaces it, the preview-delete
 * broadcast shrinks it and the submit step reads it. One non-cancelable loading dialog spans both
 * requests, and the isSend flag, cleared in onDestroy, makes late network callbacks return early.
 */
package com.zaldafen.x_fitness_app.ui.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.adapter.GridImageAdapter;
import com.zaldafen.x_fitness_app.data.entity.Protocol;
import com.zaldafen.x_fitness_app.ui.BaseActivity;
import com.zaldafen.x_fitness_app.ui.sign_up.LogInActivity;
import com.zaldafen.x_fitness_app.util.HttpUtil;
import com.zaldafen.x_fitness_app.util.ManagerServer;
import com.zaldafen.x_fitness_app.util.ToolUtil;
import com.zaldafen.x_fitness_app.utils.ActivityCollector;
import com.zaldafen.x_fitness_app.utils.dialog.LogInLoadingDialog;
import com.zaldafen.x_fitness_app.utils.pictureSelector.FullyGridLayoutManager;
import com.zaldafen.x_fitness_app.utils.pictureSelector.GlideEngine;
import com.hjq.language.MultiLanguages;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.app.PictureAppMaster;
import com.luck.picture.lib.broadcast.BroadcastManager;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.MediaExtraInfo;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.manager.PictureCacheManager;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.luck.picture.lib.style.PictureCropParameterStyle;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.luck.picture.lib.style.PictureSelectorUIStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.tools.ScreenUtils;
import com.luck.picture.lib.tools.SdkVersionUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

public class FeedbackActivity extends BaseActivity{

    private TextView mTvToTitle;
    private View mImgToBack;
    private View mLlDescribe;
    private EditText mEdDescribe;
    private EditText mEdConnection;
    private Button mBtnSubmit;
    /**
     * Static, so the showToast(Context, String, int) calls share one Toast, which is updated
     * instead of being stacked again. It is created lazily on the first call.
     */
    private static Toast mToast;
    private RecyclerView mRecyclerView;
    private GridImageAdapter mAdapter;
    private PictureParameterStyle mPictureParameterStyle;
    private PictureCropParameterStyle mCropParameterStyle;
    private PictureSelectorUIStyle mSelectorUIStyle;
    /**
     * Picker theme, set in initUI and read when the gallery is opened from onAddPicClickListener.
     */
    private int themeId;
    private boolean isWeChatStyle;
    private PictureWindowAnimationStyle mWindowAnimationStyle = PictureWindowAnimationStyle.ofDefaultWindowAnimationStyle();
    //RecyclerAdapter 动画效果
    private int animationMode = -1;

    /**
     * Language index handed to the picture selector. initUI overwrites it from the stored
     * Protocol, and it stays 2 when that lookup throws or no branch matches.
     */
    private int language= 2;
    /**
     * Scratch list of files to upload. Each submit clears it and refills it with one File per
     * selected item, in adapter order.
     */
    private static List<File> paths = new ArrayList<>();
    /**
     * Built by initFeedbackDialog at the end of initUI. It is shown before the upload or the plain
     * feedback request, and the callbacks of those requests dismiss it.
     */
    LogInLoadingDialog feedbackDialog;
    // 页面销毁后不再处理网络回调
    boolean isSend = true;

    @Override
    protected int layoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initUI() {
        ToolUtil.fullScreen(this);
        mTvToTitle = findViewById(R.id.tv_to_title);
        mTvToTitle.setText(R.string.content_feedback);
        mTvToTitle.setVisibility(View.VISIBLE);

        mImgToBack = findViewById(R.id.ll_return);
        mImgToBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                FeedbackActivity.this.finish();
            }
        });
        mBtnSubmit = findViewById(R.id.btn_submit);
        // The trimmed description is checked before any request is sent. Fewer than 9 characters
        // shows a hint and sends nothing, so "too short" (9 characters) passes while "too shor"
        // (8) does not.
        mBtnSubmit.setOnClickListener(view -> {
            String str = mEdDescribe.getText().toString().trim();
            int length = str.length();
            if (length < 9) {
                showToast(getResources().getString(R.string.content_least_information));
            } else {
                // With images, the dialog is shown here and is not dismissed when the upload
                // succeeds. onFeedback then receives a non-empty url, so it does not show the
                // dialog again, and its own callback dismisses it.
                if (mAdapter.getData().size() > 0) {
                    feedbackDialog.onShow();
                    // The list is static and would still hold the files of an earlier submit, so
                    // it is emptied before being refilled.
                    if(paths.size()>0)paths.clear();
                    for (LocalMedia media : mAdapter.getData()) {
                        // Each file is built from the item's real path, not from its possibly
                        // content-style path.
                        paths.add(new File(media.getRealPath()));
                    }
                    HttpUtil.sendSysFileUpload(paths, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            if(!isSend) return;
                            feedbackDialog.onDismiss();
                            showToast(getResources().getString(R.string.content_submission_failed));
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if(!isSend) {
                                response.close();
                                return;
                            }
                            try {
                                ResponseBody body = response.body();
                                String responseText = body.string();
                                JSONObject jsonObject = new JSONObject(responseText);
                                // The upload reply is read as JSON with an integer code. Only 200
                                // carries data.url, which is forwarded together with the
                                // description str captured when submit was pressed.
                                int code = jsonObject.getInt("code");
                                if (code == 200) {
                                    JSONObject dataObj = jsonObject.getJSONObject("data");
                                    String url = dataObj.getString("url");
                                    onFeedback(url, str);
                                }else if(code==4030){
                                    showToast(getString(R.string.user_non_existent));
                                    ManagerServer.logOff();
                                    startActivity(new Intent(FeedbackActivity.this, LogInActivity.class));
                                    ActivityCollector.removeActivitiesForLogin();
                                }else {
                                    feedbackDialog.onDismiss();
                                    showToast(getString(R.string.feedback_error));
                                }
                            } catch (IOException | JSONException e) {
                                e.printStackTrace();
                                feedbackDialog.onDismiss();
                                showToast(getString(R.string.feedback_error));
                            }
                        }
                    });
                } else {
                    onFeedback("", str);
                }

            }
        });
        mLlDescribe = findViewById(R.id.ll_describe);
        // Tapping anywhere on the description container does the same as tapping the field itself.
        // It focuses the field, puts the cursor after the existing text and asks for the soft
        // keyboard.
        mLlDescribe.setOnClickListener(view -> {
            mEdDescribe.setFocusable(true);
            mEdDescribe.requestFocus();
            mEdDescribe.setSelection(mEdDescribe.getText().length());
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.showSoftInput(mEdDescribe, InputMethodManager.SHOW_IMPLICIT);
        });
        mEdDescribe = findViewById(R.id.ed_describe);
        mEdDescribe.setOnClickListener(view -> {
            mEdDescribe.setFocusable(true);
            mEdDescribe.requestFocus();
            mEdDescribe.setSelection(mEdDescribe.getText().length());
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.showSoftInput(mEdDescribe, InputMethodManager.SHOW_IMPLICIT);
        });
        mEdConnection = findViewById(R.id.ed_connection);
        // The contact field gets the same focus, cursor-to-end and keyboard handling as the
        // description field.
        mEdConnection.setOnClickListener(view -> {
            mEdConnection.setFocusable(true);
            mEdConnection.requestFocus();
            mEdConnection.setSelection(mEdConnection.getText().length());
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.showSoftInput(mEdConnection, InputMethodManager.SHOW_IMPLICIT);
        });
        // Five-column vertical grid, with 8dp of spacing converted to pixels for this screen's
        // density.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 5, GridLayoutManager.VERTICAL, false);
        mRecyclerView = findViewById(R.id.recycler);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(5, ScreenUtils.dip2px(this, 8), false));
        themeId = R.style.picture_default_style;
        isWeChatStyle = false;
        // getDefaultStyle also fills mCropParameterStyle as a side effect.
        mPictureParameterStyle = getDefaultStyle();


        mSelectorUIStyle = PictureSelectorUIStyle.ofDefaultStyle();
        // Maps the stored Protocol language to the selector index. A value of 1 gives 0 and 2
        // gives 2. A value of 0 follows the system locale: "en_CN" gives 2, "zh_CN_#Hans" gives 0,
        // and any other locale falls back to ManagerServer's language with the same 1 to 0 and 2
        // to 2 mapping.
        try {
            Protocol protocol = LitePal.findLast(Protocol.class);
            if (protocol.getLanguage() == 0) {
                if (MultiLanguages.getSystemLanguage().equals("en_CN")) {
                    language=2;
                }  else if (MultiLanguages.getSystemLanguage().equals("zh_CN_#Hans")) {
                    language=0;
                }else {
                    if (ManagerServer.getInstance(this).language == 1) {
                        language=0;
                    } else if (ManagerServer.getInstance(this).language == 2) {
                        language=2;
                    }

                }

            } else if (protocol.getLanguage() == 1) {
                language=0;
            } else if (protocol.getLanguage() == 2) {
                language=2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registered here and unregistered in onDestroy with the same action string, so preview
        // deletions reach broadcastReceiver only while this screen is alive.
        BroadcastManager.getInstance(this).registerReceiver(broadcastReceiver,
                "com.luck.picture.lib.action.delete_preview_position");
        initFeedbackDialog();
        // The flag is re-armed here so that network callbacks are handled again once the UI is
        // built.
        isSend = true;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        mAdapter = new GridImageAdapter(this, onAddPicClickListener);
        if (savedInstanceState != null && savedInstanceState.getParcelableArrayList("selectorList") != null) {
            mAdapter.setList(savedInstanceState.getParcelableArrayList("selectorList"));
        }
        int selectMax = 5;
        mAdapter.setSelectMax(selectMax);
        mRecyclerView.setAdapter(mAdapter);
        // The preview is chosen by the tapped item's media type. Type 2 opens the video player,
        // type 3 the audio player, and any other type the image preview over the whole selection,
        // starting at the tapped position.
        mAdapter.setOnItemClickListener((v, position) -> {
            List<LocalMedia> selectList = mAdapter.getData();
            if (selectList.size() > 0) {
                LocalMedia media = selectList.get(position);
                int mediaType = PictureMimeType.getMimeType(media.getMimeType());
                switch (mediaType) {
                    // The video preview uses the Android Q path when one is set and otherwise the
                    // original path.
                    case 2:
                        // 预览视频
                        PictureSelector.create(FeedbackActivity.this).themeStyle(R.style.picture_default_style)
                                .setPictureStyle(mPictureParameterStyle)
                                .externalPictureVideo(TextUtils.isEmpty(media.getAndroidQToPath()) ?
                                        media.getPath() : media.getAndroidQToPath());
                        break;
                    // The audio preview switches to the Android Q path only when the original path
                    // is a content URI.
                    case 3:
                        // 预览音频
                        PictureSelector.create(FeedbackActivity.this).externalPictureAudio(PictureMimeType.isContent(media.getPath()) ?
                                media.getAndroidQToPath() : media.getPath());
                        break;
                    // The image preview gets the full selection list plus the tapped index, with
                    // downloading from the preview turned off.
                    default:
                        // 预览图片
                        PictureSelector.create(FeedbackActivity.this).themeStyle(R.style.picture_default_style)
                                .setPictureStyle(mPictureParameterStyle)
                                .setRequestedOrientation(-1)
                                .isNotPreviewDownload(true)
                                .imageEngine(GlideEngine.createGlideEngine())
                                .openExternalPreview(position, selectList);
                        break;
                }
            }
        });
    }

    /**
     * Opens the gallery for images only, in multi-select mode allowing one to five picks. Camera,
     * cropping and compression are off. The adapter's current data is passed as the preselected
     * data, so the list the picker returns stands for the complete new selection.
     */
    private final GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            PictureSelectionModel model = PictureSelector.create(FeedbackActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.createGlideEngine())
                    .theme(themeId)
                    .setPictureUIStyle(mSelectorUIStyle)
                    .setPictureWindowAnimationStyle(mWindowAnimationStyle)
                    .isWeChatStyle(isWeChatStyle)
                    .isUseCustomCamera(false)
                    .setLanguage(language)
                    .isPageStrategy(true)
                    .setRecyclerAnimationMode(animationMode)
                    .isWithVideoImage(true)
                    .isMaxSelectEnabledMask(true)
                    .setCaptureLoadingColor(ContextCompat.getColor(FeedbackActivity.this, R.color.app_color_blue))
                    .maxSelectNum(5)
                    .minSelectNum(1)
                    .maxVideoSelectNum(1)
                    .imageSpanCount(4)
                    .isReturnEmpty(false)
                    .closeAndroidQChangeWH(true)
                    .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
                    .isAndroidQTransform(true)
                    .setRequestedOrientation(-1)
                    .isOriginalImageControl(false)
                    .selectionMode(2)
                    .isSingleDirectReturn(false)
                    .isPreviewImage(true)
                    .isPreviewVideo(false)
                    .isEnablePreviewAudio(false)
                    .isCamera(false)
                    .isZoomAnim(true)
                    .setCameraImageFormat(".jpeg")
                    .setCameraVideoFormat(".mp4")
                    .setCameraAudioFormat(".amr")
                    .isEnableCrop(false)
                    .isCompress(false)
                    .synOrAsy(false)
                    .withAspectRatio(0, 0)
                    .hideBottomControls(false)
                    .isGif(false)
                    .freeStyleCropEnabled(false)
                    .freeStyleCropMode(0)
                    .isCropDragSmoothToCenter(true)
                    .circleDimmedLayer(false)
                    .showCropFrame(false)
                    .showCropGrid(false)
                    .isOpenClickSound(false)
                    .selectionData(mAdapter.getData())
                    .cutOutQuality(90)
                    .minimumCompressSize(100);
            // The adapter is handed to the callback directly instead of through this anonymous
            // listener, so the result handler does not reference the activity.
            model.forResult(new MyResultCallback(mAdapter));
        }
    };

    /**
     * Static, and it holds the adapter only through a WeakReference, so a pending picker result
     * does not keep the adapter alive. If the adapter has been collected, the result is dropped.
     */
    private static class MyResultCallback implements OnResultCallbackListener<LocalMedia> {
        private WeakReference<GridImageAdapter> mAdapterWeakReference;

        public MyResultCallback(GridImageAdapter adapter) {
            super();
            this.mAdapterWeakReference = new WeakReference<>(adapter);
        }

        @Override
        public void onResult(List<LocalMedia> result) {
            // Fills in the size of any item whose width or height is 0, reading it from the file
            // path as an image or as a video. Items of other types keep their zero size.
            for (LocalMedia media : result) {
                if (media.getWidth() == 0 || media.getHeight() == 0) {
                    if (PictureMimeType.isHasImage(media.getMimeType())) {
                        MediaExtraInfo imageExtraInfo = MediaUtils.getImageSize(media.getPath());
                        media.setWidth(imageExtraInfo.getWidth());
                        media.setHeight(imageExtraInfo.getHeight());
                    } else if (PictureMimeType.isHasVideo(media.getMimeType())) {
                        MediaExtraInfo videoExtraInfo = MediaUtils.getVideoSize(PictureAppMaster.getInstance().getAppContext(), media.getPath());
                        media.setWidth(videoExtraInfo.getWidth());
                        media.setHeight(videoExtraInfo.getHeight());
                    }
                }
            }
            // The adapter's list is replaced rather than appended to, which relies on the picker
            // returning the preselected items along with any new ones.
            if (mAdapterWeakReference.get() != null) {
                mAdapterWeakReference.get().setList(result);
                mAdapterWeakReference.get().notifyDataSetChanged();
            }
        }

        @Override
        public void onCancel() {
            // Cancelling leaves the current selection untouched.
            Log.i("", "PictureSelector Cancel");
        }
    }

    /**
     * Builds the dark style used by the image and video previews. As a side effect, it also
     * creates mCropParameterStyle from matching colors and the same status-bar font flag.
     */
    private PictureParameterStyle getDefaultStyle() {
        PictureParameterStyle mPictureParameterStyle = new PictureParameterStyle();
        mPictureParameterStyle.isChangeStatusBarFontColor = false;
        mPictureParameterStyle.isOpenCompletedNumStyle = false;
        mPictureParameterStyle.isOpenCheckNumStyle = false;
        mPictureParameterStyle.pictureStatusBarColor = Color.parseColor("#393a3e");
        mPictureParameterStyle.pictureTitleBarBackgroundColor = Color.parseColor("#393a3e");
        mPictureParameterStyle.pictureContainerBackgroundColor = ContextCompat.getColor(this, R.color.black);
        mPictureParameterStyle.pictureTitleUpResId = R.drawable.picture_icon_arrow_up;
        mPictureParameterStyle.pictureTitleDownResId = R.drawable.picture_icon_arrow_down;
        mPictureParameterStyle.pictureFolderCheckedDotStyle = R.drawable.picture_orange_oval;
        mPictureParameterStyle.pictureLeftBackIcon = R.drawable.picture_icon_back;
        mPictureParameterStyle.pictureTitleTextColor = ContextCompat.getColor(this, R.color.picture_color_white);
        mPictureParameterStyle.pictureCancelTextColor = ContextCompat.getColor(this, R.color.picture_color_white);
        mPictureParameterStyle.pictureAlbumStyle = R.drawable.picture_new_item_select_bg;
        mPictureParameterStyle.pictureCheckedStyle = R.drawable.picture_checkbox_selector;
        // 相册列表底部背景色
        mPictureParameterStyle.pictureBottomBgColor = ContextCompat.getColor(this, R.color.picture_color_grey);
        // 已选数量圆点背景样式
        mPictureParameterStyle.pictureCheckNumBgStyle = R.drawable.picture_num_oval;
        mPictureParameterStyle.picturePreviewTextColor = ContextCompat.getColor(this, R.color.picture_color_fa632d);
        mPictureParameterStyle.pictureUnPreviewTextColor = ContextCompat.getColor(this, R.color.picture_color_white);
        mPictureParameterStyle.pictureCompleteTextColor = ContextCompat.getColor(this, R.color.picture_color_fa632d);
        mPictureParameterStyle.pictureUnCompleteTextColor = ContextCompat.getColor(this, R.color.picture_color_white);
        mPictureParameterStyle.picturePreviewBottomBgColor = ContextCompat.getColor(this, R.color.picture_color_grey);
        mPictureParameterStyle.pictureExternalPreviewDeleteStyle = R.drawable.picture_icon_delete;
        mPictureParameterStyle.pictureOriginalControlStyle = R.drawable.picture_original_wechat_checkbox;
        mPictureParameterStyle.pictureOriginalFontColor = ContextCompat.getColor(this, R.color.white);
        mPictureParameterStyle.pictureExternalPreviewGonePreviewDelete = true;
        mPictureParameterStyle.pictureNavBarColor = Color.parseColor("#393a3e");
        mPictureParameterStyle.folderTextColor = Color.parseColor("#4d4d4d");
        mPictureParameterStyle.folderTextSize = 16;
        // The crop style reuses the same dark bar color and status-bar font flag as the preview
        // style.
        mCropParameterStyle = new PictureCropParameterStyle(
                ContextCompat.getColor(this, R.color.app_color_grey),
                ContextCompat.getColor(this, R.color.app_color_grey),
                Color.parseColor("#393a3e"),
                ContextCompat.getColor(this, R.color.white),
                mPictureParameterStyle.isChangeStatusBarFontColor);
        return mPictureParameterStyle;
    }

    /**
     * 清除所有缓存
     */
    private void clearCache() {
        if (PermissionChecker.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            PictureCacheManager.deleteAllCacheDirRefreshFile(this);
        } else {
            PermissionChecker.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                    1);
        }
    }

    /**
     * Removes the adapter item at the position carried by the broadcast and animates its removal.
     * Intents with no action, another action or no extras are ignored, and a missing "position"
     * extra reads as 0 through Bundle.getInt.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if ("com.luck.picture.lib.action.delete_preview_position".equals(action)) {
                // 外部预览删除按钮回调
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    int position = extras.getInt("position");
                    mAdapter.remove(position);
                    mAdapter.notifyItemRemoved(position);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver,
                "com.luck.picture.lib.action.delete_preview_position");
        isSend = false;
    }

    /**
     * 显示Toast提示
     *
     * @param text 提示语
     */
    public static void showToast(Context context, String text, int duration) {
        if (mToast == null) {
            mToast = Toast.makeText(context, text, duration);
        } else {
            mToast.setText(text);
            mToast.setDuration(duration);
        }
        mToast.show();
    }

    /**
     * Sends the description, the trimmed contact field and the uploaded image url in one request.
     * url must be non-null. An empty url means no upload happened, so the dialog is shown here;
     * with a url, it is already showing from the upload step.
     */
    final void onFeedback(String url, String story) {
        if(url.length()==0){
            feedbackDialog.onShow();
        }
        HttpUtil.sendOkHttpRequest(
                story,
                mEdConnection.getText().toString().trim(),
                url,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if(!isSend) return;
                        feedbackDialog.onDismiss();
                        showToast(getResources().getString(R.string.content_submission_failed));
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if(!isSend) {
                            response.close();
                            return;
                        }
                        try {
                            ResponseBody body = response.body();
                            String responseText = body.string();
                            JSONObject jsonObject = new JSONObject(responseText);
                            int code = jsonObject.getInt("code");
                            // The dialog is dismissed for every response that parses as JSON,
                            // before the code is checked.
                            feedbackDialog.onDismiss();
                            if (code == 200) {
                                // Success shows a toast and finishes the screen on the UI thread,
                                // because OkHttp runs this callback on a background thread.
                                runOnUiThread(() -> {
                                    Toast.makeText(FeedbackActivity.this,
                                            getString(R.string.content_submitted_successfully),
                                            Toast.LENGTH_SHORT).show();
                                    finish();
                                });
                            } else {
                                showToast(getString(R.string.feedback_error));
                            }
                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                            feedbackDialog.onDismiss();
                            showToast(getString(R.string.feedback_error));
                        }
                    }
                });
    }
    /**
     * The dialog cannot be cancelled by back press or an outside tap, so it stays up until a
     * request callback dismisses it.
     */
    private void initFeedbackDialog(){

        feedbackDialog = new LogInLoadingDialog.Builder(this)
                .setMessage(getString(R.string.feedback_submit2))
                .setCancelable(false)
                .setCancelOutside(false)
                .create();
    }

}
