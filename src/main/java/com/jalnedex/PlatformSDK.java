/*
 * Routes payment requests through a Handler. The static payPlatform splits the type argument into
 * a pay code and sign, packs the order into a Bundle and sends it as COMMAND_PAY. The handler
 * unpacks the Bundle and calls pay, which shows a short toast.
 */
package com.jalnedex;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class PlatformSDK {

    /**
     * These fields are static but set by the constructor, so an instance must exist before
     * payPlatform runs; otherwise mHandler is null and sendMessage throws NullPointerException. A
     * later instance replaces both fields.
     */
    private static Context mContext = null;
    private static Handler mHandler = null;
    private static final int COMMAND_PAY = 1001;

    private class SDKHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COMMAND_PAY: {
                    Bundle bundle = msg.getData();
                    String orderID = bundle.getString("orderID");
                    String goodsName = bundle.getString("goodsName");
                    String goodsDes = bundle.getString("goodsDes");
                    String payCode = bundle.getString("payCode");
                    String paySign = bundle.getString("paySign");
                    int goodsPrice = bundle.getInt("goodsPrice");
                    int nPayFlag = bundle.getInt("flag");
                    String callbackUrl = bundle.getString("callback");
                    pay(orderID, goodsName, goodsDes, payCode, paySign, goodsPrice, nPayFlag, callbackUrl);
                }
                break;
                default:
                    break;
            }

        }
    }

    public PlatformSDK(Context ctx) {
        mContext = ctx;
        // The Handler binds to the looper of the thread running this constructor, so it must be
        // built on a thread that has one, such as the main thread.
        mHandler = new SDKHandler();
    }

    public static void payPlatform(String orderSign) {
    }

    public static void payPlatform(String orderID, String rmbTipDes, String type,
                                   int rmbPrice, int flag) {
        String paySign = "";
        String payCode = "";
        // "A&B" gives payCode A and paySign B; any other number of parts leaves both empty.
        String[] params = type.split("&");
        if (params.length == 2) {
            payCode = params[0];
            paySign = params[1];
        }
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("callback", "");
        bundle.putString("goodsName", rmbTipDes);
        bundle.putString("goodsDes", rmbTipDes);
        bundle.putString("payCode", payCode);
        bundle.putString("paySign", paySign);
        bundle.putInt("goodsPrice", rmbPrice);
        bundle.putString("orderID", orderID);
        bundle.putInt("flag", flag);
        msg.setData(bundle);
        msg.what = COMMAND_PAY;
        mHandler.sendMessage(msg);
    }

    private void pay(String orderID, String goodsName, String goodsDes, String payCode,
                     String paySign, int goodsPrice, int flag, String callbackUrl) {
        Toast.makeText(mContext, "支付功能还未开放...", Toast.LENGTH_SHORT).show();
    }

}
