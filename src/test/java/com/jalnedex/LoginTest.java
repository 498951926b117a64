/*
 * Robolectric tests of sign-in, the login check and event upload against a local GameServer, whose
 * login reply is read from a per-test copy of login.json. setUp points Common's addresses at that
 * server through the jalnedex.server property and resets the statics the tests check. tearDown
 * stops the server and clears the property. Work that finishes asynchronously is awaited with
 * TestLoopers.idleUntil.
 */
package com.jalnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Map;

/** Sign-in, login check and event upload against the stand-in of the game's server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Matches the script call carrying a temporary uid: 32 hex digits followed by APP_ID, then two
     * fixed strings and PLAFORM_ID.
     */
    private static final String GET_TEMP_UID = "globalVar\\.adScript\\.getTempUid\\(\"[0-9a-f]{32}"
            + Common.APP_ID + "\",\"dsqdr\",\"\",\"" + Common.PLAFORM_ID + "\"\\)";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Path loginFile;
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        Common.MODULE_FLAG = 0;
        Common.AD_FLAG = 0;
        Common.AD_VEDEO_INSERT_TYPE = 0;
        Common.yfaList = new ArrayList<Yfa>();
        AppHandler.needSetLocal = false;
        loginFile = folder.getRoot().toPath().resolve("login.json");
        // Copied per test, so a test may overwrite it without touching the file under stubs, which
        // is read relative to the working directory.
        Files.copy(Paths.get("stubs/gameserver/login.json"), loginFile);
        // Port 0 lets the system choose a free port, and address() gives the base address the app
        // then uses.
        server = new GameServer(0, loginFile);
        System.setProperty("jalnedex.server", server.address());
        // Built after the property is set, so the activity and its handlers reach this server.
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing the property returns later tests to the default address.
        System.clearProperty("jalnedex.server");
    }

    private static void signIn(String name) {
        // The sign-in dialog's view is the name field, and the positive button submits it.
        AlertDialog signIn = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(signIn).getView()).setText(name);
        signIn.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void signInReachesTheScriptAndTheServerFlagsLandInCommon() throws Exception {
        AppHandler.apkLogin();
        shadowOf(Looper.getMainLooper()).idle();
        signIn("player1");
        // Login finishes asynchronously, so the test waits until the flags and a single getTempUid
        // call have both appeared.
        TestLoopers.idleUntil(() -> Common.MODULE_FLAG == 2 && TestLoopers.scriptsMatching(GET_TEMP_UID) == 1);
        // The copied login.json is expected to give AD_FLAG 3, video type 2 and the first house
        // ad, while md moving away from 0 sets needSetLocal.
        assertEquals(3, Common.AD_FLAG);
        assertEquals(2, Common.AD_VEDEO_INSERT_TYPE);
        assertEquals("每日签到", Common.yfaList.get(0).getYtTitle());
        assertTrue(AppHandler.needSetLocal);
    }

    @Test
    public void cancelShowsReloginWhoseLoginImageSignsInAgain() throws Exception {
        AppHandler.apkLogin();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling the sign-in dialog shows the relogin dialog; its login image closes it and
        // brings the sign-in dialog back.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog relogin = ShadowDialog.getLatestDialog();
        assertTrue(relogin.isShowing());
        relogin.findViewById(R.id.img_login).performClick();
        assertFalse(relogin.isShowing());
        signIn("player1");
        TestLoopers.idleUntil(() -> Common.MODULE_FLAG == 2 && TestLoopers.scriptsMatching(GET_TEMP_UID) == 1);
    }

    @Test
    public void sendEventPostsAllSevenFields() {
        AppHandler.sendEvent("{\"e\":\"level_up\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, server.events.size());
        Map<String, String> event = server.events.get(0);
        // The seven form fields are expected in this order, with ver taken from the build and
        // dataType 1.
        assertEquals("[aid, ch, ver, imei, model, dataType, data]", event.keySet().toString());
        assertEquals(Common.APP_ID + "|161|1|{\"e\":\"level_up\"}",
                event.get("aid") + "|" + event.get("ver") + "|" + event.get("dataType") + "|" + event.get("data"));
    }

    @Test
    public void eventToAMissingServerIsDropped() throws Exception {
        // Nothing listens on the closed port, so the connection fails and the event is dropped
        // with one log line under its tag.
        System.setProperty("jalnedex.server", "http://127.0.0.1:" + closedPort());
        AppHandler.sendEvent("{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowLog.getLogsForTag("sendEventToServer").size());
    }

    @Test
    public void initGameDataRules() throws Exception {
        PlatformLoginUtil util = PlatformLoginUtil.getInstance();
        // ad 10 gives AD_FLAG 10 and video type 0; ad 0 then leaves AD_FLAG unchanged and
        // needSetLocal false.
        util.initGameData(new JSONObject("{ac:1,wp:1,dp:1,ad:10,md:0}"));
        assertEquals(10, Common.AD_FLAG);
        assertEquals(0, Common.AD_VEDEO_INSERT_TYPE);
        util.initGameData(new JSONObject("{ac:1,wp:1,dp:1,ad:0,md:0}"));
        assertEquals(10, Common.AD_FLAG);
        assertFalse(AppHandler.needSetLocal);

        // ad 31 splits into AD_FLAG 1 and video type 3. md moving from 0 to 4 sets needSetLocal,
        // and repeating md 4 does not.
        util.initGameData(new JSONObject("{ac:1,wp:1,dp:1,ad:31,md:4}"));
        assertEquals(1, Common.AD_FLAG);
        assertEquals(3, Common.AD_VEDEO_INSERT_TYPE);
        assertEquals(4, Common.MODULE_FLAG);
        assertTrue(AppHandler.needSetLocal);
        AppHandler.needSetLocal = false;
        util.initGameData(new JSONObject("{ac:1,wp:1,dp:1,ad:0,md:4}"));
        assertFalse("an unchanged md", AppHandler.needSetLocal);

        util.initGameData(new JSONObject("{ac:1,wp:1,dp:1,ad:0,md:0,adst:[{ytTitle:'a',ytUrl:'u'},{ytTitle:'b'}]}"));
        assertEquals(2, Common.yfaList.size());
        // The non-object item 5 makes the adst parse fail: yfaList keeps the earlier list, while
        // AD_FLAG 2, read before it, stays set.
        util.initGameData(new JSONObject("{ac:1,wp:1,dp:1,ad:2,md:0,adst:[{ytTitle:'c'},5]}"));
        assertEquals("a malformed item drops the list", "a", Common.yfaList.get(0).getYtTitle());
        assertEquals("flags before it stay set", 2, Common.AD_FLAG);
        // Without ac nothing is applied, so ad 5 is ignored.
        util.initGameData(new JSONObject("{wp:1,dp:1,ad:5,md:0}"));
        assertEquals("a missing ac changes nothing", 2, Common.AD_FLAG);
    }

    @Test
    public void failedLoginChecksChangeNothing() throws Exception {
        AppHandler.apkLogin();
        shadowOf(Looper.getMainLooper()).idle();
        // mHandler is private, so reflection fetches it to call loginCheck directly with the
        // handler PlatformLoginUtil already holds.
        Field field = PlatformLoginUtil.class.getDeclaredField("mHandler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(PlatformLoginUtil.getInstance());
        PlatformLoginUtil util = PlatformLoginUtil.getInstance();

        // Four failing checks, each awaited by its log prefix. Empty arguments give goToGame
        // failed and a truncated login.json gives goToGame exception. A wrong path and a closed
        // port each give Login  failed, with its double space.
        util.loginCheck("", "", handler);
        TestLoopers.idleUntil(() -> loginLogs("goToGame failed") == 1);
        Files.write(loginFile, "{ac:1,".getBytes());
        util.loginCheck("tn", "sd", handler);
        TestLoopers.idleUntil(() -> loginLogs("goToGame exception") == 1);
        System.setProperty("jalnedex.server", server.address() + "/missing");
        util.loginCheck("tn", "sd", handler);
        TestLoopers.idleUntil(() -> loginLogs("Login  failed") == 1);
        System.setProperty("jalnedex.server", "http://127.0.0.1:" + closedPort());
        util.loginCheck("tn", "sd", handler);
        TestLoopers.idleUntil(() -> loginLogs("Login  failed") == 2);
        // All three were reset in setUp, so zero shows that the failing checks left them as they
        // were.
        assertEquals(0, Common.MODULE_FLAG + Common.AD_FLAG + Common.yfaList.size());
    }

    private static long loginLogs(String start) {
        // Counts entries under the login tag whose message starts with the prefix.
        return ShadowLog.getLogsForTag("login").stream().filter(item -> item.msg.startsWith(start)).count();
    }

    private static int closedPort() throws Exception {
        // Binds a free port and closes the socket on leaving the try, so nothing is listening on
        // the returned port.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
