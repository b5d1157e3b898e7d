package com.welletec.android.modules;

import android.support.annotation.Keep;

import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

/**
 * Java bridging class to com.chartboost.sdk.ChartboostDelegate that forwards
 * every callback to a responder.
 */
@Keep()
public class ChartboostDelegateJoin extends ChartboostDelegate
{
	@Keep
    public static ChartboostDelegateJoin wrap(com.chartboost.sdk.a responder) {
    	return new ChartboostDelegateJoin(responder);
    }

    /**
     * The single target for every callback. It is set once in the constructor and cleared only by
     * release(); nothing else in this class writes it.
     */
    private com.chartboost.sdk.a mResponder;

    /**
     * Private, so wrap() is the only way to create an instance. The responder is stored without a
     * null check; a null responder gives a delegate that throws on its first callback.
     */
    private ChartboostDelegateJoin(com.chartboost.sdk.a responder) {
        mResponder = responder;
    }
    
    /**
     * Drops the responder so this delegate stops holding it. Every forwarding method below reads
     * mResponder without a null check, so any callback that arrives after release() throws a
     * NullPointerException. Call it only once the SDK will no longer invoke this delegate.
     */
    public void release() {
        mResponder = null;
    }

    /**
     * Should an interstitial be requested from the Chartboost serves?
     *
     * @param location The location for the Chartboost impression type.
     * @return Should return true for Chartboost to continue requesting the
     * interstitial; otherwise return false.
     */
    @Override
    public boolean shouldRequestInterstitial(String location) {
        // The responder's answer is returned unchanged, so it alone decides whether the
        // interstitial request goes ahead. Returning false here leads to didFailToLoadInterstitial
        // being called, so the responder must expect that failure callback.
        return mResponder.shouldRequestInterstitial(location);
    }

    /**
     * Should the interstitial be displayed now that it has been cached?
     *
     * @param location The location for the Chartboost impression type.
     * @return Should return true for Chartboost to continue caching the interstitial;
     * otherwise return false. This determines whether Chartboost will report
     * the interstitial as available.
     */
    @Override
    public boolean shouldDisplayInterstitial(String location) {
        // Passed through unchanged; the responder decides whether the cached interstitial is
        // reported as available.
        return mResponder.shouldDisplayInterstitial(location);
    }

    /**
     * This is called when an interstitial has been successfully loaded from the
     * Chartboost server. This may be useful to keep an internal count of the
     * number of interstitials that are currently cached.
     *
     * @param location The location for the Chartboost impression type.
     */
    @Override
    public void didCacheInterstitial(String location) {
        // Forwarding only. Any count of cached interstitials has to be kept by the responder,
        // because this class stores no state besides mResponder.
        mResponder.didCacheInterstitial(location);
    }

