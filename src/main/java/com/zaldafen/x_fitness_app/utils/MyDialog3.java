/*
 * Shows a share card with one workout's time and distance or lap count. The user can tap the
 * picture area to pick one image from the gallery, cropped square. Tapping Save renders the card
 * area into an image and closes the dialog once storage read access is granted. onCreate binds the
 * views and fills them from the ShareEntity given to the constructor. It also resolves the picker
 * language from the last stored Protocol record; PhotoAlbum passes that value to the picker, so it
 * must run after onCreate.
 */
package com.zaldafen.x_fitness_app.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.data.entity.Protocol;
import com.zaldafen.x_fitness_app.entity.ShareEntity;
import com.zaldafen.x_fitness_app.util.language.LanguageUtils;
import com.zaldafen.x_fitness_app.utils.pictureSelector.GlideEngine;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorUIStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;
import com.luck.picture.lib.tools.SdkVersionUtils;

import java.text.DecimalFormat;
import java.util.List;

import org.litepal.LitePal;

public class MyDialog3 extends Dialog implements View.OnClickListener {
    private Context mContext;
    /**
     * Used both for the picker and for the permission request, so the permission result is
     * delivered to this activity's callback, not to the dialog.
     */
    private Activity mActivity;

    /**
     * Passed with the permission request so the activity can recognise its result; it is public
     * and static so that code can compare against it.
     */
    public static int REQUEST_PERMISSION_CODE = 1000;
    //分享
    private ShareEntity mShareEntity = null;

    private TextView mIbReturn, mTvSave, mTxtTime, mTxtDistance;
    private ImageView mImgIoc, mImgType, mImgView;
    /**
     * The container that is turned into the saved image, so whatever is drawn inside it, including
     * a picked photo, ends up in the file.
     */
    private View mRlSave;
    /**
     * Prints at most two decimals and drops trailing zeros, e.g. 1.5 gives "1.5" and 1.23456 gives
     * "1.23".
     */
    private DecimalFormat decimalFormat2 = new DecimalFormat("#.##");
    private String[] permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Picker language code, 2 unless onCreate finds a stored setting that maps to something else.
     */
    private int language = 2;

    public MyDialog3(Context context, Activity activity, int theme, ShareEntity mShareEntity) {
        super(context, theme);
        this.mShareEntity = mShareEntity;
        mContext=context;
        mActivity=activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_dialog3);
        // Outside taps do not close the dialog, so it closes only through the return view, Save,
        // or the default back handling.
        setCanceledOnTouchOutside(false);
        mIbReturn = findViewById(R.id.tv_return);
        mIbReturn.setOnClickListener(this);

        mTvSave = findViewById(R.id.tv_save);
        mTvSave.setOnClickListener(view -> requestPermission());

        mImgIoc = findViewById(R.id.img_ioc);
        mTxtTime = findViewById(R.id.txt_time);
        mImgType = findViewById(R.id.img_type);
        mTxtDistance = findViewById(R.id.txt_distance);
        mRlSave = findViewById(R.id.rl_save);
        mImgView = findViewById(R.id.img_view);
        mImgView.setOnClickListener(view -> PhotoAlbum());

        if (mShareEntity != null) {
            // Types 1, 2 and 6 differ only in icon; each converts distance by dividing by 100000,
            // so a stored 250000 is shown as "2.5KM". Type 7 shows the lap count in the distance
            // view instead. Any other type leaves the icon and texts unset.
            if (mShareEntity.getType() == 1) {
                mImgIoc.setImageResource(R.drawable.run_ioc);
                mTxtTime.setText(mShareEntity.getTime());
                mTxtDistance.setText(decimalFormat2.format(mShareEntity.getDistance() / 100000.0) + "KM");
            } else if (mShareEntity.getType() == 2) {
                mImgIoc.setImageResource(R.drawable.ride_ioc);
                mTxtTime.setText(mShareEntity.getTime());
                mTxtDistance.setText(decimalFormat2.format(mShareEntity.getDistance() / 100000.0) + "KM");
            } else if (mShareEntity.getType() == 3) {

            } else if (mShareEntity.getType() == 6) {
                mImgIoc.setImageResource(R.drawable.walk_ioc);
                mTxtTime.setText(mShareEntity.getTime());
                mTxtDistance.setText(decimalFormat2.format(mShareEntity.getDistance() / 100000.0) + "KM");
            } else if (mShareEntity.getType() == 7) {
                mImgIoc.setImageResource(R.drawable.strength_training_ioc);
                mTxtTime.setText(mShareEntity.getTime());
                mTxtDistance.setText(mShareEntity.getNumberOfLaps() + "");
            }
        }
        // Stored setting 0 follows the device language: "en_US" gives 2, anything else 0. Setting
        // 1 gives 0 and setting 2 gives 2. Any exception, for example from a missing record, is
        // only logged and leaves language at 2.
        try {
            Protocol protocoles = LitePal.findLast(Protocol.class);
            if (protocoles.getLanguage() == 0) {
                if (LanguageUtils.getCurrentLanguage().equals("en_US"))
                    language = 2;
                else
                    language = 0;
            } else if (protocoles.getLanguage() == 1) {
                language = 0;
            } else if (protocoles.getLanguage() == 2) {
                language = 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_return:
                dismiss();
                break;
        }
    }

