/*
 * Stand-in for the Cocos2d-x script runtime, which cannot be had here: it logs each script it is
 * given, so a run can read what reached the game.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJavascriptJavaBridge";

    /**
     * Only logs and returns 0; the engine's version is native.
     */
    public static int evalString(String value) {
        Log.i(TAG, "evalString: " + value);
        return 0;
    }
}
