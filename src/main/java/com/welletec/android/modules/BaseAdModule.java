/*
 * Bridges game requests to ad networks and reports their results back through the native method c.
 * Incoming requests arrive as an integer code plus an Object array at dispatchRequest or canShow.
 * These unpack the array by position and route it either to the AdNetwork at a given index of
 * mNetworkInterfaces or to the abstract methods a subclass supplies. Outgoing events take the
 * reverse path: each response helper boxes its values into an array in a fixed order and calls c
 * with a response code, and the getters read element 0 of what c returns. A subclass's init must
 * fill mNetworkInterfaces before cache, show and billing requests can reach any network.
 */
package com.welletec.android.modules;

import android.content.SharedPreferences;

import androidx.annotation.Keep;

import com.welletec.gametech.activity.Lifecycle;

import org.json.JSONException;

abstract public class BaseAdModule {
    /**
     * Ad-type codes. They appear as arguments[1] of cache and show requests, as arguments[0] of
     * the canShow check, and as adType in setAdNetworkHasCache.
     */
    public static final int kAD_TYPE_OFFER_WALL = 0;
    public static final int kAD_TYPE_REWARDED_VIDEO = 1;
    public static final int kAD_TYPE_INTERSTITIAL = 2;
    public static final int kAD_TYPE_BANNER = 3;
    
    /**
     * Request codes that select a branch of dispatchRequest. kRequestCanShow does nothing there
     * and is instead handled by canShow.
     */
    public static final int kRequestInit = 0;
    public static final int kRequestCache = 1;
    public static final int kRequestShow = 2;
    public static final int kRequestCheckVirtualCurrencyClient = 3;
    public static final int kRequestPlayBillingResolution = 4;
    public static final int kRequestOtherBillingResolution = 5;
    public static final int kRequestShowBanner = 6;
    public static final int kRequestHideBanner = 7;
    public static final int kRequestShowNetworkStatus = 8;
    public static final int kRequestCanShow = 9;
    public static final int kRequestCacheBanner = 10;
    public static final int kRequestSetGDPRConsent = 11;
    public static final int kRequestSetListenToReachability = 12;
    public static final int kRequestSetCCPAConsent = 13;
    public static final int kRequestEnableTestSuite = 14;
    public static final int kRequestLaunchTestSuite = 15;

    /**
     * Response codes passed as the first argument of c. Each one is paired with the argument
     * layout built by its helper method below.
     */
    public static final int kResponseInitStateChanged = 0;
    public static final int kResponseAdNetworkHasCache = 1;
    public static final int kResponseAdNetworkResponded = 2;
    public static final int kResponseWaitForVideoReward = 3;
    public static final int kResponseVideoRewardReceived = 4;
    public static final int kResponseGetOfferWallCurrency = 5;
    public static final int kResponseIsVideoCurrencyPremium = 6;
    public static final int kResponseIsIdle = 7;
    public static final int kResponseBannerAdShowing = 8;
    public static final int kResponseOfferWallRewardReceived = 9;
    public static final int kResponseBannerAdClicked = 10;
    public static final int kResponseHaveAdInfo = 11;

    /**
     * Init states reported through initStateResponse. They are declared as Integer to match that
     * method's parameter type.
     */
    public static final Integer kInitState_NOT_CALLED = 0;
    public static final Integer kInitState_STARTED = 1;
    public static final Integer kInitState_FAILED = 2;
    public static final Integer kInitState_SUCCEEDED = 3;

    /**
     * Holds -1 until a GDPR consent request sets it to 1 or 0. IronSourceModule.init reads it to
     * choose the data-processing options.
     */
    protected int mHaveCCPAConsent = -1;

    /**
     * Networks indexed by their row in the init parameters. The array is null until a subclass's
     * init allocates it, and slots with no matching network stay null.
     */
    AdNetwork[] mNetworkInterfaces;
    /**
     * Set from arguments[3] each time a rewarded video is shown.
     */
    public String mVideoCurrencyName;

    public String getOfferWallCurrency() {
        return (String) c(kResponseGetOfferWallCurrency, null)[0];
    }

    public boolean isIdle() {
        return (Boolean) c(kResponseIsIdle, null)[0];
    }

    public boolean isVideoCurrencyPremium() {
        return (Boolean) c(kResponseIsVideoCurrencyPremium, null)[0];
    }

    /**
     * Forwards the five values to c in exactly this order, so the receiving side must read them
     * positionally.
     */
    public void SetHaveAdInfo(int haveAdInfo, int npaPerUserOptOutStatus, String userCountry, String userRegion, int userAge) {
        c(kResponseHaveAdInfo, new Object[] { haveAdInfo, npaPerUserOptOutStatus, userCountry, userRegion, userAge });
    }
    
