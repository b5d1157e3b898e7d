/*
 * Tests UnityPlayerLifecycleActivity through the static Lifecycle state it shares with the game.
 * Before each test, a fresh LifecycleActors holding one RecordingActor is installed, and the
 * activity is built and set up, which makes it Lifecycle.gActivity. Actors get no lifecycle
 * callbacks until awake is called and the main looper idled; after that, every actor present gets
 * each callback. The touch test dispatches events built from shares of the player view and reads
 * InputAgent's private fields back by reflection after each update.
 */
package com.welletec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import com.welletec.android.modules.ADFBannerAdView;
import com.welletec.gametech.activity.Lifecycle;
import com.welletec.gametech.activity.lifecycle.DefaultLifecycleActor;
import com.welletec.gametech.activity.lifecycle.LifecycleActors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * Records the name of each lifecycle callback in order; its onBackPressed answer, takesBack,
     * decides whether back is consumed.
     */
    static class RecordingActor extends DefaultLifecycleActor {
        final List<String> events = new ArrayList<>();
        boolean takesBack;

        @Override public void onCreate(android.os.Bundle savedInstanceState) { events.add("create"); }
        @Override public void onStart() { events.add("start"); }
        @Override public void onResume() { events.add("resume"); }
        @Override public void onPause() { events.add("pause"); }
        @Override public void onStop() { events.add("stop"); }
        @Override public void onDestroy() { events.add("destroy"); }
        @Override public boolean onBackPressed() { return takesBack; }
    }

    private final RecordingActor actor = new RecordingActor();
    private ActivityController<UnityPlayerLifecycleActivity> controller;
    private UnityPlayerLifecycleActivity activity;

    @Before
    public void startGameActivity() {
        // gActors is static, so a new list keeps actors of earlier tests from receiving this
        // test's events.
        Lifecycle.gActors = new LifecycleActors();
        Lifecycle.gActors.addActor(actor);
        controller = Robolectric.buildActivity(UnityPlayerLifecycleActivity.class).setup();
        activity = controller.get();
    }

    private void awake() {
        activity.awake();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eventsWaitForAwakeThenReachEveryActorUntilDestroy() {
        assertSame(activity, Lifecycle.gActivity);
        assertTrue(actor.events.isEmpty());
        awake();
        // The create, start and resume that setup ran earlier reach the actor only now.
        assertEquals(Arrays.asList("create", "start", "resume"), actor.events);

        RecordingActor later = new RecordingActor();
        Lifecycle.gActors.addActor(later);
        // An actor added after awake gets only the events from then on, with no replay of create,
        // start or resume.
        controller.pause().resume();
        assertEquals(Arrays.asList("pause", "resume"), later.events);

        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("pause", "resume", "pause", "stop", "destroy"), later.events);
        assertNull(Lifecycle.gActivity);
        assertNull(Lifecycle.gContentView);
    }

    @Test
    public void backIsConsumedOnlyWhenAnActorTakesIt() {
        actor.takesBack = true;
        // Before awake the actor's answer does not count, so back finishes the activity even
        // though takesBack is true.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        activity = Robolectric.buildActivity(UnityPlayerLifecycleActivity.class).setup().get();
        awake();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        actor.takesBack = false;
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * A touch event as the screen gives it to the activity: each pointer's id, then its x and y
     * as shares of the player view's width and height, moved by the view's offset in the window.
     */
    static MotionEvent event(long time, int action, float... idXY) {
        // The player view is the content view's first child; its window offset is added as a real
        // touch would have it.
        View player = ((ViewGroup) Lifecycle.gContentView).getChildAt(0);
        int[] offset = new int[2];
        player.getLocationInWindow(offset);
        // idXY is read in triplets of id, x share and y share, and entries past the last full
        // triplet are ignored; 7, 0.25f, 0.25f gives one pointer with id 7.
        int count = idXY.length / 3;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = (int) idXY[3 * i];
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = offset[0] + idXY[3 * i + 1] * player.getWidth();
            coords[i].y = offset[1] + idXY[3 * i + 2] * player.getHeight();
        }
        return MotionEvent.obtain(0, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Reads a private agent field by name, so renaming that field breaks these tests.
     */
    private static Object exposed(InputAgent agent, String name) throws Exception {
        Field field = InputAgent.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(agent);
    }

    /** Reads sample si of touch ti as the game does (0 is the latest): finger id, phase, x, y. */
    static List<Object> touch(InputAgent agent, int ti, int si) throws Exception {
        agent.readTouch(ti, si);
        return Arrays.asList(exposed(agent, "fingerId"), exposed(agent, "touchPhase"),
                exposed(agent, "position_x"), exposed(agent, "position_y"));
    }

    @Test
    public void touchesOfTheScreenReadBackOncePerFrame() throws Exception {
        InputAgent agent = activity.inputAgent;

        // Pointer id 7 reads back as fingerId 0, and y 0.25 from the top as 0.75, since y is
        // counted from the bottom; phase 0 marks the down.
        activity.dispatchTouchEvent(event(0, MotionEvent.ACTION_DOWN, 7, 0.25f, 0.25f));
        agent.update(false);
        assertEquals(1, agent.touchCount());
        assertEquals(Arrays.asList(0, 0, 0.25f, 0.75f), touch(agent, 0, 0));

        activity.dispatchTouchEvent(event(8, MotionEvent.ACTION_MOVE, 7, 0.25f, 0.5f));
        activity.dispatchTouchEvent(event(16, MotionEvent.ACTION_UP, 7, 0.5f, 0.5f));
        agent.update(false);
        assertEquals(1, agent.backTouchCount(0));
        // Move and up fell in one frame, so both are kept: sample 0 is the up with phase 3, sample
        // 1 the move with phase 1.
        assertEquals(Arrays.asList(0, 3, 0.5f, 0.5f), touch(agent, 0, 0));
        assertEquals(Arrays.asList(0, 1, 0.25f, 0.5f), touch(agent, 0, 1));
        agent.update(true);
        assertEquals(0, agent.touchCount());

        activity.dispatchTouchEvent(event(32, MotionEvent.ACTION_DOWN, 3, 0, 0));
        // Pointer index 1 is shifted into the action, so this is id 9 going down while id 3 stays;
        // it reads back as touch 1 with fingerId 1.
        activity.dispatchTouchEvent(event(33, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 3, 0, 0, 9, 0.75f, 0.75f));
        agent.update(true);
        assertEquals(2, agent.touchCount());
        assertEquals(Arrays.asList(1, 0, 0.75f, 0.25f), touch(agent, 1, 0));

        activity.dispatchTouchEvent(event(48, MotionEvent.ACTION_MOVE, 3, 0.125f, 0.125f, 9, 0.875f, 0.875f));
        agent.update(true);
        assertEquals(Arrays.asList(0, 1, 0.125f, 0.875f), touch(agent, 0, 0));
        assertEquals(Arrays.asList(1, 1, 0.875f, 0.125f), touch(agent, 1, 0));
        // 0.015 matches 48 − 33 ms in seconds, the gap between touch 1's pointer-down and this
        // move.
        assertEquals(0.015f, (float) exposed(agent, "deltaTime"), 1e-6f);

        // With no new event the touch stays at its last position with phase 2.
        agent.update(true);
        assertEquals(Arrays.asList(1, 2, 0.875f, 0.125f), touch(agent, 1, 0));

        // A cancel ends every pointer with phase 4.
        activity.dispatchTouchEvent(event(64, MotionEvent.ACTION_CANCEL, 3, 0.125f, 0.125f, 9, 0.875f, 0.875f));
        agent.update(true);
        assertEquals(4, touch(agent, 0, 0).get(1));
        assertEquals(4, touch(agent, 1, 0).get(1));
    }

    @Test
    public void bannerShowsAtTheBottomMovesToTheTopWithItsSpacerAndHides() {
        LinearLayout slot = (LinearLayout) ((ViewGroup) Lifecycle.gContentView).getChildAt(1);
        View banner = ADFBannerAdView.getBannerView();
        View placeholder = slot.getChildAt(0);

        // Showing puts the banner after the placeholder with a Space after it.
        ADFBannerAdView.showBannerView();
        assertEquals(Arrays.asList(placeholder, banner), Arrays.asList(slot.getChildAt(0), slot.getChildAt(1)));
        assertTrue(slot.getChildAt(2) instanceof Space);

        // Moving it to the top keeps three children: the Space first, then the banner, then the
        // placeholder.
        ADFBannerAdView.setBannerPosition(true);
        assertEquals(3, slot.getChildCount());
        assertTrue(slot.getChildAt(0) instanceof Space);
        assertEquals(Arrays.asList(banner, placeholder), Arrays.asList(slot.getChildAt(1), slot.getChildAt(2)));

        // Hiding takes away the banner and the Space, leaving the placeholder alone.
        ADFBannerAdView.hideBannerView();
        assertEquals(1, slot.getChildCount());
        assertSame(placeholder, slot.getChildAt(0));
    }
}
