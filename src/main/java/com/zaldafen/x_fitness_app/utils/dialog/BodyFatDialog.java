/*
 * Dialog that fills a body-composition summary (weight, BMI, fat, water, muscle, bone, age and
 * more) and a circular status gauge. It reads from one of two sources, set through chained setters
 * before the dialog is shown: a BodyData record, which wins if present, or a BodyFatEntity with a
 * separately supplied standard ratio. With BodyData, an integer status from 1 to 4 picks both the
 * label and the gauge value. With BodyFatEntity, the ratio picks the label through fixed
 * thresholds and the gauge is left untouched. If neither source is set, only the layout defaults
 * are shown.
 */
package com.zaldafen.x_fitness_app.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.data.bfs100.model.BodyFatConfig;
import com.zaldafen.x_fitness_app.entity.BodyData;
import com.zaldafen.x_fitness_app.entity.BodyFatEntity;
import com.zaldafen.x_fitness_app.utils.view.circleprogress.CircleProgress;

import java.util.Locale;

public class BodyFatDialog extends Dialog {
    private TextView mTvDialogWeight, mTvDialogStandard, mTvDialogBmi, mTvDialogPercentage, mTvDialogPhysicalAge;
    private TextView mTvDialogWaterContent, mTvDialogMuscleContent, mTvDialogVisceralFat;
    private TextView mTvDialog_proteinContent, mTvDialogProtein, mTvDialog_adc, mTvDialog_bone_density,
            mTvDialog_sf, mTvDialog_humidity;
    private CircleProgress mCircleProgressBar;
    private Context mContext;
    private long mId = 0;
    private BodyFatEntity mBodyFatEntity = null;
    /**
     * Ratio compared against 1.0, 1.1 and 1.2 to choose the weight-category label on the
     * BodyFatEntity path. Its default of 0.0 reads as thin.
     */
    private double standard = 0.0;
    private BodyData bodyData2;

    public BodyFatDialog(Context context) {
        super(context);
        mContext = context;
    }

    public BodyFatDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    /**
     * Takes priority over any BodyFatEntity in onCreate, and returns this for chaining.
     */
    public BodyFatDialog setBodyData(BodyData bodyData2) {
        this.bodyData2 = bodyData2;
        return this;
    }

    /**
     * Only consulted when no BodyData is set; onCreate uses the entity and the ratio together.
     */
    public BodyFatDialog setBodyFatEntity(BodyFatEntity bodyFatEntity, double standard) {
        this.standard = standard;
        this.mBodyFatEntity = bodyFatEntity;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_body_fat);
        mTvDialogWaterContent = findViewById(R.id.tv_dialog_water_content);
        mTvDialogWeight = findViewById(R.id.tv_dialog_weight);
        mTvDialogProtein = findViewById(R.id.tv_dialog_protein);

        mTvDialogStandard = findViewById(R.id.tv_dialog_standard);
        mTvDialogBmi = findViewById(R.id.tv_dialog_bmi);
        mTvDialogMuscleContent = findViewById(R.id.tv_dialog_muscle_content);
        mTvDialogVisceralFat = findViewById(R.id.tv_dialog_visceral_fat);
        mTvDialogPercentage = findViewById(R.id.tv_dialog_percentage);
        mTvDialogPhysicalAge = findViewById(R.id.tv_dialog_physicalAge);

        mTvDialog_proteinContent = findViewById(R.id.tv_dialog_proteinContent);
        mTvDialog_humidity = findViewById(R.id.tv_dialog_humidity);
        mTvDialog_sf = findViewById(R.id.tv_dialog_sf);
        mTvDialog_bone_density = findViewById(R.id.tv_dialog_bone_density);
        mTvDialog_adc = findViewById(R.id.tv_dialog_adc);
        mCircleProgressBar = findViewById(R.id.circle_progress_bar);
        int[] gradientColors = {mContext.getColor(R.color.home_title), mContext.getColor(R.color.home_title)};
        mCircleProgressBar.setGradientColors(gradientColors);

