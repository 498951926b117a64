/*
 * Drives account login for the game. It registers account callbacks with VivoUnionSDK and starts
 * the SDK login. On sign-in it pushes a temporary uid into the JavaScript side and posts the token
 * and ssoid to the login server on a background thread. The reply comes back as a Message to
 * LoginHandler on the main looper, which routes by what: 0 parses the JSON and copies ad and
 * module settings into Common, -1 only logs, and 5 shows a modal re-login dialog. The singleton
 * keeps the handler and Activity in fields, so login must run before any callback or the dialog
 * uses them.
 */
package com.jalnedex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.jalnedex.util.AppData;
import com.jalnedex.util.AppUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformLoginUtil {
    public static String TAG = "PlatformLoginUtil";
    /**
     * Created lazily by the first login call and reused after that; the account callbacks and the
     * re-login dialog send to it, so they rely on login having run.
     */
    private Handler mHandler = null;
    /**
     * Set by each login call and used by the dialog, the display metrics and the SDK login call;
     * the Context passed to login must be an Activity or the cast throws ClassCastException.
     */
    private Activity mContext;
    /**
     * Socket连接超时
     */
    private static final int SOCKET_CONNECTION_TIMEOUT = 3000;

    private static final PlatformLoginUtil instance = new PlatformLoginUtil();

    public static PlatformLoginUtil getInstance() {
        return instance;
    }

    private PlatformLoginUtil() {
        super();
    }

    public void login(Context context) {
        Log.d("login", "start login");
        if (null == mHandler) {
            mHandler = new LoginHandler();
        }
        mContext = (Activity) context;
        // Passing true registers the account callbacks again on every login call, before the SDK
        // login starts.
        loginToVivo(context, true);
    }

    private void loginToVivo(final Context context, boolean initCallBack) {
        if (initCallBack) {
            Log.i(TAG, "loginToVivo start registerAccount");
            VivoUnionSDK.registerAccountCallback((Activity) context, new VivoAccountCallback() {
                @Override
                public void onVivoAccountLogin(String userName, String ssoid, String token) {
                    // The uid is the ssoid with Common.APP_ID appended as text, so ssoid "123"
                    // with APP_ID 9 gives "1239".
                    final String uid = ssoid + Common.APP_ID;
                    // The JavaScript bridge call is posted to the GL thread, and the third
                    // argument given to getTempUid is an empty string.
                    AppActivity.sharedInstance.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("globalVar.adScript.getTempUid(\"" + uid + "\",\"" + AppUtil.getAppName(AppActivity.sharedInstance) + "\"," + "\"" + "\"," + "\"" + Common.PLAFORM_ID + "\"" + ")");
                        }
                    });
                    // The server check is started without waiting for the JavaScript call above,
                    // so the two can finish in either order; its result goes to mHandler.
                    loginCheck(token, ssoid, mHandler);
                }

                @Override
                public void onVivoAccountLogout(int i) {
                    Log.i(TAG, "onVivoAccountLogout code:" + i);

                    // Logout and a cancelled login both send what = 5, which LoginHandler turns
                    // into the re-login dialog.
                    Message msg = new Message();
                    msg.what = 5;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onVivoAccountLoginCancel() {
                    Log.i(TAG, "onVivoAccountLoginCancel");
                    Message msg = new Message();
                    msg.what = 5;
                    mHandler.sendMessage(msg);
                }
            });
        } else {
            // The dialog's login button comes here, so the callbacks registered earlier stay in
            // place and only the SDK login below runs again.
            Log.i(TAG, "loginToVivo initCallBack is true");
        }

        // Uses the stored Activity, not the context parameter; on the call from login both are the
        // same object.
        VivoUnionSDK.login(mContext);
    }

    /**
     * Bound to the main looper so messages sent from the loginCheck worker thread are handled, and
     * the dialog is built, on the UI thread.
     */
    private class LoginHandler extends Handler {

        public LoginHandler() {
            super(Looper.getMainLooper());
        }

        /**
         * Overrides dispatchMessage rather than handleMessage, so every message goes through this
         * switch by its what code, and codes other than 0, -1 and 5 are ignored.
         */
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 0: { // success
                    Bundle bundle = msg.getData();
                    // loginCheck always attaches a Bundle to a success message; startGame copes
                    // with a missing or empty data string.
                    if (bundle != null) {
                        String data = bundle.getString("data");
                        startGame(data);
                        Log.e("login", "Login  success ...");
                    }
                    break;
                }
                case -1: { // failed
                    Log.e("login", "Login  failed ...");
                    break;
                }
                case 5: {
                    showLoginDialog();
                    break;
                }
            }
        }
    }

    /**
     * Builds a dialog that cannot be cancelled, so the two buttons are the only way out: login
     * retries the SDK login without registering the callbacks again, and exit calls
     * AppHandler.exitGame.
     */
    private void showLoginDialog() {
        Log.i(TAG, "start showLoginDialog");
        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        final View loginView = LayoutInflater.from(mContext).inflate(R.layout.relogin_layout, null);
        Display display = mContext.getWindowManager().getDefaultDisplay();
        // Sized as a share of the screen. Portrait is 80% wide by 45% high, so 1080x1920 gives
        // 864x864; with LANDSCAPE_FLAG 1 it is 45% by 75%, so 1920x1080 gives 864x810. Multiplying
        // before dividing keeps integer division from losing the percentage.
        int width = 80 * display.getWidth() / 100;
        int height = 45 * display.getHeight() / 100;
        if (Common.LANDSCAPE_FLAG == 1) {
            width = 45 * display.getWidth() / 100;
            height = 75 * display.getHeight() / 100;
        }

        dialog.setContentView(loginView, new ViewGroup.LayoutParams(width, height));

        ImageView btnLogin = loginView.findViewById(R.id.img_login);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.cancel();
                loginToVivo(mContext, false);
            }
        });

        ImageView btnExit = loginView.findViewById(R.id.img_exit);
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.cancel();
                AppHandler.exitGame();
            }
        });
        dialog.show();
    }

    /**
     * Only resultCode 1001 leads to initGameData with the resultMsg object, and other codes are
     * just logged. Any parse error, including a missing key, is caught and logged, and the login
     * flow stops there.
     */
    private void startGame(String data) {
        if (null == data || data.length() <= 0) {
            Log.e("login", "login data is null");
        } else {
            try {
                Log.i("login", "login data = " + data);
                JSONObject ret = new JSONObject(data);
                int resultCode = ret.getInt("resultCode");

                if (resultCode == 1001) {
                    JSONObject resultMsg = ret.getJSONObject("resultMsg");
                    initGameData(resultMsg);
                    Log.e("login", "goToGame success ...");
                } else {
                    Log.e("login", "goToGame failed ...json result code = " + ret.getInt("resultCode"));
                }
            } catch (Exception e) {
                Log.e("login", "goToGame exception ...");
                e.printStackTrace();
            }
        }
    }

    /**
     * The ac, wp and dp reads keep no value, but each throws JSONException if its key is missing.
     * That ends the method before any Common field changes.
     */
    public void initGameData(JSONObject resultMsg) {
        if (null == resultMsg) {
            return;
        }
        try {
            Log.i("login obj", resultMsg + "");
            resultMsg.getInt("ac");
            resultMsg.getInt("wp");
            resultMsg.getInt("dp");
            int ad = resultMsg.getInt("ad");
            int md = resultMsg.getInt("md");
            // A zero or negative ad leaves the ad fields as they were. Above 10 the digits are
            // split, so 23 gives AD_FLAG 3 and type 2. Exactly 10 takes the else branch and sets
            // AD_FLAG to 10.
            if (ad > 0) {
                if (ad > 10) {
                    // ones digit is the ad flag, tens digit the video/insert type
                    Common.AD_FLAG = ad % 10;
                    Common.AD_VEDEO_INSERT_TYPE = ad / 10;
                } else {
                    Common.AD_FLAG = ad;
                }
            }
            // A positive md that differs from the current MODULE_FLAG sets AppHandler.needSetLocal
            // before the new value is stored; an equal value is stored without setting it.
            if (md > 0) {
                if (md != Common.MODULE_FLAG) {
                    AppHandler.needSetLocal = true;
                }
                Common.MODULE_FLAG = md;
            }
            // Each entry becomes a Yfa with only the keys present copied in, and an empty array
            // keeps the previous Common.yfaList. A JSONException part-way through leaves the ad
            // and module fields already updated and the list unchanged.
            if (resultMsg.has("adst")) {
                JSONArray arrays = resultMsg.getJSONArray("adst");
                if (arrays != null) {
                    List<Yfa> yfaList = new ArrayList<Yfa>();
                    for (int i = 0; i < arrays.length(); i++) {
                        JSONObject item = arrays.getJSONObject(i);
                        Yfa yfa = new Yfa();
                        if (item.has("ytDesc")) {
                            yfa.setYtDesc(item.getString("ytDesc"));
                        }
                        if (item.has("ytIcon")) {
                            yfa.setYtIcon(item.getString("ytIcon"));
                        }
                        if (item.has("ytPic")) {
                            yfa.setYtPic(item.getString("ytPic"));
                        }
                        if (item.has("ytTitle")) {
                            yfa.setYtTitle(item.getString("ytTitle"));
                        }
                        if (item.has("ytToastTip")) {
                            yfa.setYtToastTip(item.getString("ytToastTip"));
                        }
                        if (item.has("yttsc")) {
                            yfa.setYttsc(item.getInt("yttsc"));
                        }
                        if (item.has("ytType")) {
                            yfa.setYtType(item.getInt("ytType"));
                        }
                        if (item.has("ytUrl")) {
                            yfa.setYtUrl(item.getString("ytUrl"));
                        }
                        yfaList.add(yfa);
                    }
                    if (yfaList.size() > 0) {
                        Common.yfaList = yfaList;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Create DefaultHttpClient custom and set socket connection timeout
    private DefaultHttpClient createHttpClient() {
        DefaultHttpClient client = new DefaultHttpClient();
        // Both the connect and the read timeout use this 3000 ms value, so a stalled server ends
        // in an exception and a what = -1 message.
        client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, SOCKET_CONNECTION_TIMEOUT);
        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, SOCKET_CONNECTION_TIMEOUT);
        return client;
    }

    /**
     * Results go to the handler the caller passes in.
     */
    public void loginCheck(final String token, final String ssoid, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DefaultHttpClient client = createHttpClient();
                // http请求
                HttpPost post = new HttpPost();
                try {
                    Log.e("login", "login request params:, ver="
                            + AppData.getInstance().getVer()
                            + ", did=" + AppData.getInstance().getDid());
                    // A malformed address from Common.getLoginAddr throws here and is reported as
                    // -1, the same as a network failure.
                    post.setURI(new URI(Common.getLoginAddr()));
                    // 添加参数
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("tn", token));
                    nameValuePairs.add(new BasicNameValuePair("sd", ssoid));
                    nameValuePairs.add(new BasicNameValuePair("did", AppData.getInstance().getDid()));
                    nameValuePairs.add(new BasicNameValuePair("ver", AppData.getInstance().getVer() + ""));
                    nameValuePairs.add(new BasicNameValuePair("ch", AppData.getInstance().getCh() + ""));
                    nameValuePairs.add(new BasicNameValuePair("aid", AppData.getInstance().getAid() + ""));
                    nameValuePairs.add(new BasicNameValuePair("avc", AppData.getInstance().getAver() + ""));
                    nameValuePairs.add(new BasicNameValuePair("avn", AppData.getInstance().getAvername()));
                    UrlEncodedFormEntity paramEntity = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
                    post.setEntity(paramEntity);
                    // 发起请求
                    HttpResponse response = client.execute(post);
                    int code = response.getStatusLine().getStatusCode();
                    Log.e("login", "login status = " + code);
                    // Any 2xx status counts as success here; whether the login passed is decided
                    // later from resultCode in startGame.
                    if (code >= 200 && code < 300) {
                        String resp = EntityUtils.toString(response
                                .getEntity());
                        Bundle bundle = new Bundle();
                        bundle.putString("data", resp);
                        Message msg = new Message();
                        msg.setData(bundle);
                        msg.what = 0;
                        handler.sendMessage(msg);
                        Log.e("login", "login resp success: " + resp);
                    } else {
                        Message msg = new Message();
                        msg.what = -1;
                        handler.sendMessage(msg);
                        Log.e("login", "login  resp failed");
                    }
                } catch (Exception e) {
                    Message msg = new Message();
                    msg.what = -1;
                    if (null != handler) {
                        handler.sendMessage(msg);
                    } else {
                        Log.e("debug", "mhandler is null ..");
                    }
                    Log.e("login", "login  resp failed 2" + e.toString());
                } finally {
                    // Shutting down the connection manager releases the client's connections on
                    // every path, so each call builds and discards its own client.
                    client.getConnectionManager().shutdown();
                }
            }
        }).start();
    }

}
