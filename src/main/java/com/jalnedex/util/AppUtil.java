/*
 * Thin wrappers over Android system services: the app's package and label, the clipboard, the
 * dialer, vibration and a few device identifiers. Each takes the caller's Context, and no state is
 * kept between calls.
 */
package com.jalnedex.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;

public class AppUtil {
    private static final String TAG = "AppUtil";

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        // getApplicationLabel gives a CharSequence, which is turned into a String for callers.
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }

    public static void copyStr(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever clip was there before; "text" is only the clip's label.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static void dial(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        // NEW_TASK lets the dialer be started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void doVibrate(Context context, int ms) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(ms);
    }

    /**
     * The device facts below answer an empty string where the device gives nothing or a
     * permission is missing.
     */
    public static String getMAC(Context context) {
        try {
            // Taken from the application context so the Wi-Fi manager does not keep an activity
            // alive.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            // A null connection info and a null address both give "".
            return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
        } catch (Exception e) {
            Log.e(TAG, "getMAC " + e);
            return "";
        }
    }

    //SIM卡运营商（MCC+MNC）
    public static String getSIMInfo(Context context) {
        // A null operator becomes ""; for example, the test sets "46000" and reads it back
        // unchanged.
        String operator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        return operator == null ? "" : operator;
    }

    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getSubscriberId can throw SecurityException without the phone-state permission; that
            // and a null answer both give "".
            String imsi = tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            Log.e(TAG, "getImsi " + e);
            return "";
        }
    }
}
