/*
 * Runs the app's start path as a single Robolectric test and prints each step. The launch intent
 * from the package manager builds LoginActivity, and the intent that activity starts is taken and
 * used to build AppActivity. The running activities and the ad container are then printed.
 */
package com.jalnedex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command (README): Android's part, played by Robolectric. Launches the launcher
 * activity as Android does, follows the activity it starts, and prints what is running.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        // Sends android.util.Log output to standard out, so the app's logs appear alongside the
        // prints.
        ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        System.out.println("launching " + launch.getComponent().flattenToShortString());
        ActivityController<LoginActivity> loginController = Robolectric.buildActivity(LoginActivity.class, launch).setup();
        LoginActivity login = loginController.get();
        Intent next = shadowOf(login).getNextStartedActivity();
        // Pauses and stops the launcher, as Android does once AppActivity covers it.
        loginController.pause().stop();
        System.out.println(login.getLocalClassName() + " started " + next.getComponent().flattenToShortString());
        AppActivity app = Robolectric.buildActivity(AppActivity.class, next).setup().get();
        System.out.println("running: " + app.getLocalClassName() + " over " + login.getLocalClassName()
                + "; ad container " + AdManager.bannerContainer + " in " + AdManager.bannerContainer.getParent());
    }
}
