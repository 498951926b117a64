/*
 * Singleton answering the app and device facts: ids from Common, version code and name from
 * BuildConfig, the API level and release string from Build, and the ANDROID_ID. Only getDid reads
 * the stored context.
 */
package com.jalnedex.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.jalnedex.BuildConfig;
import com.jalnedex.Common;

/**
 * The app and device facts sent to the game's server. AppActivity gives it the context at start.
 */
public class AppData {
    private static final AppData instance = new AppData();
    private Context mContext;

    public static AppData getInstance() {
        return instance;
    }

    private AppData() {
    }

    public void init(Context context) {
        // Keeps the application context, so the singleton does not hold the activity; init must
        // run before getDid reads mContext.
        mContext = context.getApplicationContext();
    }

    public int getAid() {
        return Common.APP_ID;
    }

    public int getCh() {
        return Common.PLAFORM_ID;
    }

    public int getVer() {
        return BuildConfig.VERSION_CODE;
    }

    public String getVerName() {
        return BuildConfig.VERSION_NAME;
    }

    public int getAver() {
        return Build.VERSION.SDK_INT;
    }

    public String getAvername() {
        return Build.VERSION.RELEASE;
    }

    //设备id，取不到时为空串
    public String getDid() {
        String did = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return did == null ? "" : did;
    }
}