    /**
     * This is called when an interstitial could not be loaded from the Chartboost
     * server. This may happen due to a network error or the Chartboost backend
     * not being able to fill the request. This callback will always be called
     * if {@link #shouldRequestInterstitial(String)} returns false. The
     * CBImpressionError enum value will provide an indication of the error.
     *
     * @param error    The enum value for the impression it failed to load
     * @param location The location for the Chartboost impression type.
     */
    @Override
    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
        // The error enum is handed on as is, and this class keeps no per-location failure count.
        mResponder.didFailToLoadInterstitial(location, error);
    }

    /**
     * This is called when the user has dismissed an interstitial. This
     * isn't usually called on Android unless the user explicitly dismisses
     * the interstitial view using the device's Back button.
     *
     * @param location The location for the Chartboost impression type.
     */
    @Override
    public void didDismissInterstitial(String location) {
        mResponder.didDismissInterstitial(location);
    }

    /**
     * This is called when the interstitial has been removed from the screen.
     *
     * @param location The location for the Chartboost impression type.
     */
    @Override
    public void didCloseInterstitial(String location) {
        mResponder.didCloseInterstitial(location);
    }

    /**
     * This is called when an interstitial is clicked. This may be a good
     * indicator of user interest, or a signal that the user actually entered
     * the more apps store front. The
     * {@link #shouldRequestInterstitial(String)}
     * and {@link #shouldDisplayInterstitial(String)}
     * handlers could be used to stop requesting or caching interstitials at
     * this point if desired. Apps should not provide additional incentives just
     * for viewing ads. It's best for Chartboost heavy apps to make sure all
     * monetization messages are clearly marked, however, since Chartboost
     * has its own checks to ensure users cannot accidentally trigger the
     * display of an interstitial.
     *
     * @param location The location for the Chartboost impression type.
     */
    @Override
    public void didClickInterstitial(String location) {
        mResponder.didClickInterstitial(location);
    }

    /**
     * This is called when an interstitial has been displayed on the screen.
     *
     * @param location The location for the Chartboost impression type.
     */
    @Override
    public void didDisplayInterstitial(String location) {
        mResponder.didDisplayInterstitial(location);
    }

    /**
     * Should the More Apps page be requested from the Chartboost serves?
     *
     * @param location The location for the Chartboost impression type.
     * @return Should return true for Chartboost to continue requesting the More
     * Apps page; otherwise return false.
     */
    @Override
    public boolean shouldRequestMoreApps(String location) {
        // Passed through unchanged; returning false leads to didFailToLoadMoreApps being called.
        return mResponder.shouldRequestMoreApps(location);
    }

    /**
     * This is called when the More Apps page has been successfully loaded from
     * the Chartboost server. This may be useful to keep an internal count of the
     * number of interstitials that are currently cached.
     *
     * @param location The location for the Chartboost impression type.
     */
    @Override
    public void didCacheMoreApps(String location) {
        mResponder.didCacheMoreApps(location);
    }

    /**
     * Should the More Apps page be displayed now that it has been cached?
     *
     * @param location The location for the Chartboost impression type.
     * @return Should return true for Chartboost to continue caching the More Apps
     * page; otherwise return false. This determines whether Chartboost will
     * report the More Apps page as available.
     */
    @Override
    public boolean shouldDisplayMoreApps(String location) {
        // Passed through unchanged; the responder decides whether the More Apps page is reported
        // as available.
        return mResponder.shouldDisplayMoreApps(location);
    }

    /**
     * This is called when the More Apps page failed to be retrieved from the
     * Chartboost server. This may happen due to a network error or the Chartboost
     * backend not being able to fill the request. This callback will always be
     * called if {@link #shouldRequestMoreApps(String)} returns false.
     *
     * @param location The location for the Chartboost impression type.
     * @param error    The enum value for the impression it failed to load
     */
    @Override
    public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) {
        mResponder.didFailToLoadMoreApps(location, error);
    }

    /**
     * This is called when the user has dismissed the More Apps page. This
     * isn't usually called on Android unless the user explicitly dismisses
     * the MoreApps view using the device's Back button.
     *
     * @param location The location for the Chartboost impression type.
     */
    @Override
    public void didDismissMoreApps(String location) {
        mResponder.didDismissMoreApps(location);
    }

    /**
     * This is called when the More Apps page has been removed from the screen.
     *
     * @param location The location for the Chartboost impression type.
     */
    @Override
    public void didCloseMoreApps(String location) {
        mResponder.didCloseMoreApps(location);
    }

    /**
     * This is called when the More Apps page has been successfully clicked from
     * the Chartboost server. This may be useful to keep an internal count of the
     * number of times users click into the more app store front.
     *
     * @param location The location for the Chartboost impression type.
     */
    @Override
    public void didClickMoreApps(String location) {
        mResponder.didClickMoreApps(location);
    }

    /**
     * This is called when the More Apps page has been displayed on the screen.
     *
     * @param location The location for the Chartboost impression type.
     */
    @Override
    public void didDisplayMoreApps(String location) {
        mResponder.didDisplayMoreApps(location);
    }

    /**
     * This is called when we fail to record a click from the server.
     *
     * @param uri   The uri for the Chartboost impression type.
     * @param error The enum value for error they clicked
     */
    @Override
    public void didFailToRecordClick(String uri, CBError.CBClickError error) {
        // The click error is passed with the uri rather than a location, matching the SDK
        // signature.
        mResponder.didFailToRecordClick(uri, error);
    }

    /**
     * Should the Rewarded Video be displayed now that it has been cached?
     *
     * @param location The location for the Chartboost impression type(in this case Rewarded Video).
     * @return Should return true for Chartboost to continue caching the Rewarded
     * and false to not show ads.
     */
    @Override
    public boolean shouldDisplayRewardedVideo(String location) {
        // Passed through unchanged; returning false means the cached rewarded video is not shown.
        return mResponder.shouldDisplayRewardedVideo(location);
    }

    /**
     * This is called when Rewarded Video has been successfully loaded
     * from the Chartboost server. This may be useful to keep an internal count of the
     * number of Rewarded Videos that are currently cached.
     *
     * @param location The location for the Chartboost impression type (in this case Rewarded Video).
     */
    @Override
    public void didCacheRewardedVideo(String location) {
        mResponder.didCacheRewardedVideo(location);
    }

    /**
     * This is called when a Rewarded Video could not be loaded from the Chartboost
     * server. This may happen due to a network error or the Chartboost backend
     * not being able to fill the request.
     *
     * @param error    The enum value for the impression it failed to load
     * @param location The location for the Chartboost impression type(in this case Rewarded Video).
     */
    @Override
    public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
        mResponder.didFailToLoadRewardedVideo(location, error);
    }

    /**
     * This is called when the user has dismissed a Rewarded Video.
     * isn't usually called on Android unless the user explicitly dismisses
     * the Rewarded Video using the device's Back button.
     *
     * @param location The location for the Chartboost impression type(in this case Rewarded Video).
     */
    @Override
    public void didDismissRewardedVideo(String location) {
        mResponder.didDismissRewardedVideo(location);
    }

    /**
     * This is called when the Rewarded Video has been removed from the screen.
     *
     * @param location The location for the Chartboost impression type(in this case Rewarded Video).
     */
    @Override
    public void didCloseRewardedVideo(String location) {
        mResponder.didCloseRewardedVideo(location);
    }

    /**
     * This is called when an Rewarded Video is clicked. This may be a good
     * indicator of user interest, or a signal that the user actually entered
     * the landing page. The
     * {@link #shouldDisplayRewardedVideo(String)}
     * could be used to stop a Rewarded from caching at this point if desired.
     * It's best for Chartboost heavy apps to make sure all monetization messages
     * are clearly marked, however, since Chartboost
     * has its own checks to ensure users cannot accidentally trigger the
     * display of a Rewarded ad.
     *
     * @param location The location for the Chartboost impression type. (in this case Rewarded Video).
     */
    @Override
    public void didClickRewardedVideo(String location) {
        mResponder.didClickRewardedVideo(location);
    }

    /**
     * This is called when a rewarded video is completely watched, right before
     * didDismissRewardedVideo and after didDisplayVideo. The reward is typically a predefined number of coins.
     *
     * @param location The location for the Chartboost impression type(in this case Rewarded Video).
     * @param reward   The amount of coins to reward the user.
     */
    @Override
    public void didCompleteRewardedVideo(String location, int reward) {
        // The reward amount is forwarded exactly as the SDK supplies it, with no range check. A
        // reward of 0 reaches the responder as 0, and any limits must be applied there.
        mResponder.didCompleteRewardedVideo(location, reward);
    }

    /**
     * This is called when an Rewarded Video has been displayed on the screen.
     *
     * @param location The location for the Chartboost impression type(in this case Rewarded Video).
     */
    @Override
    public void didDisplayRewardedVideo(String location) {
        mResponder.didDisplayRewardedVideo(location);
    }

    /**
     * This is called when we attempt to play a rewarded video.
     *
     * @param location The location for the Chartboost impression type(in this case Rewarded Video)
     */
    @Override
    public void willDisplayVideo(String location) {
        mResponder.willDisplayVideo(location);
    }

    /**
     * This is called when the InPlay has been cached from
     * the Chartboost server. This may be useful to keep an internal count of the
     * number of InPlays that are currently cached.
     *
     * @param location The location for the Chartboost impression type(in this case InPlay).
     */
    @Override
    public void didCacheInPlay(String location) {
        mResponder.didCacheInPlay(location);
    }

    /**
     * This is called when the InPlay could not be loaded from the Chartboost
     * server.
     *
     * @param location The location for the Chartboost impression type.
     * @param error    The enum value for the impression it failed to load
     */
    @Override
    public void didFailToLoadInPlay(String location, CBError.CBImpressionError error) {
        mResponder.didFailToLoadInPlay(location, error);
    }

    /**
     * Initialization is forwarded like every other callback. If release() has already run, this
     * also throws.
     */
    @Override
    public void didInitialize() {
        mResponder.didInitialize();
    }

}
