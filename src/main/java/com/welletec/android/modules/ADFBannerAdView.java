/*
 * Wraps the Unity view in a frame that overlays a vertical column, so an ad banner can be slotted
 * in at the top or bottom edge without resizing the Unity content. encloseForBannerPlacement must
 * run first, because it creates the static views and stores the activity that every other method
 * relies on. showBannerView, hideBannerView and setBannerPosition then add or remove the banner
 * and a safe-inset spacer in that column. The remembered position lets a position change made
 * while hidden take effect on the next show.
 */
package com.welletec.android.modules;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.Keep;

import com.qmuiteam.qmui.util.QMUINotchHelper;

@Keep
public class ADFBannerAdView {
    /**
     * Banner container handed out by getBannerView; it sits in the column only while shown.
     */
    private static FrameLayout gBannerView = null;
    private static LinearLayout gBannerLayoutView = null;
    private static Activity gActivity = null;
    /**
     * Last requested position, read by showBannerView.
     */
    private static boolean gBannerShownAtTop = false;
    /**
     * Empty view sized to the notch safe inset, keeping the banner clear of the cutout.
     */
    private static Space gBannerSpacer = null;

    @Keep
    public static View encloseForBannerPlacement(Activity rActivity, View rUnityView) {
        FrameLayout myView = new FrameLayout(rActivity);

        FrameLayout.LayoutParams myFullFlyt = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Height 0 with weight 1 makes the Unity space take whatever height the banner and spacer
        // leave, pushing them to the column's edge.
        LinearLayout.LayoutParams myUnityFlyt = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0, 1);

        // Added before the column, so the column and its banner draw over the Unity view.
        myView.addView(rUnityView, myFullFlyt);

        // default position is bottom
        gBannerLayoutView = new LinearLayout(rActivity);
        gBannerView = new FrameLayout(rActivity);
        Space myUnitySpace = new Space(rActivity);
        gBannerSpacer = new Space(rActivity);

        gBannerLayoutView.setOrientation(LinearLayout.VERTICAL);

        gBannerLayoutView.addView(myUnitySpace, myUnityFlyt);
        myView.addView(gBannerLayoutView, myFullFlyt);

        gActivity = rActivity;
        return myView;
    }

    public static FrameLayout getBannerView() { return gBannerView; }

    /**
     * Each parent check lets a call while already hidden do nothing.
     */
    public static void hideBannerView() {
        if (gBannerView.getParent() != null) {
            gBannerLayoutView.removeView(gBannerView);
        }
        if (gBannerSpacer.getParent() != null) {
            gBannerLayoutView.removeView(gBannerSpacer);
        }
    }

    public static void onCreate() {
    }

    /**
     * Drops all references; encloseForBannerPlacement must run again before any other method here.
     */
    public static void onDestroy() {
        gBannerView = null;
        gBannerSpacer = null;
        gBannerLayoutView = null;
        gActivity = null;

        gBannerShownAtTop = false;
    }

    /**
     * While hidden only the flag changes, so the next showBannerView uses the new side.
     */
    public static void setBannerPosition(boolean rAtTop) {
        // if view added
        if (gBannerView.getParent() != null) {
            // only do if we need to
            if (rAtTop != gBannerShownAtTop) {
                gBannerLayoutView.removeView(gBannerView);
                if (gBannerSpacer.getParent() != null) {
                    gBannerLayoutView.removeView(gBannerSpacer);
                }
                insertBannerView(rAtTop);
            }
        }
        gBannerShownAtTop = rAtTop;
    }

    public static void showBannerView() {
        insertBannerView(gBannerShownAtTop);
    }

    /**
     * With the column holding only the Unity space U, bottom gives [U, banner, spacer] and top
     * gives [spacer, banner, U].
     */
    private static void insertBannerView(boolean rAtTop) {
        LinearLayout.LayoutParams myBannerFlyt = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        myBannerFlyt.gravity = Gravity.CENTER_HORIZONTAL;

        // Index 1 places the banner after U; index 0 places it before U. The banner must not
        // already have a parent when this runs.
        gBannerLayoutView.addView(gBannerView, rAtTop ? 0 : 1, myBannerFlyt);

        if (rAtTop) {
            int topEdge = QMUINotchHelper.getSafeInsetTop(gActivity);
            LinearLayout.LayoutParams myFlyt = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, topEdge);
            myFlyt.gravity = Gravity.CENTER_HORIZONTAL;
            gBannerLayoutView.addView(gBannerSpacer, 0, myFlyt);
        } else {
            int bottomEdge = QMUINotchHelper.getSafeInsetBottom(gActivity);
            LinearLayout.LayoutParams myFlyt = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bottomEdge);
            myFlyt.gravity = Gravity.CENTER_HORIZONTAL;
            gBannerLayoutView.addView(gBannerSpacer, 2, myFlyt);
        }
    }
}