    private void requestPermission() {
        // Only READ_EXTERNAL_STORAGE is checked, but both permissions are requested when it is
        // missing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mContext, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                // Renders mRlSave through ImageUtils under the name "xf" before dismissing, since
                // the view must still be attached when it is captured.
                ImageUtils.viewSaveToImage(mRlSave, "xf",  mContext, mActivity);
                dismiss();

            } else {
                // The dialog stays open here, so after granting, the user taps Save again unless
                // the activity's result handler saves on its own.
                mActivity.requestPermissions(permissions, REQUEST_PERMISSION_CODE);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            re();
        }
    }

    /**
     * Opens the gallery for exactly one image with no camera entry. A 1:1 crop is enabled and
     * compression is off, and the result is delivered to the callback below. The language comes
     * from the field set in onCreate.
     */
    public void PhotoAlbum() {
        PictureSelector.create(mActivity)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .setPictureUIStyle(PictureSelectorUIStyle.ofDefaultStyle())
                .setPictureWindowAnimationStyle(PictureWindowAnimationStyle.ofDefaultWindowAnimationStyle())//动画
                .isWeChatStyle(false)
                .isUseCustomCamera(false)
                .setLanguage(language)
                .isPageStrategy(true)
                .setRecyclerAnimationMode(-1)
                .isWithVideoImage(true)
                .isMaxSelectEnabledMask(true)
                .setCaptureLoadingColor(ContextCompat.getColor(getContext(), R.color.app_color_blue))
                .maxSelectNum(1)
                .minSelectNum(1)
                .maxVideoSelectNum(1)
                .imageSpanCount(4)
                .isReturnEmpty(false)
                .closeAndroidQChangeWH(true)
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
                .isAndroidQTransform(true)
                .setRequestedOrientation(-1)
                .isOriginalImageControl(false)
                .selectionMode(1)
                .isSingleDirectReturn(true)
                .isPreviewImage(false)
                .isPreviewVideo(false)
                .isEnablePreviewAudio(false)

                .isCamera(false)
                .isZoomAnim(true)
                .setCameraImageFormat(".jpeg")
                .setCameraVideoFormat(".mp4")
                .setCameraAudioFormat(".amr")
                .isEnableCrop(true)
                .isCompress(false)
                .synOrAsy(false)
                .withAspectRatio(1, 1)
                .hideBottomControls(false)
                .isGif(false)
                .freeStyleCropEnabled(false)
                .freeStyleCropMode(0)
                .isCropDragSmoothToCenter(true)
                .circleDimmedLayer(false)
                .setCircleStrokeWidth(3)
                .showCropFrame(false)
                .showCropGrid(false)
                .isOpenClickSound(false)
                .cutOutQuality(90)
                .minimumCompressSize(100)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // Only the first item is read; the picker is configured for a single
                        // selection.
                        LocalMedia media = result.get(0);
                        int chooseModel = media.getChooseModel();
                        String mPath;
                        // Prefers the cropped file, then a compressed one, then the original path.
                        // With compression off here, a cropped pick normally takes the first
                        // branch.
                        if (media.isCut() && !media.isCompressed()) {
                            mPath = media.getCutPath();
                        } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                            mPath = media.getCompressPath();
                        } else {
                            mPath = media.getPath();
                        }
                        if (chooseModel != PictureMimeType.ofAudio()) {
                            boolean isContent = PictureMimeType.isContent(mPath) && !media.isCut() && !media.isCompressed();
                            Glide.with(mContext)
                                    .load(isContent ? Uri.parse(mPath) : mPath)
                                    .centerCrop()
                                    .placeholder(R.color.app_color_f6)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(mImgView);
                        }

                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    public void re() {

    }

}
