/*
 * Plain holder for one house ad, filled field by field through setters. AdManager reads only the
 * title, description and URL, through the three getters.
 */
package com.jalnedex;

/**
 * One house ad of the login server's adst list.
 */
public class Yfa {
    private String ytDesc;
    private String ytIcon;
    private String ytPic;
    private String ytTitle;
    private String ytToastTip;
    private int yttsc;
    private int ytType;
    private String ytUrl;

    public String getYtDesc() {
        return ytDesc;
    }

    public void setYtDesc(String ytDesc) {
        this.ytDesc = ytDesc;
    }

    public void setYtIcon(String ytIcon) {
        this.ytIcon = ytIcon;
    }

    public void setYtPic(String ytPic) {
        this.ytPic = ytPic;
    }

    public String getYtTitle() {
        return ytTitle;
    }

    public void setYtTitle(String ytTitle) {
        this.ytTitle = ytTitle;
    }

    public void setYtToastTip(String ytToastTip) {
        this.ytToastTip = ytToastTip;
    }

    public void setYttsc(int yttsc) {
        this.yttsc = yttsc;
    }

    public void setYtType(int ytType) {
        this.ytType = ytType;
    }

    /**
     * The URL goes through Uri.parse and is opened with ACTION_VIEW when the shown ad is tapped; a
     * URL that no app can open is only logged.
     */
    public String getYtUrl() {
        return ytUrl;
    }

    public void setYtUrl(String ytUrl) {
        this.ytUrl = ytUrl;
    }
}
