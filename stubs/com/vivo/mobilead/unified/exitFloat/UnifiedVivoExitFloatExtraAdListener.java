/* Stand-in for vivo's ad SDK, which cannot be had here: the exit float ad's listener. */
package com.vivo.mobilead.unified.exitFloat;

import com.vivo.mobilead.unified.base.VivoAdError;

public interface UnifiedVivoExitFloatExtraAdListener {
    void onAdShow();

    void onAdClick(int type);

    void onAdFailed(VivoAdError error);

    void onAdClose();
}
