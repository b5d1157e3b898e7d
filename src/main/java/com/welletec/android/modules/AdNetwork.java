package com.welletec.android.modules;

/**
 * One ad network of BaseAdModule. What a network doesn't offer does nothing and answers false.
 */
abstract class AdNetwork {
    void cacheOfferWall() { }
    void cacheRewardedVideo() { }
    void cacheInterstitial() { }
    void showOfferWall(String placement) { }
    void launchRewardedVideoWithCurrency(String placement, String currencyName, String currencyId) { }
    boolean hasInterstitial() { return false; }
    void launchInterstitial(String placement, String location) { }
    void checkVirtualCurrencyClient(String userId) { }
    void playBillingResolution(int resolution) { }
    void otherBillingResolution(int resolution) { }
    boolean canShowRewardedVideo(String placement) { return false; }
    boolean canShowInterstitial(String placement) { return false; }
}
