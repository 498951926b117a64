/*
 * Acts as the bridge between the game's script layer and Android. Static entry points are called
 * from the script side and wrap each request in a Message for the AppCmdHandler created by the
 * constructor, which carries out clipboard, dial, back-press, event upload, login, rating,
 * store-jump, gift and privacy-page work on that handler's thread. Static mContext and mHandler
 * are filled in by the constructor, so an AppHandler must be constructed before any static sender
 * is called. Small flags and day counts are kept in one private SharedPreferences file named after
 * the platform and app ids.
 */
package com.jalnedex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.exitFloat.UnifiedVivoExitFloadAdHelper;
import com.vivo.mobilead.unified.exitFloat.UnifiedVivoExitFloatExtraAdListener;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.jalnedex.util.AppData;
import com.jalnedex.util.AppUtil;
import com.jalnedex.util.NetUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AppHandler {
    /**
     * Shared by every static and instance method; it is cast to Activity for dialogs, the exit ad
     * and the SDK exit, so it must be an Activity.
     */
    public static Context mContext = null;
    /**
     * Stays null until the constructor runs; every static sender dereferences it, so calling one
     * earlier throws a NullPointerException.
     */
    private static Handler mHandler;

    /**
     * Message codes; each static sender sets one of these as msg.what and the matching case in
     * AppCmdHandler consumes it.
     */
    private static final int COMMAND_COPY_TO_CLIPBOARD = 1003;
    private static final int COMMAND_DIAL = 1004;
    private static final int COMMAND_PRESS_BACK = 1005;
    private static final int COMMAND_SEND_EVENT = 1008;
    private static final int COMMAND_APK_LOGIN = 1010;
    private static final int COMMAND_GOOD_COMMENT = 1011;
    private static final int COMMAND_TO_GAMECENTER = 1012;
    private static final int COMMAND_VIVO_GIFT_AWARD = 1013;
    private static final int COMMAND_PRIVACY_URL = 1014;
    /**
     * Recreated on each showGoodComment call and captured by its button listeners, so they always
     * dismiss the latest window.
     */
    private YfPopupWindow goodCommentWindow;

    private static String TAG = "AppHandler";

    /**
     * When true, the constructor writes Common.MODULE_FLAG into preferences under MODULE_FLAG_KEY.
     */
    public static boolean needSetLocal = false;
    public static final String MODULE_FLAG_KEY = "mdf"; //总的模块开关结果存储sp key
    public static final String PRIVACY_FLAG_KEY = "privacy"; //隐私协议开关结果存储sp key

    public static final String GAMECENTER_GIFT_KEY = "ggft"; //vivo游戏中心领取礼包的天数存储sp key

    public static final String PERMISSION_TIME_KEY = "perm_time"; //权限提示弹出时间存储sp key

    /**
     * Read by queryLaunchVip and set to 2 by updateGetVivoGiftAward; being static, it keeps its
     * value while the process lives.
     */
    public static int FROM_VIVO_GAME_CENTER = 0;

    /**
     * Marks the gift as claimable first, so queryLaunchVip already returns 2 when the script
     * callback below runs.
     */
    public static void toLanAward(AppActivity app) {
        Log.i(TAG, "toLaunchVipReward");
        updateGetVivoGiftAward();
        app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The script engine must be called on the GL thread, which is why runOnGLThread
                // wraps the call.
                Cocos2dxJavascriptJavaBridge.evalString("globalVar.adScript.toLaunchVipReward()");

            }

        });
    }

    //是否可以领取vivo礼包
    public static void updateGetVivoGiftAward() {
        // Set before the day is stored, so a query made while the write is in progress already
        // sees 2.
        FROM_VIVO_GAME_CENTER = 2;
        int day = getTodayDiffDay();
        Log.i(TAG, "updateGetVivoGiftAward day:" + day);
        // Stores today's day number from getTodayDiffDay under the gift key with a synchronous
        // commit.
        AppHandler.setLocalModuleFlag(mContext, AppHandler.GAMECENTER_GIFT_KEY, day);
    }

    //进入vivo游戏中心
    private static void goToVivoGameCenter() {
        Log.i(TAG, "goToVivoGameCenter");
        Intent vivoIntent = new Intent(Intent.ACTION_VIEW);
        // The deep link carries this app's package name twice: once as the target and once inside
        // the t_from tag.
        Uri uri = Uri.parse("vivogame://game.vivo.com/openjump?j_type=1&pkgName=" + AppUtil.getPackageName(mContext) + "&t_from=Privilege_" + AppUtil.getPackageName(mContext));
        vivoIntent.setData(uri);
        vivoIntent.putExtra("privilege_start_uri", "game://" + AppUtil.getPackageName(mContext) + ".hostt");
        // Throws ActivityNotFoundException when no app handles the scheme; nothing here catches
        // it.
        mContext.startActivity(vivoIntent);
    }


    /**
     * An inner, non-static class, so each case can call instance methods of the AppHandler that
     * created it. The no-argument Handler constructor binds it to the looper of the thread that
     * runs the AppHandler constructor.
     */
    private class AppCmdHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // process incoming messages here
            switch (msg.what) {
                case COMMAND_COPY_TO_CLIPBOARD:
                    // Bundle.getString returns null when "content" is absent; that null is passed
                    // straight to AppUtil.
                    AppUtil.copyStr(mContext, msg.getData().getString("content"));
                    break;
                case COMMAND_DIAL:
                    AppUtil.dial(mContext, msg.getData().getString("content"));
                    break;
                case COMMAND_PRESS_BACK:
                    pressBack(mContext);
                    break;
                case COMMAND_SEND_EVENT:
                    sendEventToServer(msg.getData().getString("content"));
                    break;
                case COMMAND_APK_LOGIN:
                    PlatformLoginUtil.getInstance().login(mContext);
                    break;
                case COMMAND_GOOD_COMMENT:
                    showGoodComment();
                    break;
                case COMMAND_TO_GAMECENTER:
                    goToVivoGameCenter();
                    break;
                case COMMAND_VIVO_GIFT_AWARD:
                    updateGetVivoGiftAward();
                    break;
                case COMMAND_PRIVACY_URL:
                    // getInt yields 0 when the key is missing, and showPrivacyByType has no branch
                    // for 0, so nothing opens.
                    showPrivacyByType(msg.getData().getInt("privacyType"));
                    break;
            }
        }
    }

    /**
     * Overwrites the static context and handler, so the most recently constructed instance
     * receives every later message.
     */
    public AppHandler(Context context) {
        mContext = context;
        mHandler = new AppCmdHandler();

        if (needSetLocal) {
            setLocalModuleFlag(context, AppHandler.MODULE_FLAG_KEY, Common.MODULE_FLAG);
        }
    }

    public static void uploadGettedReward() {
        Log.i(TAG, "uploadGettedReward1");
        Message msg = new Message();
        msg.what = COMMAND_VIVO_GIFT_AWARD;
        // Queued on the handler's looper; the gift day is written later on that thread, not during
        // this call.
        mHandler.sendMessage(msg);
    }


    public static int queryLaunchVip() {
        Log.i(TAG, "queryLaunchVip " + FROM_VIVO_GAME_CENTER);
        // Each query also bumps the activity's resume counter, so calling it more often changes
        // that count.
        AppActivity.onResumeCnt++;
        //1.初始界面为0
        //2.vivo游戏中心进入显示为1
        //3.vivo可以领取礼包为2
        return FROM_VIVO_GAME_CENTER;
    }


    public static void toVivoCenter() {
        Message msg = new Message();
        msg.what = COMMAND_TO_GAMECENTER;
        mHandler.sendMessage(msg);
    }

    /**
     * If the exit-float ad is ready it is shown, and the SDK exit dialog only opens when the ad
     * fails. Otherwise the exit dialog opens at once.
     */
    public boolean pressBack(final Context context) {
        if (UnifiedVivoExitFloadAdHelper.hasAd()) {
            UnifiedVivoExitFloadAdHelper.showAd((Activity) context, new UnifiedVivoExitFloatExtraAdListener() {
                @Override
                public void onAdShow() {
                    Log.i(TAG, "ExitAd onAdShow");
                }

                @Override
                public void onAdClick(int i) {
                    Log.i(TAG, "ExitAd onAdClick:" + i);
                }

                @Override
                public void onAdFailed(VivoAdError vivoAdError) {
                    // Logs the SDK error code and message before falling back to the exit dialog.
                    Log.i(TAG, "ExitAd onAdFailed:" + vivoAdError.getCode() + ",msg:" + vivoAdError.getMsg());
                    vivoSDKExit(context);
                }

                @Override
                public void onAdClose() {
                    Log.i(TAG, "ExitAd onAdClose");
                }
            });

        } else {
            vivoSDKExit(context);
        }
        // The result is the same on every path; the exit decision is made asynchronously in the
        // callbacks.
        return false;
    }

    private void vivoSDKExit(final Context context) {
        // Exit dialog from the union SDK; on cancel the game keeps running, on confirm the process
        // is ended.
        VivoUnionSDK.exit((Activity) context, new VivoExitCallback() {

            @Override
            public void onExitCancel() {

            }

            @Override
            public void onExitConfirm() {
                exitGame();
            }

        });
    }

    public static void apkLogin() {
        Message msg = new Message();
        msg.what = COMMAND_APK_LOGIN;
        mHandler.sendMessage(msg);
    }

    public static void showNativeStatic(String json) {
        Log.i(TAG, "showNativeStatic " + json);
        AdManager.showNativeStaticParam(json);
    }

    public static void closePosNativeStatic() {
        AdManager.closePosNativeStatic();
    }

    public static void payPlatform(String goodsId) {
        PlatformSDK.payPlatform(goodsId);
    }


    /**
     * Finishes both activities first, then kills the process, so nothing after this call in the
     * caller runs.
     */
    public static void exitGame() {
        LoginActivity.finishActivity();
        AppActivity.finishActivity();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    public static void dial(String content) {
        Message msg = new Message();
        Bundle b1 = new Bundle();
        b1.putString("content", content);
        msg.setData(b1);
        msg.what = COMMAND_DIAL;
        mHandler.sendMessage(msg);
    }

    public static void copyToClipboard(String content) {
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putString("content", content);
        msg.setData(b);
        msg.what = COMMAND_COPY_TO_CLIPBOARD;
        mHandler.sendMessage(msg);
    }

    public static void onPressBack() {
        Message msg = new Message();
        msg.what = COMMAND_PRESS_BACK;
        mHandler.sendMessage(msg);
    }

    public static void showPrivacy(int privacyType) {
        Message msg = new Message();
        Bundle b1 = new Bundle();
        b1.putInt("privacyType", privacyType);
        msg.setData(b1);
        msg.what = COMMAND_PRIVACY_URL;
        mHandler.sendMessage(msg);
    }

    /**
     * Types 1 to 4 each map to one document page; any other value does nothing.
     */
    private void showPrivacyByType(int privacyType) {
        if (privacyType == 1) {
            gotoUrl("http://lgame.studio.example/docs/service.html");
        } else if (privacyType == 2) {
            gotoUrl("http://lgame.studio.example/docs/privacy233.html");
        } else if (privacyType == 3) {
            gotoUrl("http://lgame.studio.example/docs/privacyc.html");
        } else if (privacyType == 4) {
            gotoUrl("http://lgame.studio.example/docs/greenNotice.html");
        }

    }

    private void gotoUrl(String purl) {
        // Builds a title-less dialog around a WebView, sized to a share of the default display.
        final Dialog alert = new Dialog(mContext, R.style.dialog);
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View layout = inflater.inflate(R.layout.privacy_show_layout, null);
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        // Integer math, multiplying before dividing, so a 2400 by 1080 display gives h =
        // 82*2400/100 = 1968 and w = 90*1080/100 = 972.
        int h = 82 * display.getHeight() / 100;
        int w = 90 * display.getWidth() / 100;
        alert.setContentView(layout, new ViewGroup.LayoutParams(w, h));

        WebView webView = layout.findViewById(R.id.webview);
        webView.loadUrl(purl);
        // Returning true after view.loadUrl keeps link clicks inside this WebView rather than
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        ImageView img_close = layout.findViewById(R.id.img_close);
        img_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // cancel() closes the dialog; the close image is the only control wired here to
                // close it.
                alert.cancel();
            }
        });
        alert.show();
    }


    /**
     * Shows a full-screen rating prompt. "Yes" opens the store page and "no" shows a toast; both
     * close the window.
     */
    private void showGoodComment() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View popupContent = inflater.inflate(R.layout.good_comment_layout, null);
        popupContent.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        goodCommentWindow = new YfPopupWindow(popupContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        goodCommentWindow.setTouchable(true);

        goodCommentWindow.setOutsideTouchable(false);
        goodCommentWindow.setFocusable(false);

        //展示popupWindow
        goodCommentWindow.showAtLocation(AdManager.bannerContainer, Gravity.NO_GRAVITY, 0, 0);

        ImageView btNo = popupContent.findViewById(R.id.good_no);
        btNo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The close flag is set before dismiss on both buttons, so YfPopupWindow sees it
                // while it is being dismissed.
                goodCommentWindow.setCloseFlag(true);
                goodCommentWindow.dismiss();
                showNoToast();
            }
        });

        ImageView btOk = popupContent.findViewById(R.id.good_ok);
        btOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goToMarketDetail();
                goodCommentWindow.setCloseFlag(true);
                goodCommentWindow.dismiss();
            }
        });
    }

    private void showNoToast() {
        Toast toast = new Toast(mContext);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View tView = inflater.inflate(R.layout.toast_no_comment_layout, null);
        TextView content = tView.findViewById(R.id.toast_msg);
        content.setText("");
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(tView);
        toast.show();
    }

    /**
     * Chooses a store app by substring tests on this app's package name, in order, and stops at
     * the first branch that matches. The fallback branch asks getPhoneMarketPkg for whichever
     * known store is installed and replaces the package id with one rebuilt for that store.
     */
    private void goToMarketDetail() {
        try {
            String storePkg = null;
            String appPkg = AppUtil.getPackageName(mContext);
            // A "nearme" package never reaches the fallback; if neither of its stores is
            // installed, storePkg stays null and nothing opens.
            if (appPkg.contains("nearme")) {
                if (isPackageExist(mContext, "com.oppo.market")) {
                    storePkg = "com.oppo.market";
                } else if (isPackageExist(mContext, "com.heytap.market")) {
                    storePkg = "com.heytap.market";
                }
            } else if (appPkg.contains("vivo") && isPackageExist(mContext, "com.bbk.appstore")) {
                storePkg = "com.bbk.appstore";
            } else if (appPkg.contains("mi") && isPackageExist(mContext, "com.xiaomi.market")) {
                storePkg = "com.xiaomi.market";
            } else if (appPkg.contains("huawei") && isPackageExist(mContext, "com.huawei.appmarket")) {
                storePkg = "com.huawei.appmarket";
            } else {
                // The map is never null. When no store is found it is empty, so both lookups give
                // null and the check below skips the launch.
                Map<String, String> pMap = getPhoneMarketPkg(appPkg);
                if (pMap != null) {
                    storePkg = pMap.get("s");
                    appPkg = pMap.get("a");
                }
            }

            Log.i(TAG, "goToMarketDetail storePkg:" + storePkg + ",appPkg:" + appPkg);
            if (storePkg != null) {
                Uri uri = Uri.parse("market://details?id=" + appPkg);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage(storePkg);
                // NEW_TASK is added because mContext may not be an Activity at this point.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        } catch (Exception e) {
            // Any failure, including an ActivityNotFoundException from a store that rejects the
            // link, is only logged.
            Log.i(TAG, "goToMarketDetail Exception:" + e.toString());
        }
    }

    /**
     * Returns "s" (store package) and "a" (rebuilt app id) when a known store is installed,
     * otherwise an empty map.
     */
    private Map<String, String> getPhoneMarketPkg(String appPkg) {
        Map<String, String> pMap = new HashMap<>();
        String storePkg = null;
        String pkgFlag = null;
        if (appPkg.contains("nearme")) {
            // Removes everything from ".nearme" on, e.g. "com.a.b.nearme.gamecenter" gives
            // "com.a.b".
            pkgFlag = appPkg.substring(0, appPkg.indexOf(".nearme"));
        } else {
            // Removes the last segment, e.g. "com.a.b.vivo" gives "com.a.b", before the store's
            // suffix is appended below. This throws if the name has no dot, and the caller catches
            // that.
            pkgFlag = appPkg.substring(0, appPkg.lastIndexOf("."));
        }
        // The first installed store in this order wins, and its suffix is appended, e.g. "com.a.b"
        // plus ".vivo".
        if (isPackageExist(mContext, "com.oppo.market")) {
            storePkg = "com.oppo.market";
            pkgFlag += ".nearme.gamecenter";
        } else if (isPackageExist(mContext, "com.heytap.market")) {
            storePkg = "com.heytap.market";
            pkgFlag += ".nearme.gamecenter";
        } else if (isPackageExist(mContext, "com.bbk.appstore")) {
            storePkg = "com.bbk.appstore";
            pkgFlag += ".vivo";
        } else if (isPackageExist(mContext, "com.xiaomi.market")) {
            storePkg = "com.xiaomi.market";
            pkgFlag += ".mi";

        } else if (isPackageExist(mContext, "com.huawei.appmarket")) {
            storePkg = "com.huawei.appmarket";
            pkgFlag += ".huawei";
        }
        if (storePkg != null) {
            pMap.put("s", storePkg);
            pMap.put("a", pkgFlag);
        }
        return pMap;
    }

    public static boolean isPackageExist(Context cxt, String pckName) {
        PackageManager pm = cxt.getPackageManager();
        // A package counts as present only if it has a launchable activity, so installed apps
        // without a launcher entry report false.
        if (pm.getLaunchIntentForPackage(pckName) != null) {
            return true;
        }
        return false;
    }

    public static void givealike() {
        Log.i(TAG, "givealike");
        Message msg = new Message();
        msg.what = COMMAND_GOOD_COMMENT;
        mHandler.sendMessage(msg);
    }

    /**
     * Posts one event as form fields built from AppData and the device model; dataType 1 marks an
     * event upload.
     */
    private void sendEventToServer(String event) {
        try {
            int aid = AppData.getInstance().getAid();
            int ch = AppData.getInstance().getCh();
            int ver = AppData.getInstance().getVer();
            String did = AppData.getInstance().getDid();
            String model = android.os.Build.MODEL;
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("aid", "" + aid));
            params.add(new BasicNameValuePair("ch", "" + ch));
            params.add(new BasicNameValuePair("ver", "" + ver));
            // The "imei" field carries AppData's device id, whatever that id holds.
            params.add(new BasicNameValuePair("imei", did));
            params.add(new BasicNameValuePair("model", model));
            int dataType = 1;//1：事件上传
            params.add(new BasicNameValuePair("dataType", dataType + ""));
            params.add(new BasicNameValuePair("data", event));
            String addr = Common.getNoticeAddr();
            // Runs on the handler's thread; any failure, network ones included, is caught and only
            // logged.
            NetUtil.getHttpRespByPost(addr, params);
        } catch (Exception e) {
            Log.e("sendEventToServer", e.toString());
        }
    }

    public static void sendEvent(String content) {
        Message msg = new Message();
        Bundle b1 = new Bundle();
        b1.putString("content", content);
        msg.setData(b1);
        msg.what = COMMAND_SEND_EVENT;
        mHandler.sendMessage(msg);
    }

    public static String getImei() {
        return AppData.getInstance().getDid();
    }

    public static int getGameVerCode() {
        return AppData.getInstance().getVer();
    }

    public static String getGameVer() {
        return AppData.getInstance().getVerName();
    }

    public static int getModuleFlag() {
        return Common.getModuleFlag();
    }

    public static int getAdType() {
        return Common.getAdFlag();
    }

    public static int getJsModuleFlag(int type) {
        return Common.getModuleFlag();
    }

    public static int getGameStoreType() {

        return Common.STORE_TYPE;
    }

    public static int getGameId() {

        return Common.APP_ID;
    }

    public static int getExitType() {

        return Common.EXIT_TYPE;
    }

    public static boolean isNetWorkOK() {
        return NetUtil.isNetworkConnected(mContext);
    }

    public static boolean isWifiNetWork() {
        return NetUtil.isWifiConnected(mContext);
    }

    public static void doVibrate(int ms) {
        AppUtil.doVibrate(mContext, ms);
    }

    public static String getMAC() {
        return AppUtil.getMAC(mContext);
    }

    public static String getSIMInfo() {
        return AppUtil.getSIMInfo(mContext);
    }

    public static String getImsi() {
        return AppUtil.getImsi(mContext);
    }

    public static int getVideoPicType() {
        return 1;
    }


    //按本地时间计算自2020年起累计的天数
    public static int getTodayDiffDay(){
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        // Counts 365 days per year since 2020, plus 1, plus (year-2021)/4 using integer division,
        // plus day of year. For example, 10 January 2024 gives 4*365 + 1 + 0 + 10 = 1471. The
        // value is stored under GAMECENTER_GIFT_KEY, so changing the formula changes what earlier
        // stored days compare against.
        return (year-2020)*365+1+(year-2021)/4+day;
    }

    public static int getLocalModuleFlag(Context context, String key) {
        try {
            // All four preference helpers use this same file name, so int and long keys share one
            // store.
            SharedPreferences shared = context.getSharedPreferences("game_" + Common.PLAFORM_ID + "_" + Common.APP_ID, Context.MODE_PRIVATE);
            // -1 means the key was never written; read errors also return -1, so callers cannot
            // tell the two cases apart.
            int value = shared.getInt(key, -1);
            Log.i(TAG, "getLocalFlag key:" + key + ",value:" + value);
            return value;
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
            return -1;
        }
    }

    public static void setLocalModuleFlag(Context context, String key, int value) {
        try {
            SharedPreferences shared = context.getSharedPreferences("game_" + Common.PLAFORM_ID + "_" + Common.APP_ID, Context.MODE_PRIVATE);
            Log.i(TAG, "setLocalModuleFlag key:" + key + ",value:" + value);
            SharedPreferences.Editor editor = shared.edit();
            editor.putInt(key, value);
            // commit() writes synchronously on the calling thread and its boolean result is
            // ignored.
            editor.commit();
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }

    public static long getLocalModuleFlagLong(Context context, String key) {
        try {
            SharedPreferences shared = context.getSharedPreferences("game_" + Common.PLAFORM_ID + "_" + Common.APP_ID, Context.MODE_PRIVATE);
            // Reading a key that was stored as an int makes getLong throw ClassCastException,
            // which is caught and returns -1.
            long value = shared.getLong(key, -1);
            Log.i(TAG, "getLocalFlag key:" + key + ",value:" + value);
            return value;
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
            return -1;
        }
    }

    public static void setLocalModuleFlagLong(Context context, String key, long value) {
        try {
            SharedPreferences shared = context.getSharedPreferences("game_" + Common.PLAFORM_ID + "_" + Common.APP_ID, Context.MODE_PRIVATE);
            Log.i(TAG, "setLocalModuleFlag key:" + key + ",value:" + value);
            SharedPreferences.Editor editor = shared.edit();
            editor.putLong(key, value);
            // Synchronous write, the same as the int version; failures are only logged.
            editor.commit();
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }
}
