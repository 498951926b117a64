package com.jalnedex;

import java.util.ArrayList;
import java.util.List;

public class Common {
    public static final int APP_ID = 1061;
    public static final int PLAFORM_ID = 5; //渠道号：vivo
    public static final int STORE_TYPE = 5; //商店类型：vivo应用商店
    public static final int EXIT_TYPE = 1;
    public static final int LANDSCAPE_FLAG = 0; //0：竖屏，1：横屏

    /**
     * Also restored from local storage in AppActivity.onCreate when a value is stored there.
     */
    public static int MODULE_FLAG = 0; //总的模块开关，登录服务器的md
    public static int AD_FLAG = 0; //广告开关，登录服务器ad的个位
    public static int AD_VEDEO_INSERT_TYPE = 0; //视频插屏类型，登录服务器ad的十位
    public static List<Yfa> yfaList = new ArrayList<Yfa>(); //自家广告，登录服务器的adst

    /**
     * The game's server. The system property jalnedex.server, read each time an address is built,
     * points it elsewhere (a stand-in on 127.0.0.1 in runs and tests).
     */
    private static String getServerAddr() {
        // Read on every call, so setting the property between two calls changes the next address.
        return System.getProperty("jalnedex.server", "http://lgame.studio.example");
    }

    public static String getLoginAddr() {
        return getServerAddr() + "/login";
    }

    public static String getNoticeAddr() {
        return getServerAddr() + "/notice";
    }

    public static int getModuleFlag() {
        return MODULE_FLAG;
    }

    public static int getAdFlag() {
        return AD_FLAG;
    }
}
