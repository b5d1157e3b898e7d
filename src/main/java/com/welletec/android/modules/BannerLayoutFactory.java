/*
 * Builds an ironSource banner layout for an activity: createBannerLayout asks computeBannerSize
 * for a size based on the activity's window and passes the activity and that size to the
 * IronSourceBannerLayout constructor.
 */
package com.welletec.android.modules;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

abstract class BannerLayoutFactory {
    private static ISBannerSize computeBannerSize(Window window) {
        window.getDecorView();

        WindowManager windowManager = window.getWindowManager();
        Display display = windowManager.getDefaultDisplay();

        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        int width  = outMetrics.widthPixels ;
        int height = outMetrics.heightPixels ;

        double x = (double) width / outMetrics.xdpi;
        double y = (double) height / outMetrics.ydpi;
        // The diagonal in inches comes from Pythagoras on pixels over dots per inch. For example,
        // 1080x1920 px at 420 dpi gives about 2.57 by 4.57 in, so roughly 5.2 in.
        double screenInches = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));

        return ISBannerSize.BANNER;
    }
    
    static IronSourceBannerLayout createBannerLayout(Activity context) {
        return new IronSourceBannerLayout(context, computeBannerSize(context.getWindow()));
    }
}