        // Values are shown by plain string concatenation, so the number format follows the
        // getters' types. Some fields get a percent suffix.
        if (bodyData2 != null) {
            mTvDialogWeight.setText(bodyData2.getWeight() + "");
            mTvDialogWaterContent.setText(bodyData2.getWater() + "");
            mTvDialogProtein.setText(bodyData2.getProtein() + "");
            mTvDialogBmi.setText(bodyData2.getBmi() + "");
            mTvDialogVisceralFat.setText(bodyData2.getVisceralFat() + "");
            mTvDialogPercentage.setText(bodyData2.getBodyFat() + "%");
            mTvDialogPhysicalAge.setText(bodyData2.getPhysicalAge() + "");
            mTvDialog_sf.setText(bodyData2.getSubcutaneousFat() + "%");
            mTvDialog_bone_density.setText(bodyData2.getBoneDensity() + "");
            mTvDialogMuscleContent.setText(bodyData2.getMuscle() + "");
            mTvDialog_humidity.setText(bodyData2.getHumidity() + "%");
            mTvDialog_adc.setText(bodyData2.getAdc() + "%");
            // Status maps one-to-one to a label and a gauge value: e.g. 3 shows overweight and
            // sets the gauge to 3.0. Any value outside 1 to 4 leaves both at their defaults.
            int status = bodyData2.getStatus();
            if (status == 1) {
                mTvDialogStandard.setText(R.string.content_thin);
                mCircleProgressBar.setValue(1.0f);
            } else if (status == 2) {
                mTvDialogStandard.setText(R.string.content_normal);
                mCircleProgressBar.setValue(2.0f);
            } else if (status == 3) {
                mTvDialogStandard.setText(R.string.content_overweight);
                mCircleProgressBar.setValue(3.0f);
            } else if (status == 4) {
                mTvDialogStandard.setText(R.string.content_obesity);
                mCircleProgressBar.setValue(4.0f);
            }
        } else {
            if (null != mBodyFatEntity) {
                BodyFatConfig mBodyStandardEntity = mBodyFatEntity.getBodyFatConfig();
                // Weight prefers the config's value and falls back to the entity's own weight. It
                // is formatted with one decimal in Locale.US, so the separator is always a dot:
                // e.g. 72.46 shows as 72.5.
                float weight = mBodyFatEntity.getBodyFatConfig() != null ? mBodyFatEntity.getBodyFatConfig().getWeight() : mBodyFatEntity.getWeight();
                mTvDialogWeight.setText(String.format(Locale.US, "%.1f", weight) + "");

                // Without a config, only the weight line and the category label are filled.
                if (mBodyStandardEntity != null) {
                    mTvDialogWaterContent.setText(mBodyStandardEntity.getWaterContent() + "");
                    mTvDialogProtein.setText(mBodyStandardEntity.getProteinPercentage() + "");
                    mTvDialogBmi.setText(mBodyStandardEntity.getBMI() + "");
                    mTvDialogVisceralFat.setText(mBodyStandardEntity.getVisceralFatGrade() + "");
                    mTvDialogPercentage.setText(mBodyStandardEntity.getBodyFatPercentage() + "%");
                    mTvDialogPhysicalAge.setText(mBodyStandardEntity.getPhysicalAge() + "");
                    mTvDialog_sf.setText(mBodyStandardEntity.getSubcutaneousFat() + "%");
                    mTvDialog_bone_density.setText(mBodyStandardEntity.getBoneMass() + "");
                    mTvDialogMuscleContent.setText(mBodyStandardEntity.getMuscleMass() + "");
                    // Humidity reuses the water-content value here, and the adc field shows basal
                    // metabolism with a percent sign.
                    mTvDialog_humidity.setText(mBodyStandardEntity.getWaterContent() + "%");
                    mTvDialog_adc.setText(mBodyStandardEntity.getBasalMetabolism() + "%");
                }
                // Bands are: below 1.0 thin, from 1.0 up to but not including 1.1 normal, from 1.1
                // up to 1.2 overweight, and 1.2 and above obese; e.g. 1.15 shows overweight. NaN
                // matches no branch and leaves the label unchanged.
                if (standard < 1.0) {
                    mTvDialogStandard.setText(R.string.content_thin);
                } else if (standard < 1.1 && standard >= 1.0) {
                    mTvDialogStandard.setText(R.string.content_normal);
                } else if (standard >= 1.1 && standard < 1.2) {
                    mTvDialogStandard.setText(R.string.content_overweight);
                } else if (standard >= 1.2) {
                    mTvDialogStandard.setText(R.string.content_obesity);
                }
            }
        }

    }
}
