/*
 * Draws one house ad from Common.yfaList as a tappable white box, with a title over a description,
 * inside bannerContainer, and removes it again. The position is parsed on the caller's thread, and
 * all view work is then posted to AppActivity.sharedInstance's UI thread. On that thread
 * nativeStaticView, the ad now on screen, is read and replaced. AppActivity.onCreate must set
 * bannerContainer before either public method runs.
 */
package com.jalnedex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ads are laid in bannerContainer, which AppActivity puts over the game view.
 */
public class AdManager {
    private static final String TAG = "AdManager";
    /**
     * Public and static so AppActivity can create it and attach it with addContentView; the ad's
     * FrameLayout margins act as pixel positions inside it.
     */
    public static FrameLayout bannerContainer;
    /**
     * Touched only inside UI-thread runnables; null means no ad is on screen.
     */
    private static View nativeStaticView;

    /**
     * Shows the first house ad of Common.yfaList at the place and size that json gives:
     * {"x":left,"y":top,"width":w,"height":h} in pixels. The script calls from the GL thread, so
     * the view is laid on the UI thread.
     */
    public static void showNativeStaticParam(String json) {
        if (Common.yfaList.isEmpty()) {
            Log.i(TAG, "showNativeStaticParam no ad");
            return;
        }
        // Only the first item is used; when two ads are listed, the second is never shown.
        final Yfa yfa = Common.yfaList.get(0);
        final FrameLayout.LayoutParams params;
        try {
            // Parsing happens before posting, so bad JSON or a missing key (getInt throws) returns
            // early and leaves any ad already shown in place. For
            // {"x":10,"y":20,"width":300,"height":120} the box is 300 by 120 with its top-left
            // corner at 10, 20.
            JSONObject pos = new JSONObject(json);
            params = new FrameLayout.LayoutParams(pos.getInt("width"), pos.getInt("height"));
            params.leftMargin = pos.getInt("x");
            params.topMargin = pos.getInt("y");
        } catch (JSONException e) {
            Log.e(TAG, "showNativeStaticParam bad json " + json + ": " + e);
            return;
        }
        AppActivity.sharedInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Removing first keeps at most one ad in the container, so a second call replaces
                // the ad rather than stacking another.
                removeNativeStatic();
                final Context context = bannerContainer.getContext();
                LinearLayout adView = new LinearLayout(context);
                adView.setOrientation(LinearLayout.VERTICAL);
                adView.setBackgroundColor(Color.WHITE);
                TextView title = new TextView(context);
                title.setText(yfa.getYtTitle());
                title.setTextColor(Color.BLACK);
                title.setTypeface(Typeface.DEFAULT_BOLD);
                adView.addView(title);
                TextView desc = new TextView(context);
                desc.setText(yfa.getYtDesc());
                desc.setTextColor(Color.DKGRAY);
                adView.addView(desc);
                adView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The catch keeps a URL that no activity can open from crashing the click;
                        // the failure is only logged.
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(yfa.getYtUrl())));
                        } catch (Exception e) {
                            Log.e(TAG, "open ad url " + e);
                        }
                    }
                });
                bannerContainer.addView(adView, params);
                nativeStaticView = adView;
            }
        });
    }

    /**
     * Posts the removal, so this may be called from the script's thread.
     */
    public static void closePosNativeStatic() {
        AppActivity.sharedInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeNativeStatic();
            }
        });
    }

    private static void removeNativeStatic() {
        if (nativeStaticView != null) {
            bannerContainer.removeView(nativeStaticView);
            nativeStaticView = null;
        }
    }
}
