/*
 * Opens a camera scanner that reads only QR codes and returns the scanned device id to the caller.
 * initCameraScan limits decoding to a centred region. onScanResultCallback shows the raw text,
 * returns the part after the last slash as deviceId with RESULT_OK, and closes the screen.
 */
package com.zaldafen.x_fitness_app.ui.mine.device;

import android.content.Intent;
import android.widget.Toast;

import com.google.zxing.Result;
import com.king.zxing.CameraScan;
import com.king.zxing.CaptureActivity;
import com.king.zxing.DecodeConfig;
import com.king.zxing.DecodeFormatManager;
import com.king.zxing.analyze.MultiFormatAnalyzer;

public class QRCodeActivity extends CaptureActivity {


    @Override
    public void initCameraScan() {
        super.initCameraScan();
        // With full-area scanning off, decoding is confined to the centred rectangle sized by the
        // 0.8 ratio, with no offset.
        DecodeConfig config = new DecodeConfig();
        config.setHints(DecodeFormatManager.QR_CODE_HINTS)//只识别二维码
                .setFullAreaScan(false)//设置是否全区域识别
                .setSupportLuminanceInvert(true)//是否支持暗色光线翻转识别
                .setSupportLuminanceInvertMultiDecode(true)//设置暗光多条码识别
                .setAreaRectRatio(0.8f)//设置识别区域比例
                .setAreaRectVerticalOffset(0)//设置识别区域垂直方向偏移量
                .setAreaRectHorizontalOffset(0);//设置识别区域水平方向偏移量

        CameraScan cameraScan = getCameraScan();
        cameraScan.setVibrate(true)//设置识别成功是否震动
                .setNeedAutoZoom(true)//二维码太小时可自动缩放
                .setAnalyzer(new MultiFormatAnalyzer(config));
    }

    @Override
    public boolean onScanResultCallback(Result result) {
        Toast.makeText(this, result.getText(), Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        // Keeps only the text after the last slash, so a/b/123 gives 123. Text with no slash gives
        // -1 + 1 = 0 and is kept whole.
        intent.putExtra("deviceId", result.getText().substring(result.getText().lastIndexOf("/") + 1));
        setResult(RESULT_OK, intent);
        finish();
        return super.onScanResultCallback(result);
    }
}
