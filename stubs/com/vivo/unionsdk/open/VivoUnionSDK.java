/*
 * Stand-in for vivo's account SDK, which cannot be had here. login shows a plain sign-in dialog
 * with an account-name field: signing in gives the same openId for the same name and a new token
 * each time; cancel reports the cancel. exit shows a plain exit dialog.
 */
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class VivoUnionSDK {
    private static VivoAccountCallback sAccountCallback;

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        sAccountCallback = callback;
    }

    public static void login(Activity activity) {
        final EditText name = new EditText(activity);
        name.setHint("vivo 账号");
        new AlertDialog.Builder(activity)
                .setTitle("vivo 账号登录")
                .setView(name)
                .setCancelable(false)
                .setPositiveButton("登录", (dialog, which) -> {
                    String userName = name.getText().toString();
                    String openId = UUID.nameUUIDFromBytes(userName.getBytes(StandardCharsets.UTF_8))
                            .toString().replace("-", "");
                    sAccountCallback.onVivoAccountLogin(userName, openId, UUID.randomUUID().toString());
                })
                .setNegativeButton("取消", (dialog, which) -> sAccountCallback.onVivoAccountLoginCancel())
                .show();
    }

    public static void exit(Activity activity, final VivoExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", (dialog, which) -> callback.onExitConfirm())
                .setNegativeButton("取消", (dialog, which) -> callback.onExitCancel())
                .show();
    }
}
