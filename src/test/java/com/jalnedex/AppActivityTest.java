/*
 * Robolectric tests of the start path: the launcher handing over to AppActivity, onCreate reading
 * the stored module flag back, and the game-center link deciding whether the daily gift is
 * offered. setUp resets the static fields these tests read, since statics outlive any single
 * activity.
 */
package com.jalnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppHandler.FROM_VIVO_GAME_CENTER = 0;
        Common.MODULE_FLAG = 0;
    }

    @Test
    public void launcherStartsTheGameWithItsHandlersAndAdContainer() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        // getNextStartedActivity only records the intent; AppActivity is then built from it by
        // hand.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());

        AppActivity app = Robolectric.buildActivity(AppActivity.class, next).setup().get();
        assertSame(app, AppActivity.sharedInstance);
        assertSame(app, AppHandler.mContext);
        // The container's parent is the content frame, which shows it was added with
        // addContentView over the game view.
        assertSame(app.findViewById(android.R.id.content), AdManager.bannerContainer.getParent());

        // Both static finishActivity methods are expected to reach the live instances.
        AppActivity.finishActivity();
        LoginActivity.finishActivity();
        assertTrue(app.isFinishing());
        assertTrue(login.isFinishing());
    }

    @Test
    public void storedModuleFlagIsReadBackAtStart() {
        // Stored before the activity is built, so onCreate finds 7 and copies it into Common.
        AppHandler.setLocalModuleFlag(context, AppHandler.MODULE_FLAG_KEY, 7);
        Robolectric.buildActivity(AppActivity.class).setup();
        assertEquals(7, AppHandler.getModuleFlag());
    }

    @Test
    public void gameCenterOpensAndItsUriStartsTheDailyGift() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        AppHandler.toVivoCenter();
        // The command posts its work to the main thread, and idling runs it so that the started
        // intent is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent center = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("vivogame://game.vivo.com/openjump?j_type=1&pkgName=com.jalnedex.dsqdr.vivo"
                + "&t_from=Privilege_com.jalnedex.dsqdr.vivo", center.getDataString());
        String startUri = center.getStringExtra("privilege_start_uri");
        assertEquals("game://com.jalnedex.dsqdr.vivo.hostt", startUri);

        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse(startUri));
        assertEquals(AppActivity.class.getName(),
                context.getPackageManager().resolveActivity(back, 0).activityInfo.name);
        Robolectric.buildActivity(AppActivity.class, back).setup();
        // Waits until exactly one daily-gift script call has been issued.
        TestLoopers.idleUntil(() -> TestLoopers.scriptsMatching("globalVar\\.adScript\\.toLaunchVipReward\\(\\)") == 1);
        // The test expects 2 after the gift is offered here, against 1 when the gift was already
        // taken today.
        assertEquals(2, AppHandler.queryLaunchVip());
        assertEquals(AppHandler.getTodayDiffDay(),
                AppHandler.getLocalModuleFlag(context, AppHandler.GAMECENTER_GIFT_KEY));
    }

    @Test
    public void giftAlreadyTakenTodayIsNotOfferedAgain() {
        // Storing today's day number under the gift key makes checkFromGameCenter's comparison
        // equal, so toLanAward is skipped.
        AppHandler.setLocalModuleFlag(context, AppHandler.GAMECENTER_GIFT_KEY, AppHandler.getTodayDiffDay());
        Robolectric.buildActivity(AppActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("game://com.jalnedex.dsqdr.vivo.hostt"))).setup();
        assertEquals(1, AppHandler.queryLaunchVip());
    }

    @Test
    public void uploadGettedRewardStoresToday() {
        Robolectric.buildActivity(AppActivity.class).setup();
        AppHandler.uploadGettedReward();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppHandler.getTodayDiffDay(),
                AppHandler.getLocalModuleFlag(context, AppHandler.GAMECENTER_GIFT_KEY));
    }
}
