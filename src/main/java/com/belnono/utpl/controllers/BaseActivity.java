/*
 * Abstract activity base that locks non-tablet devices to portrait, turns on the up arrow when an
 * action bar exists, and reads the theme's primary dark color into both status bar color fields.
 */
package com.belnono.utpl.controllers;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.belnono.libcore.logs.Log;
import com.belnono.libcore.util.DeviceUtils;
import com.belnono.utpl.R;

public abstract class BaseActivity extends AppCompatActivity {
    public static final String TAG = "BaseActivity";
    private int mThemedStatusBarColor;
    private int mNormalStatusBarColor;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Tablets keep free rotation; every other device is held in portrait.
        if (!DeviceUtils.isTablet()) {
            Log.d("Create Base Activity");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme gives no action bar and no toolbar has
        // been set yet.
        if (actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        mThemedStatusBarColor = getResources().getColor(R.color.theme_primary_dark);
        mNormalStatusBarColor = mThemedStatusBarColor;
    }

    @Override
    public void finish() {
        super.finish();
    }
}
