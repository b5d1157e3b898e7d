/*
 * Resolves the app's launch intent through Robolectric's package manager and creates that
 * activity. It then waits for the intent the launcher starts and creates the game activity from
 * it, listing what lies under the game's external data folder in between. After awake and a
 * main-looper idle, an IronSourceModule is driven by reflection through BaseAdModule's
 * dispatchRequest. The responses that ShadowBaseAdModule keeps in its static list are then
 * printed, which is why that list is reset first.
 */
package com.welletec.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.unity3d.player.ShadowBaseAdModule;
import com.welletec.android.modules.ADFBannerAdView;
import com.welletec.android.modules.BaseAdModule;
import com.welletec.android.modules.IronSourceModule;
import com.welletec.gametech.activity.Lifecycle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.stream.Stream;

/**
 * Starts the app under Robolectric: Android's part (the launcher, then each activity it starts)
 * and the game's part (awake, ad module init, banner, a tap read back), printing each step.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private final PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();

    /** Creates the activity that the intent resolves to through the package manager. */
    private Activity start(Intent intent) throws Exception {
        // resolveActivity returns null when no activity matches, so an intent that resolves
        // nowhere fails the run here.
        ActivityInfo info = packageManager.resolveActivity(intent, 0).activityInfo;
        // An activity-alias entry names no class of its own, so its targetActivity is the class to
        // build.
        String name = info.targetActivity != null ? info.targetActivity : info.name;
        System.out.println("start: " + intent.getComponent().getClassName() + " -> " + name);
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
    }

    /**
     * Waits up to about ten seconds (1000 polls 10 ms apart) for the activity to start another
     * one, consuming that intent from the shadow's queue; gives null if none came.
     */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent started = shadowOf(activity).getNextStartedActivity();
        for (int i = 0; i < 1000 && started == null; i++) {
            Thread.sleep(10);
            started = shadowOf(activity).getNextStartedActivity();
        }
        return started;
    }

    @Test
    public void start() throws Exception {
        ShadowBaseAdModule.reset();
        Activity launcher = start(packageManager.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        Intent game = nextStarted(launcher);
        File data = new File(Environment.getExternalStorageDirectory(), "Android/data/com.welletec.blockybaseball");
        // Files.walk throws if the folder does not exist, so the run fails when it is absent;
        // skip(1) drops the folder itself, which the walk yields first.
        try (Stream<Path> files = Files.walk(data.toPath())) {
            files.skip(1).forEach(path -> System.out.println("unpacked: " + data.toPath().relativize(path)));
        }

        // The cast fails unless the launcher's intent resolves to UnityPlayerLifecycleActivity.
        UnityPlayerLifecycleActivity activity = (UnityPlayerLifecycleActivity) start(game);
        System.out.println("running: " + Lifecycle.gActivity.getClass().getName());
        activity.awake();
        shadowOf(Looper.getMainLooper()).idle();

        // The game reaches the module's @Keep members by name, as reflection does here.
        Constructor<IronSourceModule> create = IronSourceModule.class.getDeclaredConstructor();
        create.setAccessible(true);
        IronSourceModule module = create.newInstance();
        // getDeclaredMethod sees only members declared on that class, so the lookup is made on
        // BaseAdModule rather than IronSourceModule.
        Method dispatch = BaseAdModule.class.getDeclaredMethod("dispatchRequest", int.class, Object[].class);
        dispatch.setAccessible(true);
        // invoke spreads its varargs into dispatchRequest's two parameters, the code and one
        // Object[]; here that array holds an Object[] wrapping the three-string array, then true.
        dispatch.invoke(module, BaseAdModule.kRequestInit, new Object[] { new Object[] { new String[] { "ironsource", "appKey", "player" } }, true });
        dispatch.invoke(module, BaseAdModule.kRequestCacheBanner, new Object[0]);
        dispatch.invoke(module, BaseAdModule.kRequestShowBanner, new Object[] { false });
        for (ShadowBaseAdModule.Response response : ShadowBaseAdModule.responses)
            System.out.println("response " + response.code + ": " + Arrays.toString(response.arguments));
        // The banner view must have a parent after the show request, otherwise slot is null and
        // the calls below throw.
        ViewGroup slot = (ViewGroup) ADFBannerAdView.getBannerView().getParent();
        System.out.println("banner: child " + slot.indexOfChild(ADFBannerAdView.getBannerView()) + " of " + slot.getChildCount()
                + ", holding " + ADFBannerAdView.getBannerView().getChildAt(0).getClass().getSimpleName());

        // A tap on the screen, given to the activity in window coordinates, a quarter down the player view.
        long now = SystemClock.uptimeMillis();
        MotionEvent down = GameActivityTest.event(now, MotionEvent.ACTION_DOWN, 0, 0.5f, 0.25f);
        activity.dispatchTouchEvent(down);
        activity.dispatchTouchEvent(GameActivityTest.event(now + 16, MotionEvent.ACTION_UP, 0, 0.5f, 0.25f));
        activity.inputAgent.update(false);
        // Sample 1 is the down and sample 0 the later up of the same frame, and y reads back as
        // 0.75 rather than 0.25 because the agent counts it from the bottom, as GameActivityTest's
        // asserts show.
        System.out.println("tap at window (" + down.getX() + ", " + down.getY() + "): count " + activity.inputAgent.touchCount()
                + ", [fingerId, touchPhase, position_x, position_y] " + GameActivityTest.touch(activity.inputAgent, 0, 1)
                + " then " + GameActivityTest.touch(activity.inputAgent, 0, 0));
    }
}
