/*
 * Launcher activity that starts AppActivity at once and stays beneath it until finishActivity is
 * called.
 */
package com.jalnedex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: starts the game's AppActivity and stays beneath it.
 */
public class LoginActivity extends Activity {
    /**
     * Static so the static finishActivity can reach the live activity; null before the first
     * onCreate.
     */
    private static LoginActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        startActivity(new Intent(this, AppActivity.class));
    }

    public static void finishActivity() {
        if (instance != null) {
            instance.finish();
        }
    }
}
