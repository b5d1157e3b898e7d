/*
 * Connects the module to the IronSource SDK for rewarded video, interstitial and banner ads. The
 * module calls the cache, can-show and launch methods, and the SDK answers later through the three
 * listeners. Those listeners pass availability, show failures, closes, rewards, banner loads and
 * clicks back to the module. mRewarded is shared between the rewarded launch, which clears it, and
 * the reward and close callbacks, which set and read it. The banner layout is built on the first
 * cacheBanner and reused, and showBanner records the edge that the banner's load callback later
 * reports.
 */
package com.welletec.android.modules;

import android.util.Log;
import android.util.TypedValue;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;
import com.welletec.gametech.activity.Lifecycle;

/**
 * Rewarded video, interstitial and banner ads of the IronSource SDK. Its listeners report to the
 * module what the game waits for.
 */
class IronSourceWrapper extends AdNetwork {
    private static final String TAG = "IronSourceWrapper";

    private final IronSourceModule mModule;
    private final boolean mDebug;
    private IronSourceBannerLayout mBannerLayout;
    /**
     * Written by showBanner and read when a banner loads. Until showBanner runs it is false, so a
     * load is reported with false, true, as a bottom banner is.
     */
    private boolean mBannerOnTop;

    class RewardedVideoDelegate {
        /** Whether the reward of the current show has arrived; it may come after the close. */
        boolean mRewarded;

        final LevelPlayRewardedVideoListener listener = new LevelPlayRewardedVideoListener() {
            @Override
            public void onAdAvailable(AdInfo adInfo) {
                mModule.setAdNetworkHasCache(BaseAdModule.kAD_TYPE_REWARDED_VIDEO, IronSourceModule.AD_NETWORK_IRONSOURCE, true);
            }

            @Override
            public void onAdUnavailable() {
                mModule.setAdNetworkHasCache(BaseAdModule.kAD_TYPE_REWARDED_VIDEO, IronSourceModule.AD_NETWORK_IRONSOURCE, false);
            }

            @Override
            public void onAdOpened(AdInfo adInfo) {
            }

            @Override
            public void onAdShowFailed(IronSourceError error, AdInfo adInfo) {
                log("rewarded video show failed: " + error);
                // Waiting is reported as false because the show failed. The second argument is
                // true for rewarded video and false in the interstitial callbacks.
                mModule.setWaitForVideoReward(false, true);
                mModule.setAdNetworkResponded(false);
            }

            @Override
            public void onAdClicked(Placement placement, AdInfo adInfo) {
            }

            @Override
            public void onAdRewarded(Placement placement, AdInfo adInfo) {
                mRewarded = true;
                // The amount is cast to double and sent with the module's current video currency
                // name and the placement's reward name. Example: a placement with amount 5 and
                // reward name coins, after a show that asked for gems, reports 5.0, gems, coins,
                // false.
                mModule.setVideoRewardReceived((double) placement.getRewardAmount(), mModule.mVideoCurrencyName, placement.getRewardName(), false);
            }

            @Override
            public void onAdClosed(AdInfo adInfo) {
                // Waiting stays true only if no reward came during this show. A close before
                // onAdRewarded passes true and a later reward settles it; a close after the reward
                // passes false.
                mModule.setWaitForVideoReward(!mRewarded, true);
                mModule.setAdNetworkResponded(true);
            }
        };
    }

    class InterstitialDelegate {
        final LevelPlayInterstitialListener listener = new LevelPlayInterstitialListener() {
            @Override
            public void onAdReady(AdInfo adInfo) {
                mModule.setAdNetworkHasCache(BaseAdModule.kAD_TYPE_INTERSTITIAL, IronSourceModule.AD_NETWORK_IRONSOURCE, true);
            }

            @Override
            public void onAdLoadFailed(IronSourceError error) {
                log("interstitial load failed: " + error);
                mModule.setAdNetworkHasCache(BaseAdModule.kAD_TYPE_INTERSTITIAL, IronSourceModule.AD_NETWORK_IRONSOURCE, false);
            }

            @Override
            public void onAdOpened(AdInfo adInfo) {
            }

            @Override
            public void onAdShowSucceeded(AdInfo adInfo) {
            }

            @Override
            public void onAdShowFailed(IronSourceError error, AdInfo adInfo) {
                log("interstitial show failed: " + error);
                // Same report as a failed rewarded show, but with false as the second argument for
                // an interstitial.
                mModule.setWaitForVideoReward(false, false);
                mModule.setAdNetworkResponded(false);
            }

            @Override
            public void onAdClicked(AdInfo adInfo) {
            }

            @Override
            public void onAdClosed(AdInfo adInfo) {
                mModule.setWaitForVideoReward(false, false);
                mModule.setAdNetworkResponded(true);
            }
        };
    }

