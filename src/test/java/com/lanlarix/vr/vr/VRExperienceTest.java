/*
 * Tests the VR screen together with the Unity player, which logs each UnitySendMessage under the
 * tag "Unity". The player answers SceneManager messages by calling the activity's onSceneLoaded,
 * with 1 for an experience scene and 0 for the empty scene. unityMessages reads those logs back to
 * check the order of messages. idleUntil moves the looper to fixed times to check that the overlay
 * buttons hide three seconds after a scene load or after a tap shows them. The last tests cover
 * the mode buttons and the faded close.
 */
package com.lanlarix.vr.vr;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.os.SystemClock;
import android.view.View;

import com.lanlarix.vr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VRExperienceTest {

    private VRExperience_ start() {
        return Robolectric.buildActivity(VRExperience_.class).setup().get();
    }

    /** The messages that reached the Unity player, in order. */
    private static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        // The log keeps entries in the order they were written, so index 0 is always the scene
        // load sent at start.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Runs the main looper up to that uptime; a running view animation moves the clock too. */
    private static void idleUntil(long uptimeMillis) {
        // The target is an absolute uptime because idling and running animations both move the
        // clock. Math.max turns an already-passed target into zero: a target of 2900 ms with the
        // clock at 3000 idles 0 ms instead of a negative time.
        idleMainLooper(Math.max(0, uptimeMillis - SystemClock.uptimeMillis()), MILLISECONDS);
    }

    private static void assertShown(int visibility, View... views) {
        for (View view : views) {
            assertEquals(visibility, view.getVisibility());
        }
    }

    @Test
    public void opens_withTheUnityView_only360_andLoadsTheSpaceScene() {
        VRExperience_ vr = start();
        assertEquals(1, vr.customUnityContent.getChildCount());
        assertSame(vr.getUnityPlayer().getView(), vr.customUnityContent.getChildAt(0));
        assertShown(View.VISIBLE, vr.btn360);
        assertShown(View.GONE, vr.btnCardboard);
        // Start sends exactly one message, the space scene load. The player answers it
        // synchronously with onSceneLoaded(1), so loading is already hidden once setup returns.
        assertEquals(List.of("SceneManager.goToSpace()"), unityMessages());
    }

    @Test
    public void sceneLoaded_hidesLoading_andTheOverlayFadesOutThreeSecondsLater() {
        VRExperience_ vr = start();
        // The scene loaded during setup, so the current uptime is the moment the three-second
        // count starts from.
        long loaded = SystemClock.uptimeMillis();
        assertShown(View.GONE, vr.loadingLayout);
        // At 2.9 s the buttons still show; one more second passes 3 s, and by then all three are
        // gone.
        idleUntil(loaded + 2900);
        assertShown(View.VISIBLE, vr.btnBack, vr.btn360);
        idleMainLooper(1, SECONDS);
        assertShown(View.GONE, vr.btnBack, vr.btn360, vr.btnCardboard);
    }

    @Test
    public void emptyScene_changesNothing() {
        VRExperience_ vr = start();
        // Loading is forced visible so that any effect of the empty scene would be visible.
        vr.loadingLayout.setVisibility(View.VISIBLE);
        // loadEmpty sends goToEmptyScene, which is answered with onSceneLoaded(0) and must leave
        // loading untouched.
        UnityMessages.loadEmpty();
        idleMainLooper(5, SECONDS);
        assertEquals("SceneManager.goToEmptyScene()", unityMessages().get(1));
        assertShown(View.VISIBLE, vr.loadingLayout);
    }

    @Test
    public void overlayTap_showsHiddenButtonsForThreeSeconds_andHidesShownOnesAtOnce() {
        VRExperience_ vr = start();
        // Four seconds after the load, the first hide has already happened.
        idleMainLooper(4, SECONDS);
        assertShown(View.GONE, vr.btnBack, vr.btn360);

        long tapped = SystemClock.uptimeMillis();
        // A tap while the buttons are hidden shows back and 360 and counts three seconds from the
        // tap, not from the load.
        vr.btnsOverlay.performClick();
        idleMainLooper();
        assertShown(View.VISIBLE, vr.btnBack, vr.btn360);
        idleUntil(tapped + 2900);
        assertShown(View.VISIBLE, vr.btnBack, vr.btn360);
        idleMainLooper(1, SECONDS);
        assertShown(View.GONE, vr.btnBack, vr.btn360);

        vr.btnsOverlay.performClick();
        idleMainLooper();
        assertShown(View.VISIBLE, vr.btnBack);
        // A second tap while the buttons are shown hides them at once rather than waiting out the
        // three seconds.
        vr.btnsOverlay.performClick();
        idleMainLooper(1, SECONDS);
        assertShown(View.GONE, vr.btnBack, vr.btn360);
    }

    @Test
    public void modeButtons_switchModeAndOfferTheOther() {
        VRExperience_ vr = start();
        vr.btn360.performClick();
        // Index 1 follows the start's scene load. Each mode button sends its mode and swaps which
        // of the two buttons is shown.
        assertEquals("Native.changeTo360()", unityMessages().get(1));
        assertShown(View.VISIBLE, vr.btnCardboard);
        assertShown(View.GONE, vr.btn360);

        vr.btnCardboard.performClick();
        assertEquals("Native.changeToStereoMode()", unityMessages().get(2));
        assertShown(View.VISIBLE, vr.btn360);
        assertShown(View.GONE, vr.btnCardboard);
    }

    @Test
    public void back_closesTheScreenWithTheFade() {
        VRExperience_ vr = start();
        vr.btnBack.performClick();
        assertTrue(vr.isFinishing());
        assertEquals(R.anim.fade_in, shadowOf(vr).getPendingTransitionEnterAnimationResourceId());
    }
}
