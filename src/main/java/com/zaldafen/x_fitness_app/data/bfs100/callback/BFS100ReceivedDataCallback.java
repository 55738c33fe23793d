/*
 * Turns raw notification frames from a body-fat scale into listener calls for impedance,
 * body-composition, weight and completion events. onDataReceived logs each frame and accepts only
 * those whose first byte is 172. It branches first on the type byte at offset 6, then on a status
 * byte. Body-composition values arrive one per frame and are gathered into a single static
 * BodyFatConfig that all instances share. A weight frame or an end frame must have created that
 * object before the other body-fat frames fill it. A 204 frame with status 15 makes the manager
 * singleton send its setup calls, and status 16 frames reset the record and count towards
 * completion.
 */
package com.zaldafen.x_fitness_app.data.bfs100.callback;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.util.Log;

import com.android.chileaf.bluetooth.connect.callback.profile.ProfileReadResponse;
import com.android.chileaf.bluetooth.connect.data.Data;
import com.android.chileaf.util.HexUtil;
import com.zaldafen.x_fitness_app.data.bfs100.BFS100Manager;
import com.zaldafen.x_fitness_app.data.bfs100.model.BodyFatConfig;
import com.zaldafen.x_fitness_app.util.ToolUtil;

import java.util.Date;

/**
 * Abstract: subclasses supply the listener methods of the six interfaces, and this class only
 * decides which one a frame reaches and with what values.
 */
public abstract class BFS100ReceivedDataCallback extends ProfileReadResponse implements BluetoothStatusCallback, SingleTapRecordCallback, BodyFatCallback, ImpedanceCallback, WeightCallback, CompleteCallback {

    private static final long END_TAG = 0xFFFFFFFFL;


    /**
     * Static, so all instances share one record. A status1 0 frame or a 204/16 frame replaces it,
     * and each other body-fat frame writes into whichever object is current and passes that same
     * object to the listener.
     */
    private static BodyFatConfig bodyFatConfig;

    /**
     * Per-instance count of 204/16 frames since the last completion; it only ever holds 0 or 1.
     */
    private int index = 0;

    public BFS100ReceivedDataCallback() {
    }

    /**
     * Restores through the parent's Parcel constructor; index starts again at 0, and the static
     * record is not touched.
     */
    protected BFS100ReceivedDataCallback(final Parcel in) {
        super(in);
    }