    abstract void init(String[][] networkParams, boolean iDebug);
    abstract void showNetworkStatus();
    abstract void hideBanner();
    abstract void setListenToReachability(boolean listen);
    abstract void setGDPRConsent(boolean consent);
    abstract void showBanner(boolean bannerOnTop);
    abstract void cacheBanner();
    abstract void setCCPAConsent(boolean consentGiven);
    abstract void enableTestSuite();
    abstract void launchTestSuite() throws JSONException;

    /**
     * Returns the index of the first row whose element 0 equals networkName exactly,
     * case-sensitive, or -1 if none does. Every row needs a non-null element 0.
     */
    protected int findNetworkParams(String[][] networkParams, String networkName) {
        for (int i = 0 ; i < networkParams.length; i++) {
            if (networkParams[i][0].equals(networkName))
                return i;
        }
        return -1;
    }

    @Keep
    private void dispatchRequest(int request, Object[] arguments) throws JSONException {
        switch (request) {
            case kRequestInit:
                // The rows arrive as an Object[] of String[]. An Object[] cannot be cast to
                // String[][] as a whole, so each row is cast and copied. For example,
                // {{"ironsource","key","user"}} becomes a one-row table.
                String[][] networkParams = new String[((Object[]) arguments[0]).length][];
                for (int i = 0; i < networkParams.length; i++)
                    networkParams[i] = (String[]) ((Object[]) arguments[0])[i];
                init(networkParams, (Boolean) arguments[1]);
                return;
            case kRequestCache:
                if (mNetworkInterfaces != null) {
                    // arguments[0] is the network index and arguments[1] the ad type. Banner and
                    // unknown types reach no case and do nothing.
                    AdNetwork adNetwork = mNetworkInterfaces[(Integer) arguments[0]];
                    switch ((Integer)arguments[1]) {
                        case kAD_TYPE_OFFER_WALL:
                            adNetwork.cacheOfferWall();
                            break;
                        case kAD_TYPE_REWARDED_VIDEO:
                            adNetwork.cacheRewardedVideo();
                            break;
                        case kAD_TYPE_INTERSTITIAL:
                            adNetwork.cacheInterstitial();
                            break;
                    }
                }
                return;
            case kRequestShow:
                int adType = (Integer)arguments[1];
                if (mNetworkInterfaces != null) {
                    AdNetwork adNetwork = mNetworkInterfaces[(Integer)arguments[0]];
                    switch (adType) {
                        case kAD_TYPE_OFFER_WALL:
                            // Show arguments are laid out as index, type, placement, then
                            // type-specific strings. Rewarded video records its currency name from
                            // arguments[3] before launching.
                            adNetwork.showOfferWall((String)arguments[2]);
                            break;
                        case kAD_TYPE_REWARDED_VIDEO:
                            mVideoCurrencyName = (String)arguments[3];
                            adNetwork.launchRewardedVideoWithCurrency((String) arguments[2], (String) arguments[3], (String) arguments[4]);
                            break;
                        case kAD_TYPE_INTERSTITIAL:
                            // When no interstitial is ready, a negative network response is
                            // reported instead of launching.
                            if (adNetwork.hasInterstitial())
                                adNetwork.launchInterstitial((String) arguments[2], (String) arguments[3]);
                            else
                                setAdNetworkResponded(false);
                            break;
                    }
                } else {
                    // With no networks loaded, rewarded video and interstitial still get a
                    // negative response, while offer wall requests get none.
                    switch (adType) {
                        case kAD_TYPE_REWARDED_VIDEO:
                        case kAD_TYPE_INTERSTITIAL:
                            setAdNetworkResponded(false);
                            break;
                    }
                }
                return;
            case kRequestCheckVirtualCurrencyClient:
                if (mNetworkInterfaces != null) {
                    AdNetwork adNetwork = mNetworkInterfaces[((Integer)arguments[0])];
                    if (adNetwork != null)
                        adNetwork.checkVirtualCurrencyClient((String)arguments[1]);
                }
                return;
            case kRequestPlayBillingResolution:
                if (mNetworkInterfaces != null) {
                    // Billing resolutions are broadcast to every non-null network with the same
                    // integer code.
                    for (AdNetwork adNetwork : mNetworkInterfaces) {
                        if (adNetwork != null)
                            adNetwork.playBillingResolution((Integer) arguments[0]);
                    }
                }
                return;
            case kRequestOtherBillingResolution:
                if (mNetworkInterfaces != null) {
                    for (AdNetwork adNetwork : mNetworkInterfaces) {
                        if (adNetwork != null)
                            adNetwork.otherBillingResolution((Integer) arguments[0]);
                    }
                }
                return;
            case kRequestShowBanner:
                showBanner((Boolean) arguments[0]);
                return;
            case kRequestHideBanner:
                hideBanner();
                return;
            case kRequestShowNetworkStatus:
                showNetworkStatus();
                return;
            case kRequestCacheBanner:
                cacheBanner();
                return;
            case kRequestSetListenToReachability:
                setListenToReachability((Boolean) arguments[0]);
                return;
            case kRequestSetGDPRConsent:
                boolean personalizedAdsLegacy = (Boolean) arguments[0];
                // Mode 0 is MODE_PRIVATE. apply() writes the stored 1 or 0 in the background and
                // does not report errors.
                SharedPreferences adPrefs = Lifecycle.gActivity.getSharedPreferences("com.welletec.android.trunk", 0);
                SharedPreferences.Editor edit = adPrefs.edit();
                edit.putInt("SHARED_CONSENT_STATUS", personalizedAdsLegacy ? 1 : 0);
                edit.apply();
                mHaveCCPAConsent = personalizedAdsLegacy ? 1 : 0;
                // Runs after the preference and field are updated, so the subclass sees the stored
                // state.
                setGDPRConsent((Boolean) arguments[0]);
                return;
            case kRequestSetCCPAConsent:
                setCCPAConsent((Boolean) arguments[0]);
                return;
            case kRequestEnableTestSuite:
                enableTestSuite();
                return;
            case kRequestLaunchTestSuite:
                launchTestSuite();
                return;
            // This code has no effect here; canShow answers it.
            case kRequestCanShow:
                return;
            default:
                return;
        }
    }

