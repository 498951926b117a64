/*
 * Helps Robolectric tests wait on background threads by draining the main looper, and counts
 * logged bridge scripts.
 */
package com.jalnedex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;

/** Waits for the GL thread and the network threads, running the main looper meanwhile. */
class TestLoopers {
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 25 ms, about five seconds, before the assert fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    static long scriptsMatching(String regex) {
        // String.matches must fit the whole message, so regex must cover the entire script.
        return ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG).stream()
                .filter(item -> item.msg.matches("evalString: " + regex)).count();
    }
}
