package com.zaldafen.x_fitness_app.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.hjq.language.MultiLanguages;
import com.zaldafen.x_fitness_app.utils.ActivityCollector;

import java.text.DecimalFormat;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The base of the app's screens: setContentView(layoutId()), then initUI(), then
 * initData(savedInstanceState). Each screen is registered with ActivityCollector while it lives.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Up to two decimals, e.g. 2.5 or 3.14.
     */
    protected DecimalFormat decimalFormat2 = new DecimalFormat("#.##");

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(MultiLanguages.attach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.register(this);
        setContentView(layoutId());
        initUI();
        initData(savedInstanceState);
    }

    protected abstract int layoutId();

    protected abstract void initUI();

    protected abstract void initData(Bundle savedInstanceState);

    /**
     * Safe from any thread, e.g. OkHttp's callbacks.
     */
    protected void showToast(String message) {
        runOnUiThread(() -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show());
    }

    /**
     * Hands the result to EasyPermissions, which runs the @AfterPermissionGranted methods. Screens
     * that override this forward it themselves.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            if (getClass().getMethod("onRequestPermissionsResult", int.class, String[].class, int[].class)
                    .getDeclaringClass() != BaseActivity.class) {
                return;
            }
        } catch (NoSuchMethodException ignored) {
        }
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onDestroy() {
        ActivityCollector.unregister(this);
        super.onDestroy();
    }
}