    @Override
    public void onDataReceived(BluetoothDevice device, Data data) {
        // The parent handler sees each frame before any parsing here.
        super.onDataReceived(device, data);
        byte[] value = data.getValue();

        // Every frame is logged, accepted or not, with an empty tag, the current date and a hex
        // dump.
        Log.d("", new Date() + "onDataReceived: " + ToolUtil.bytesToHexString(value));

        // Frames whose first byte is not 172 are dropped after logging.
        if (ToolUtil.getIntPaser(value, 0, 1) == 172) {
            long type = ToolUtil.getIntPaser(value, 6, 1);
            if (type == 203) {

                // Within type 203, the byte at offset 2 picks the payload: 253 is impedance and
                // 254 is one body-composition value.
                long status = ToolUtil.getIntPaser(value, 2, 1);

                //阻抗
                if (status == 253) {
                    // The code byte sets the width of the impedance value: "0" reads one byte at
                    // offset 5, and any other code reads two bytes at offset 4. The code string is
                    // passed on unchanged.
                    String code = ToolUtil.byteToString(value[3]);
                    long impedanceValue;
                    if ("0".equals(code)) {
                        //实测阻抗 无单位值
                        impedanceValue = ToolUtil.getIntPaser(value, 5, 1);
                    } else {
                        //实测阻抗 1/10欧姆值
                        impedanceValue = ToolUtil.getIntPaser(value, 4, 2);
                    }
                    onImpedanceReceived(device, code, impedanceValue);
                } else if (status == 254) {
                    //体脂
                    long status1 = ToolUtil.getIntPaser(value, 3, 1);
                    // The byte at offset 3 selects which field the two bytes at offset 4 fill. For
                    // example, status1 1 with raw 238 sets BMI to 23.8. Values outside 0 to 10
                    // fall through, and nothing is reported.
                    if (status1 == 0) {
                        //体重 1/10KG
                        float weightValue = ToolUtil.getIntPaser(value, 4, 2) / 10f;
                        // A weight frame starts a fresh record, so values left from the previous
                        // measurement read 0 again.
                        bodyFatConfig = new BodyFatConfig();
                        bodyFatConfig.setWeight(weightValue);
                        onBodyFatReceived(device, bodyFatConfig);
                    } else if (status1 == 1) {
                        //BMI 1/10
                        float BMIValue = ToolUtil.getIntPaser(value, 4, 2) / 10f;
                        bodyFatConfig.setBMI(BMIValue);
                        onBodyFatReceived(device, bodyFatConfig);
                    } else if (status1 == 2) {
                        //脂肪率 %
                        float BodyFatPercentage = ToolUtil.getIntPaser(value, 4, 2) / 10f;
                        bodyFatConfig.setBodyFatPercentage(BodyFatPercentage);
                        onBodyFatReceived(device, bodyFatConfig);
                    } else if (status1 == 3) {
                        //皮脂率 %
                        float subcutaneousFat = ToolUtil.getIntPaser(value, 4, 2) / 10f;
                        bodyFatConfig.setSubcutaneousFat(subcutaneousFat);
                        onBodyFatReceived(device, bodyFatConfig);
                    } else if (status1 == 4) {
                        //内脏脂肪等级 LEVEL
                        long VisceralFatGradeValue = ToolUtil.getIntPaser(value, 4, 2);
                        bodyFatConfig.setVisceralFatGrade(VisceralFatGradeValue);
                        onBodyFatReceived(device, bodyFatConfig);
                    } else if (status1 == 5) {
                        //肌肉量 %
                        float MuscleMassValue = ToolUtil.getIntPaser(value, 4, 2) / 10f;
                        bodyFatConfig.setMuscleMass(MuscleMassValue);
                        onBodyFatReceived(device, bodyFatConfig);
                    } else if (status1 == 6) {
                        //基础代谢 KCAL
                        float BasalMetabolismValue = ToolUtil.getIntPaser(value, 4, 2) / 10f;
                        bodyFatConfig.setBasalMetabolism(BasalMetabolismValue);
                        onBodyFatReceived(device, bodyFatConfig);
                    } else if (status1 == 7) {
                        //骨量 KG
                        float BoneMassValue = ToolUtil.getIntPaser(value, 4, 2) / 10f;
                        bodyFatConfig.setBoneMass(BoneMassValue);
                        onBodyFatReceived(device, bodyFatConfig);
                    } else if (status1 == 8) {
                        //总水量 %
                        long WaterContentValue = ToolUtil.getIntPaser(value, 4, 2) / 10;
                        bodyFatConfig.setWaterContent(WaterContentValue);
                        onBodyFatReceived(device, bodyFatConfig);
                    } else if (status1 == 9) {
                        //生理年龄 年
                        long PhysicalAgeValue = ToolUtil.getIntPaser(value, 4, 2);
                        bodyFatConfig.setPhysicalAge(PhysicalAgeValue);
                        onBodyFatReceived(device, bodyFatConfig);
                    } else if (status1 == 10) {
                        //蛋白量 %
                        float ProteinPercentage = ToolUtil.getIntPaser(value, 4, 2) / 10f;
                        bodyFatConfig.setProteinPercentage(ProteinPercentage);
                        onBodyFatReceived(device, bodyFatConfig);
                    }
                } else if (status == 252) {
                    long powerValue = ToolUtil.getIntPaser(value, 3, 1);
                } else if (status == 251) {
                    long weightMinute = ToolUtil.getIntPaser(value, 3, 1);
                    long weightSecond = ToolUtil.getIntPaser(value, 4, 1);
                    long year = ToolUtil.getIntPaser(value, 5, 1);
                } else if (status == 250) {
                    long month = ToolUtil.getIntPaser(value, 3, 1);
                    long day = ToolUtil.getIntPaser(value, 4, 1);
                    long hour = ToolUtil.getIntPaser(value, 5, 1);
                }

            } else if (type == 206 || type == 202) {
                //体重 单位 1/10LB
                //体重 单位 1/10KG
                int status = type == 206 ? 0 : 1;
                // Type 206 reports unit 0 and type 202 reports unit 1. Weight comes from offsets
                // 2-3 and BMI from 4-5, each divided by ten, so raw 1543 and 221 give 154.3 and
                // 22.1.
                float v3 = ToolUtil.getIntPaser(value, 2, 2) / 10f;
                float bmi = ToolUtil.getIntPaser(value, 4, 2) / 10f;
                onWeightReceived(device,v3, bmi, status);

            } else if (type == 204) {


                // For type 204, the status is the byte at offset 3, not offset 2.
                long status = ToolUtil.getIntPaser(data.getValue(), 3, 1);


                if (status == 15) {


                    // Status 15 makes the manager singleton issue these four calls in this order.
                    BFS100Manager bfs100Manager = BFS100Manager.getManagerInstance();
                    bfs100Manager.addUser();

                    bfs100Manager.addUserNumber();

                    bfs100Manager.setDate();

                    bfs100Manager.setDate1();
                } else if (status == 22) {
                    long HistoryNumber = ToolUtil.getIntPaser(data.getValue(), 3, 1);
                    if (HistoryNumber < 0xFE){

                    } else if (HistoryNumber == 0xFE){

                    } else {

                    }

                }

                // Each end frame discards the current record, so the next body-fat sequence starts
                // from zeros.
                if (status == 16) {

                    bodyFatConfig = new BodyFatConfig();

                    // completion is reported on every second end-of-record message
                    if (index == 1) {
                        // The counter is reset before the callback, so frames 1 and 2 give one
                        // completion and frames 3 and 4 the next.
                        index = 0;
                        onCompleteReceived(device, 1);
                    } else {
                        // The first frame of each pair only advances the count.
                        index++;
                    }

                }
            }


        }


    }


    private synchronized byte[] subSlice(byte[] responseData) {
        return HexUtil.subByte(responseData, 3, responseData.length - 1);
    }

    private long getLongParse(byte[] responseData, int position, int size) {
        long result = 0;
        for (int i = position, len = size + position; i < len; i++) {
            result <<= 8;
            result |= (responseData[i] & 0xFF);
        }
        return result;
    }

    private int getIntParse(byte[] responseData, int position, int size) {
        int result = 0;
        for (int i = position, len = size + position; i < len; i++) {
            result <<= 8;
            result |= (responseData[i] & 0xFF);
        }
        return result;
    }
}
