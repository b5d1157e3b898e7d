/*
 * Drives IronSourceModule the way the game does, by calling BaseAdModule's private request methods
 * through reflection, and checks the responses that ShadowBaseAdModule records. Each test starts
 * from a cleared record, a new actors registry and a freshly built game activity, so Lifecycle
 * holds that activity and its content view. The tests cover init, show and can-show answers with
 * the IronSource callbacks, billing and currency requests, banner placement, consent storage and
 * the plain queries.
 */
package com.welletec.android.modules;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.AdSettings;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.model.Placement;
import com.unity3d.player.ShadowBaseAdModule;
import com.welletec.app.UnityPlayerLifecycleActivity;
import com.welletec.gametech.activity.Lifecycle;
import com.welletec.gametech.activity.lifecycle.LifecycleActors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IronSourceModuleTest {
    /**
     * Init arguments with the IronSource row second, at index 1, after a network row that gets no
     * wrapper here, followed by false.
     */
    private static final Object[] IRONSOURCE_SECOND = {
            new Object[] { new String[] { "chartboost", "id" }, new String[] { "ironsource", "appKey", "user" } }, false };

    private final IronSourceModule module = new IronSourceModule();

    @Before
    public void startGameActivity() {
        ShadowBaseAdModule.reset();
        // A new registry keeps actors registered by an earlier test from receiving this test's
        // events.
        Lifecycle.gActors = new LifecycleActors();
        Robolectric.buildActivity(UnityPlayerLifecycleActivity.class).setup();
    }

    /** Sends a request as the game does. */
    private Object call(String method, int request, Object... arguments) throws Exception {
        // Every request method takes the request code and an Object array, so the varargs here
        // arrive as that one array.
        Method m = BaseAdModule.class.getDeclaredMethod(method, int.class, Object[].class);
        m.setAccessible(true);
        try {
            return m.invoke(module, request, arguments);
        } catch (InvocationTargetException e) {
            // Unwrapped so that a test sees the exception the module threw rather than the
            // reflection wrapper.
            throw (Exception) e.getCause();
        }
    }

    /** The responses recorded since the last call, each as its code followed by its arguments. */
    private static List<List<Object>> responses() {
        List<List<Object>> list = new ArrayList<>();
        for (ShadowBaseAdModule.Response response : ShadowBaseAdModule.responses) {
            List<Object> row = new ArrayList<>();
            row.add(response.code);
            if (response.arguments != null)
                row.addAll(Arrays.asList(response.arguments));
            list.add(row);
        }
        // Draining the record makes each call see only the responses since the previous one; a
        // bare call to responses() is used to discard them.
        ShadowBaseAdModule.responses.clear();
        return list;
    }

    private static List<Object> row(Object... values) {
        return Arrays.asList(values);
    }

    @Test
    public void initReportsStartedThenSucceededForTheIronSourceRowOnly() throws Exception {
        call("dispatchRequest", BaseAdModule.kRequestInit, IRONSOURCE_SECOND);
        // Both rows carry 1, the IronSource row's index: first STARTED with the app key, then
        // SUCCEEDED.
        assertEquals(Arrays.asList(row(0, 1, BaseAdModule.kInitState_STARTED, "appKey"), row(0, 1, BaseAdModule.kInitState_SUCCEEDED, "Succeeded")),
                responses());
        // The first row gets no network object; the second gets an IronSourceWrapper.
        assertNull(module.mNetworkInterfaces[0]);
        assertTrue(module.mNetworkInterfaces[1] instanceof IronSourceWrapper);

        IronSourceModule other = new IronSourceModule();
        other.init(new String[][] { { "chartboost", "id" } }, false);
        // Init without an IronSource row sends no response at all.
        assertTrue(responses().isEmpty());
    }

    @Test
    public void initReportsFailedOnARuntimeError() throws Exception {
        // Without a registry, init fails after reporting STARTED. With the IronSource row first,
        // both responses carry index 0.
        Lifecycle.gActors = null;
        module.init(new String[][] { { "ironsource", "appKey", "user" } }, true);
        List<List<Object>> responses = responses();
        assertEquals(row(0, 0, BaseAdModule.kInitState_STARTED, "appKey"), responses.get(0));
        // Only the code, index and state are compared; what follows them is not checked.
        assertEquals(row(0, 0, BaseAdModule.kInitState_FAILED), responses.get(1).subList(0, 3));
    }

    private boolean canShow(int adType) throws Exception {
        return (Boolean) call("canShow", BaseAdModule.kRequestCanShow, adType, "Home");
    }

    @Test
    public void showsAnswerFalseUntilAnAdIsThereAndTheSdkCallbacksReachTheGame() throws Exception {
        call("dispatchRequest", BaseAdModule.kRequestShow, 1, BaseAdModule.kAD_TYPE_REWARDED_VIDEO, "Home", "gems", "id");
        call("dispatchRequest", BaseAdModule.kRequestShow, 1, BaseAdModule.kAD_TYPE_INTERSTITIAL, "Home", "loc");
        call("dispatchRequest", BaseAdModule.kRequestShow, 1, BaseAdModule.kAD_TYPE_OFFER_WALL, "Home");
        // Before init, three show requests and an offer-wall canShow leave just two false
        // responses.
        assertFalse(canShow(BaseAdModule.kAD_TYPE_OFFER_WALL));
        assertEquals(Arrays.asList(row(2, false), row(2, false)), responses());

        call("dispatchRequest", BaseAdModule.kRequestInit, IRONSOURCE_SECOND);
        responses();
        call("dispatchRequest", BaseAdModule.kRequestShow, 1, BaseAdModule.kAD_TYPE_INTERSTITIAL, "Home", "loc");
        call("dispatchRequest", BaseAdModule.kRequestShow, 1, BaseAdModule.kAD_TYPE_REWARDED_VIDEO, "Home", "gems", "id");
        assertEquals(Arrays.asList(row(2, false), row(2, false)), responses());
        assertFalse(canShow(BaseAdModule.kAD_TYPE_REWARDED_VIDEO));
        assertFalse(canShow(BaseAdModule.kAD_TYPE_INTERSTITIAL));
        // After init, the offer wall answers true while the other two ad types answer false.
        assertTrue(canShow(BaseAdModule.kAD_TYPE_OFFER_WALL));

        IronSourceWrapper ironSource = (IronSourceWrapper) module.mNetworkInterfaces[1];
        AdInfo info = new AdInfo();
        ironSource.mRewardedVideoDelegate.listener.onAdAvailable(info);
        ironSource.mInterstitialDelegate.listener.onAdReady(info);
        ironSource.mInterstitialDelegate.listener.onAdClosed(info);
        ironSource.mRewardedVideoDelegate.listener.onAdClosed(info);
        // A placement with reward name coins and amount 5, matching the 5.0 and coins reported
        // below.
        ironSource.mRewardedVideoDelegate.listener.onAdRewarded(new Placement(1, "Home", true, "coins", 5, null), info);
        ironSource.mRewardedVideoDelegate.listener.onAdClosed(info);
        // Expected rows, in order: the two availability reports; the interstitial close with
        // false, false; a rewarded close before any reward with true, true; the reward, with the
        // gems currency from the earlier show requests; and the close after it with false, true.
        // Each close is followed by (2, true).
        assertEquals(Arrays.asList(row(1, 1, 1, true), row(1, 2, 1, true), row(3, false, false), row(2, true),
                row(3, true, true), row(2, true), row(4, 5.0, "gems", "coins", false), row(3, false, true), row(2, true)),
                responses());
    }

    /**
     * Records only the billing and currency calls, which are all this test sends to networks.
     */
    static class RecordingNetwork extends AdNetwork {
        final List<String> calls = new ArrayList<>();

        @Override void checkVirtualCurrencyClient(String userId) { calls.add("check " + userId); }
        @Override void playBillingResolution(int resolution) { calls.add("play " + resolution); }
        @Override void otherBillingResolution(int resolution) { calls.add("other " + resolution); }
    }

    @Test
    public void billingGoesToEveryNetworkPresentAndTheCurrencyCheckToTheOneAsked() throws Exception {
        RecordingNetwork first = new RecordingNetwork(), last = new RecordingNetwork();
        // A null slot between two networks checks that requests skip empty slots.
        module.mNetworkInterfaces = new AdNetwork[] { first, null, last };
        call("dispatchRequest", BaseAdModule.kRequestPlayBillingResolution, 3);
        call("dispatchRequest", BaseAdModule.kRequestOtherBillingResolution, 4);
        call("dispatchRequest", BaseAdModule.kRequestCheckVirtualCurrencyClient, 2, "user");
        assertEquals(Arrays.asList("play 3", "other 4"), first.calls);
        // Billing reaches both networks present, while the currency check with index 2 reaches
        // only the last one.
        assertEquals(Arrays.asList("play 3", "other 4", "check user"), last.calls);
    }

    @Test
    public void aCachedBannerShowsAtTheEdgeAskedForAndReportsLoadAndClick() throws Exception {
        call("dispatchRequest", BaseAdModule.kRequestInit, IRONSOURCE_SECOND);
        // The banner slot is the content view's second child, and it starts with the placeholder
        // as its first child.
        ViewGroup slot = (ViewGroup) ((ViewGroup) Lifecycle.gContentView).getChildAt(1);
        View placeholder = slot.getChildAt(0);
        View banner = ADFBannerAdView.getBannerView();
        call("dispatchRequest", BaseAdModule.kRequestCacheBanner);
        IronSourceBannerLayout layout = (IronSourceBannerLayout) ADFBannerAdView.getBannerView().getChildAt(0);

        call("dispatchRequest", BaseAdModule.kRequestShowBanner, true);
        // Top puts the banner before the placeholder; bottom puts the placeholder before the
        // banner.
        assertEquals(Arrays.asList(1, 2), Arrays.asList(slot.indexOfChild(banner), slot.indexOfChild(placeholder)));
        call("dispatchRequest", BaseAdModule.kRequestShowBanner, false);
        assertEquals(Arrays.asList(1, 0), Arrays.asList(slot.indexOfChild(banner), slot.indexOfChild(placeholder)));

        responses();
        layout.getLevelPlayBannerListener().onAdLoaded(new AdInfo());
        layout.getLevelPlayBannerListener().onAdClicked(new AdInfo());
        // The last showBanner asked for the bottom, so the load reports false, true and the
        // converted height. The click reports a bare row.
        assertEquals(Arrays.asList(row(8, false, true, 50), row(10)), responses());

        call("dispatchRequest", BaseAdModule.kRequestHideBanner);
        assertNull(banner.getParent());

        call("dispatchRequest", BaseAdModule.kRequestInit, new Object[] { new String[] { "chartboost", "id" } }, false);
        call("dispatchRequest", BaseAdModule.kRequestCacheBanner);
        call("dispatchRequest", BaseAdModule.kRequestShowBanner, true);
        call("dispatchRequest", BaseAdModule.kRequestHideBanner);
        // After an init without IronSource, the banner requests leave the detached banner view
        // where it was.
        assertNull(banner.getParent());
    }

    @Test
    public void gdprConsentIsKeptAndChoosesTheNextInitsDataProcessingOptions() throws Exception {
        call("dispatchRequest", BaseAdModule.kRequestSetGDPRConsent, true);
        // Consent true is kept as 1 in preferences and makes the next init set no data processing
        // options. False is kept as 0 and gives LDU.
        assertEquals(1, Lifecycle.gActivity.getSharedPreferences("com.welletec.android.trunk", 0).getInt("SHARED_CONSENT_STATUS", -1));
        call("dispatchRequest", BaseAdModule.kRequestInit, IRONSOURCE_SECOND);
        assertArrayEquals(new String[0], AdSettings.dataProcessingOptions);

        call("dispatchRequest", BaseAdModule.kRequestSetGDPRConsent, false);
        assertEquals(0, Lifecycle.gActivity.getSharedPreferences("com.welletec.android.trunk", 0).getInt("SHARED_CONSENT_STATUS", -1));
        call("dispatchRequest", BaseAdModule.kRequestInit, IRONSOURCE_SECOND);
        assertArrayEquals(new String[] { "LDU" }, AdSettings.dataProcessingOptions);

        // These requests are only expected not to throw.
        call("dispatchRequest", BaseAdModule.kRequestSetCCPAConsent, true);
        call("dispatchRequest", BaseAdModule.kRequestSetListenToReachability, true);
        call("dispatchRequest", BaseAdModule.kRequestShowNetworkStatus);
        call("dispatchRequest", BaseAdModule.kRequestEnableTestSuite);
        call("dispatchRequest", BaseAdModule.kRequestLaunchTestSuite);
    }

    @Test
    public void queriesAnswerWhatTheGamesSideGave() {
        ShadowBaseAdModule.answer(BaseAdModule.kResponseGetOfferWallCurrency, "coins");
        ShadowBaseAdModule.answer(BaseAdModule.kResponseIsIdle, true);
        ShadowBaseAdModule.answer(BaseAdModule.kResponseIsVideoCurrencyPremium, false);
        assertEquals("coins", module.getOfferWallCurrency());
        assertTrue(module.isIdle());
        assertFalse(module.isVideoCurrencyPremium());
        module.SetHaveAdInfo(1, 0, "DE", "BE", 30);
        // The ad-info call's row is fourth, after the three responses recorded before it, and
        // carries its arguments in order.
        assertEquals(row(11, 1, 0, "DE", "BE", 30), responses().get(3));
    }
}
