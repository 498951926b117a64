/*
 * Robolectric tests that call AppHandler's static script commands on a freshly built AppActivity.
 * They check the effects on the clipboard, the dialer, dialogs, popups, toasts, started intents,
 * the ad container and stored flags. Most commands post their work to the main thread, so each
 * test idles the looper before asserting. Started intents are looked up first on the activity,
 * then on the application.
 */
package com.jalnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The script's commands, each called as the script calls it on a started AppActivity. */
@RunWith(RobolectricTestRunner.class)
public class AppHandlerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private AppActivity app;

    @Before
    public void setUp() {
        // Building the activity runs onCreate, which creates AppHandler and sets
        // AdManager.bannerContainer for the ad test.
        app = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private static void idle() {
        // Runs every runnable already posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Falls back to the application because a command may start its intent from either
        // context; null when nothing was started.
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void copyToClipboardPutsTheTextOnTheClipboard() {
        // Mixed Chinese and ASCII text is expected back unchanged.
        AppHandler.copyToClipboard("邀请码 A1B2");
        idle();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码 A1B2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void dialOpensTheDialer() {
        AppHandler.dial("10086");
        idle();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number is prefixed with tel: and opened in the dialer, not called.
        assertEquals("tel:10086", dial.getDataString());
    }

    @Test
    public void backWithNoExitAdShowsTheExitDialogAndCancelKeepsTheGame() {
        AppHandler.onPressBack();
        idle();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        // The negative button is expected to close the dialog and leave the activity running.
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(exit.isShowing());
        assertFalse(app.isFinishing());
    }

    @Test
    public void ratingPopupNoClosesItAndShowsTheToast() {
        PopupWindow popup = showRatingPopup();
        popup.dismiss();
        assertTrue("a plain dismiss leaves it open", popup.isShowing());
        // The no button is expected to set the close flag and dismiss the popup, then show a toast
        // whose custom view holds toast_msg, with no intent started.
        popup.getContentView().findViewById(R.id.good_no).performClick();
        assertFalse(popup.isShowing());
        assertTrue(ShadowToast.getLatestToast().getView().findViewById(R.id.toast_msg) instanceof TextView);
        assertNull(nextStarted());
    }

    @Test
    public void ratingPopupOkOpensTheVivoStore() throws Exception {
        // Two store packages are installed. The test expects the one AppHandler checks first to be
        // targeted, with this app's package id in the market link.
        installStore("com.bbk.appstore");
        installStore("com.xiaomi.market");
        PopupWindow popup = showRatingPopup();
        popup.getContentView().findViewById(R.id.good_ok).performClick();
        assertFalse(popup.isShowing());
        Intent market = nextStarted();
        assertEquals("market://details?id=com.jalnedex.dsqdr.vivo", market.getDataString());
        assertEquals("com.bbk.appstore", market.getPackage());
    }

    @Test
    public void ratingPopupOkFallsBackToAnotherStoreOrNothing() throws Exception {
        // With no store installed, the ok button is expected to start nothing.
        showRatingPopup().getContentView().findViewById(R.id.good_ok).performClick();
        assertNull("no store installed: nothing opens", nextStarted());

        // With only the other store present, the link uses a different package id and names that
        // store's package.
        installStore("com.xiaomi.market");
        showRatingPopup().getContentView().findViewById(R.id.good_ok).performClick();
        Intent market = nextStarted();
        assertEquals("market://details?id=com.jalnedex.dsqdr.mi", market.getDataString());
        assertEquals("com.xiaomi.market", market.getPackage());
    }

    private PopupWindow showRatingPopup() {
        AppHandler.givealike();
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The instanceof check ties the rating popup to YfPopupWindow's dismiss rule.
        assertTrue(popup instanceof YfPopupWindow && popup.isShowing());
        return popup;
    }

    private void installStore(String pkg) throws Exception {
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        // An activity with a MAIN/LAUNCHER filter makes the package look installed and launchable
        // to the package manager.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    @Test
    public void privacyShowsTheDocumentAndCloseCancelsIt() {
        // Type 2 opens a dialog whose WebView loads a privacy page from the game's server; the
        // close image then cancels it.
        AppHandler.showPrivacy(2);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView webView = dialog.findViewById(R.id.webview);
        assertEquals("http://lgame.studio.example/docs/privacy233.html", shadowOf(webView).getLastLoadedUrl());
        dialog.findViewById(R.id.img_close).performClick();
        assertFalse(dialog.isShowing());

        AppHandler.showPrivacy(5);
        idle();
        // The latest dialog is still the one from type 2, so type 5 showed nothing.
        assertEquals("no dialog for a type outside 1 to 4", dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void nativeStaticShowsTheFirstHouseAdWhereTheScriptSays() throws Exception {
        // initGameData fills Common.yfaList from adst. The other keys are included because the
        // rules test shows that a missing ac changes nothing.
        PlatformLoginUtil.getInstance().initGameData(new JSONObject("{ac:1,wp:1,dp:1,ad:0,md:0,adst:["
                + "{ytTitle:'每日签到',ytDesc:'领金币',ytUrl:'http://lgame.studio.example/a'},{ytTitle:'second'}]}"));
        FrameLayout container = AdManager.bannerContainer;
        // Example: x 10, y 20, width 300 and height 120 become leftMargin 10, topMargin 20 and a
        // 300 by 120 box, checked as one string.
        AppHandler.showNativeStatic("{\"x\":10,\"y\":20,\"width\":300,\"height\":120}");
        idle();
        assertEquals(1, container.getChildCount());
        LinearLayout ad = (LinearLayout) container.getChildAt(0);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ad.getLayoutParams();
        assertEquals("10,20,300,120", params.leftMargin + "," + params.topMargin + "," + params.width + "," + params.height);
        assertEquals("每日签到", ((TextView) ad.getChildAt(0)).getText().toString());
        // A tap on the box is expected to start ACTION_VIEW on the first ad's ytUrl.
        ad.performClick();
        assertEquals("http://lgame.studio.example/a", nextStarted().getDataString());

        // Unparsable JSON returns before any UI work, so the earlier ad is still the only child.
        AppHandler.showNativeStatic("not json");
        idle();
        assertEquals(1, container.getChildCount());
        AppHandler.closePosNativeStatic();
        idle();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void payShowsThatPaymentIsNotOpen() {
        // A goods id alone shows no toast, while PlatformSDK.payPlatform with an order shows that
        // payment is not open yet.
        AppHandler.payPlatform("goods1");
        idle();
        assertNull(ShadowToast.getLatestToast());
        PlatformSDK.payPlatform("order1", "60钻石", "code1&sign1", 600, 0);
        idle();
        assertEquals("支付功能还未开放...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceAndAppFactsComeFromAndroid() {
        // Device facts are set through Robolectric shadows before the getters read them: the
        // ANDROID_ID, the SIM operator and a connected Wi-Fi network.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        assertEquals("a1b2c3", AppHandler.getImei());
        // The version code and name are expected to match the build configuration.
        assertEquals(161, AppHandler.getGameVerCode());
        assertEquals("5.5.0", AppHandler.getGameVer());
        assertEquals(Common.APP_ID, AppHandler.getGameId());
        assertEquals("46000", AppHandler.getSIMInfo());
        assertTrue(AppHandler.isNetWorkOK() && AppHandler.isWifiNetWork());
        // The IMSI is expected to be empty in this environment.
        assertEquals("", AppHandler.getImsi());
        AppHandler.doVibrate(300);
        assertEquals(300, shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // With no active network, both network checks are false.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(AppHandler.isNetWorkOK() || AppHandler.isWifiNetWork());
    }

    @Test
    public void localFlagsKeepIntsAndLongsApart() {
        // Ints and longs are stored apart. -1 comes back for a missing key and for a key written
        // with the other type, e.g. "t" read as an int.
        AppHandler.setLocalModuleFlag(context, "lv", 12);
        AppHandler.setLocalModuleFlagLong(context, "t", 1700000000000L);
        assertEquals(12, AppHandler.getLocalModuleFlag(context, "lv"));
        assertEquals(1700000000000L, AppHandler.getLocalModuleFlagLong(context, "t"));
        assertEquals(-1, AppHandler.getLocalModuleFlag(context, "never"));
        assertEquals(-1, AppHandler.getLocalModuleFlag(context, "t"));
        assertEquals(-1, AppHandler.getLocalModuleFlagLong(context, "lv"));
    }
}
