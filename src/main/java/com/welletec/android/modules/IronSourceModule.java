/*
 * Sets up ironSource as one of the ad networks and maps the base module's abstract operations onto
 * the IronSource SDK. init finds the "ironsource" row in the parameter table, creates its wrapper
 * at that index, and reports start, success or failure through initStateResponse. On Amazon
 * devices it may replace the user id with the advertising id. It then registers the wrapper's
 * listeners, sets consent options, initialises the SDK and forwards activity pause and resume.
 * Banner operations go through the wrapper only when init found the row, while consent, test-suite
 * and reachability calls go straight to the SDK.
 */
package com.welletec.android.modules;

import android.os.Build;
import android.provider.Settings;

import androidx.annotation.Keep;

import com.facebook.ads.AdSettings;
import com.welletec.gametech.activity.Lifecycle;
import com.welletec.gametech.activity.lifecycle.DefaultLifecycleActor;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;

import org.json.JSONException;

public class IronSourceModule extends BaseAdModule {
    /**
     * Static, so it is shared by every instance. It holds the row index found by the last init, or
     * -1 when no row is named "ironsource".
     */
    public static int AD_NETWORK_IRONSOURCE;
    
    @Keep
    IronSourceModule() {
        super();
    }

    @Override
    @Keep
    void init(String[][] netParams, boolean iDebug) {
        String lIronSourceAppKey;
        String userId;
        // The array is sized to the parameter rows so each network's index matches its row. Rows
        // other than ironSource leave null slots.
        mNetworkInterfaces = new AdNetwork[netParams.length];
        if ((AD_NETWORK_IRONSOURCE = findNetworkParams(netParams, "ironsource")) >= 0) {
            IronSourceWrapper adNetwork_IRONSOURCE;
            mNetworkInterfaces[AD_NETWORK_IRONSOURCE] = adNetwork_IRONSOURCE = new IronSourceWrapper(this, iDebug);

            // Column 1 of the row is the app key and column 2 the default user id.
            lIronSourceAppKey = netParams[AD_NETWORK_IRONSOURCE][1];
            userId = netParams[AD_NETWORK_IRONSOURCE][2];
            // get Advertising ID if the device is AMAZON
            if("Amazon".equals(Build.MANUFACTURER)) {
                // The default of 2 means a missing setting is not read as 0. The id is replaced
                // only when ad tracking is explicitly not limited.
                if (Settings.Secure.getInt(Lifecycle.gApplicationContext.getContentResolver(), "limit_ad_tracking", 2) == 0)
                    userId = Settings.Secure.getString(Lifecycle.gApplicationContext.getContentResolver(), "advertising_id");
            }
            try {
                // The start report carries the app key as its description.
                initStateResponse(AD_NETWORK_IRONSOURCE, kInitState_STARTED, lIronSourceAppKey);
                if ("Amazon".equals(Build.MANUFACTURER)) {
                    IronSource.setUserId(userId);
                }
                IronSource.setLevelPlayRewardedVideoListener(adNetwork_IRONSOURCE.mRewardedVideoDelegate.listener);
                IronSource.setLevelPlayInterstitialListener(adNetwork_IRONSOURCE.mInterstitialDelegate.listener);
                IronSource.setAdaptersDebug(iDebug);
                // A value of 1 clears the options. Both -1 (no GDPR request yet) and 0 set "LDU"
                // with arguments 0, 0.
                if(mHaveCCPAConsent == 1)
                    AdSettings.setDataProcessingOptions(new String[]{});
                else
                    AdSettings.setDataProcessingOptions(new String[]{"LDU"}, 0, 0);
                IronSource.init(Lifecycle.gActivity, lIronSourceAppKey);
                // Added only after the SDK init call returns, so pause and resume are forwarded
                // only to an initialised SDK.
                Lifecycle.gActors.addActor(new DefaultLifecycleActor() {
                    @Override
                    public void onPause() {
                        super.onPause();
                        IronSource.onPause(Lifecycle.gActivity);
                    }
                    
                    @Override
                    public void onResume() {
                        super.onResume();
                        IronSource.onResume(Lifecycle.gActivity);
                    }
                });
                initStateResponse(AD_NETWORK_IRONSOURCE, kInitState_SUCCEEDED, "Succeeded");
            } catch (RuntimeException ex) {
                initStateResponse(AD_NETWORK_IRONSOURCE, kInitState_FAILED, ex.getLocalizedMessage());
            }
        }
    }
    
    @Override
    void showNetworkStatus() {
        IntegrationHelper.validateIntegration(Lifecycle.gActivity);
    }
    
    @Override
    void hideBanner() {
        // This requires an allocated array, a found row and a created wrapper; otherwise the call
        // is ignored.
        if (mNetworkInterfaces != null && AD_NETWORK_IRONSOURCE >= 0 && mNetworkInterfaces[AD_NETWORK_IRONSOURCE] != null)
            ((IronSourceWrapper)mNetworkInterfaces[AD_NETWORK_IRONSOURCE]).hideBanner();
    }
    
    @Override
    void setListenToReachability(boolean listen) {
        IronSource.shouldTrackNetworkState(Lifecycle.gApplicationContext, listen);
    }
    
    @Override
    void setGDPRConsent(boolean consent) {
        IronSource.setConsent(consent);
    }
    
    @Override
    void showBanner(boolean bannerOnTop) {
        if (mNetworkInterfaces != null && AD_NETWORK_IRONSOURCE >= 0 && mNetworkInterfaces[AD_NETWORK_IRONSOURCE] != null)
            ((IronSourceWrapper)mNetworkInterfaces[AD_NETWORK_IRONSOURCE]).showBanner(bannerOnTop);
    }

    @Override
    void cacheBanner() {
        if (mNetworkInterfaces != null && AD_NETWORK_IRONSOURCE >= 0 && mNetworkInterfaces[AD_NETWORK_IRONSOURCE] != null)
            ((IronSourceWrapper)mNetworkInterfaces[AD_NETWORK_IRONSOURCE]).cacheBanner();
    }

    @Override
    void setCCPAConsent(boolean consentGiven) {
        // The value is inverted: consentGiven true stores "false", and false stores "true".
        IronSource.setMetaData("do_not_sell", consentGiven ? "false" : "true");
    }

    @Override
    void enableTestSuite() {
        IronSource.setMetaData("is_test_suite", "enable");
    }

    @Override
    void launchTestSuite() throws JSONException {
        IronSource.launchTestSuite(Lifecycle.gActivity);
    }

}