    // Returns whether any loaded network can show the requested ad type at the placement
    @Keep
    private boolean canShow(int request, Object[] arguments) {
        boolean rv;
        switch (request) {
            // The loop stops at the first network that makes rv true. Any ad type other than
            // rewarded video or interstitial is true as soon as one non-null network exists. For
            // example, with networks [null, A] and an interstitial request where A reports false,
            // the result is false.
            case kRequestCanShow: {
                rv = false;
                int adType = (Integer) arguments[0];
                String placement = (String) arguments[1];
                if (mNetworkInterfaces != null) {
                    for (int i = 0; i < mNetworkInterfaces.length; i++) {
                        if (mNetworkInterfaces[i] == null)
                            continue;
                        switch (adType) {
                            default:
                                rv = true;
                                break;
                            case kAD_TYPE_REWARDED_VIDEO:
                                if (mNetworkInterfaces[i].canShowRewardedVideo(placement))
                                    rv = true;
                                break;
                            case kAD_TYPE_INTERSTITIAL:
                                if (mNetworkInterfaces[i].canShowInterstitial(placement))
                                    rv = true;
                                break;
                        }
                        if (rv)
                            break;
                    }
                }
                break;
            }
            // Any request code other than kRequestCanShow yields false.
            default: {
                rv = false;
                break;
            }
        }
        return rv;
    }

    public void setOfferWallRewardReceived(Integer amountEarned, Integer totalReward, boolean state) {
        c(kResponseOfferWallRewardReceived, new Object[] { amountEarned, totalReward, state });
    }

    public void setVideoRewardReceived(Double amount, String currencyCode, String itemName, Boolean receiveVirtualCurrencyApplies) {
        c(kResponseVideoRewardReceived, new Object[] { amount, currencyCode, itemName, receiveVirtualCurrencyApplies });
    }

    public void bannerAdShowing(boolean top, boolean bottom, int desiredPixelHeight) {
        c(kResponseBannerAdShowing, new Object[] { top, bottom, desiredPixelHeight });
    }
    
    public void bannerWasClicked() {
        c(kResponseBannerAdClicked, null);
    }

    /**
     * Passes an arbitrary response code and an array the caller built straight to c.
     */
    void response(int responseCode, Object[] arguments) {
        c(responseCode, arguments);
    }

    void setAdNetworkResponded(Boolean hasResponse) {
        c(kResponseAdNetworkResponded, new Object[] { hasResponse });
    }

    void setAdNetworkHasCache(Integer adType, Integer adNetwork, Boolean hasCache) {
        c(kResponseAdNetworkHasCache, new Object[] { adType, adNetwork, hasCache } );
    }

    void initStateResponse(Integer adNetwork, Integer initState, String initDescription) {
        c(kResponseInitStateChanged, new Object[]{adNetwork, initState, initDescription});
    }

    /**
     * Every outgoing event and getter goes through this native method. The returned array's
     * element 0 carries the getters' values.
     */
    private native Object[] c(int request, Object[] arguments);

    public void setWaitForVideoReward(Boolean waitForVideoReward, Boolean wasVideo) {
        c(kResponseWaitForVideoReward, new Object[] { waitForVideoReward, wasVideo } );
    }
}
