/*
 * Stand-in for vivo's ad SDK, which cannot be had here: no exit float ad is ever loaded, so hasAd
 * answers false and showAd reports onAdFailed.
 */
package com.vivo.mobilead.unified.exitFloat;

import android.app.Activity;

import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoExitFloadAdHelper {
    public static boolean hasAd() {
        return false;
    }

    public static void showAd(Activity activity, UnifiedVivoExitFloatExtraAdListener listener) {
        listener.onAdFailed(new VivoAdError(-1, "no ad loaded"));
    }
}