    final RewardedVideoDelegate mRewardedVideoDelegate = new RewardedVideoDelegate();
    final InterstitialDelegate mInterstitialDelegate = new InterstitialDelegate();

    private final LevelPlayBannerListener mBannerListener = new LevelPlayBannerListener() {
        @Override
        public void onAdLoaded(AdInfo adInfo) {
            // The SDK size height is taken as dp and converted to pixels with the layout's display
            // metrics; for example, 50 dp at density 2 gives 100. mBannerLayout is non-null here
            // because this listener is attached only in cacheBanner.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mBannerLayout.getSize().getHeight(),
                    mBannerLayout.getResources().getDisplayMetrics());
            // Reports top and bottom as opposite flags taken from the last showBanner: a bottom
            // banner 50 px high gives false, true, 50.
            mModule.bannerAdShowing(mBannerOnTop, !mBannerOnTop, height);
        }

        @Override
        public void onAdLoadFailed(IronSourceError error) {
            log("banner load failed: " + error);
        }

        @Override
        public void onAdClicked(AdInfo adInfo) {
            mModule.bannerWasClicked();
        }

        @Override
        public void onAdLeftApplication(AdInfo adInfo) {
        }

        @Override
        public void onAdScreenPresented(AdInfo adInfo) {
        }

        @Override
        public void onAdScreenDismissed(AdInfo adInfo) {
        }
    };

    IronSourceWrapper(IronSourceModule module, boolean iDebug) {
        mModule = module;
        mDebug = iDebug;
    }

    private void log(String message) {
        if (mDebug)
            Log.d(TAG, message);
    }

    @Override
    void cacheRewardedVideo() {
        // Rewarded video loads by itself; the game is told what is there now.
        mModule.setAdNetworkHasCache(BaseAdModule.kAD_TYPE_REWARDED_VIDEO, IronSourceModule.AD_NETWORK_IRONSOURCE, IronSource.isRewardedVideoAvailable());
    }

    @Override
    void cacheInterstitial() {
        // A ready interstitial is reported at once. Otherwise a load is requested, and onAdReady
        // or onAdLoadFailed reports the result later.
        if (hasInterstitial())
            mModule.setAdNetworkHasCache(BaseAdModule.kAD_TYPE_INTERSTITIAL, IronSourceModule.AD_NETWORK_IRONSOURCE, true);
        else
            IronSource.loadInterstitial();
    }

    @Override
    boolean canShowRewardedVideo(String placement) {
        return IronSource.isRewardedVideoAvailable() && !IronSource.isRewardedVideoPlacementCapped(placement);
    }

    @Override
    boolean canShowInterstitial(String placement) {
        return hasInterstitial() && !IronSource.isInterstitialPlacementCapped(placement);
    }

    @Override
    boolean hasInterstitial() {
        return IronSource.isInterstitialReady();
    }

    @Override
    void launchRewardedVideoWithCurrency(String placement, String currencyName, String currencyId) {
        if (canShowRewardedVideo(placement)) {
            // Cleared before each show so that a reward from an earlier show does not make this
            // show's close count as rewarded.
            mRewardedVideoDelegate.mRewarded = false;
            IronSource.showRewardedVideo(placement);
        } else {
            // Nothing is shown, so no listener callback follows and the module gets false here at
            // once.
            mModule.setAdNetworkResponded(false);
        }
    }

    @Override
    void launchInterstitial(String placement, String location) {
        // Unlike the rewarded launch, there is no readiness check here; a failed show reaches the
        // module through onAdShowFailed.
        IronSource.showInterstitial(placement);
    }

    void cacheBanner() {
        // Created once with the game activity, which must already be set, then given the listener
        // and added into the banner view. Later calls load a new ad into the same layout.
        if (mBannerLayout == null) {
            mBannerLayout = BannerLayoutFactory.createBannerLayout(Lifecycle.gActivity);
            mBannerLayout.setLevelPlayBannerListener(mBannerListener);
            ADFBannerAdView.getBannerView().addView(mBannerLayout);
        }
        IronSource.loadBanner(mBannerLayout);
    }

    void showBanner(boolean top) {
        mBannerOnTop = top;
        ADFBannerAdView.setBannerPosition(top);
        // The banner view is attached only when it has no parent, so a repeated call just moves it
        // to the edge asked for.
        if (ADFBannerAdView.getBannerView().getParent() == null)
            ADFBannerAdView.showBannerView();
    }

    void hideBanner() {
        ADFBannerAdView.hideBannerView();
    }
}
