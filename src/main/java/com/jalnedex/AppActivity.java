/*
 * Hosts the game. At creation it sets the static sharedInstance that other code posts UI work
 * through, restores the stored module flag into Common, creates AppHandler and PlatformSDK, and
 * lays a full-size ad container over the game view. Each start and each new intent is also checked
 * for the game center's return link.
 */
package com.jalnedex;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalnedex.util.AppData;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
    private static final String TAG = "AppActivity";
    public static AppActivity sharedInstance = null;
    public static int onResumeCnt = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedInstance = this;
        AppData.getInstance().init(this);
        // 读取本地存储的模块开关，须在创建AppHandler之前
        int moduleFlag = AppHandler.getLocalModuleFlag(this, AppHandler.MODULE_FLAG_KEY);
        // -1 means nothing was stored, so Common.MODULE_FLAG keeps its default.
        if (moduleFlag != -1) {
            Common.MODULE_FLAG = moduleFlag;
        }
        new AppHandler(this);
        new PlatformSDK(this);

        AdManager.bannerContainer = new FrameLayout(this);
        addContentView(AdManager.bannerContainer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Log.i(TAG, "onCreate: AppHandler, PlatformSDK and the ad container created");
        checkFromGameCenter(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see this intent rather than the one that first
        // started the activity.
        setIntent(intent);
        checkFromGameCenter(intent);
    }

    /**
     * The vivo game center starts the game by game://<package>.hostt (see
     * AppHandler.goToVivoGameCenter); the daily gift is offered once a day.
     */
    private void checkFromGameCenter(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null || !"game".equals(uri.getScheme())) {
            return;
        }
        AppHandler.FROM_VIVO_GAME_CENTER = 1;
        // The gift key holds the day number on which the gift was last given; toLanAward runs only
        // when that number differs from today's.
        if (AppHandler.getLocalModuleFlag(this, AppHandler.GAMECENTER_GIFT_KEY) != AppHandler.getTodayDiffDay()) {
            AppHandler.toLanAward(this);
        }
    }

    public static void finishActivity() {
        if (sharedInstance != null) {
            sharedInstance.finish();
        }
    }
}
