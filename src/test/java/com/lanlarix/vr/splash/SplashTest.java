/*
 * Tests the splash screen's permission flow and its timed move to Home. With camera and storage
 * granted it asks nothing and opens Home after two seconds. Otherwise it requests what is missing,
 * with code 2 for storage alone or 3 for both, and opens Home two seconds after the answer. When a
 * rationale should be shown, a snackbar explains first and its action makes the request (code 1
 * for camera alone). Dismissing the snackbar another way goes on to Home, and back leaves the
 * screen open.
 */
package com.lanlarix.vr.splash;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.lanlarix.vr.Started.screens;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.Snackbar;
import android.widget.TextView;

import com.lanlarix.vr.R;
import com.lanlarix.vr.home.Home_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Splash_ start() {
        return Robolectric.buildActivity(Splash_.class).setup().get();
    }

    private void assertHomeOpensAfterTwoSeconds(Splash_ splash) {
        // 1900 ms sees no screen, and 1100 ms more reaches 3000 ms, past the 2000 ms delay, so
        // Home must have opened by then.
        idleMainLooper(1900, MILLISECONDS);
        assertEquals(List.of(), screens(splash));
        idleMainLooper(1100, MILLISECONDS);
        assertEquals(List.of(Home_.class.getName()), screens(splash));
        assertTrue(splash.isFinishing());
    }

    private void rationaleFor(String... permissions) {
        for (String permission : permissions) {
            // The shadow package manager's flag makes shouldShowRequestPermissionRationale answer
            // true for that permission, which sends the screen down the snackbar path.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
    }

    @Test
    public void launcher_withBothPermissions_opensHomeAfterTwoSeconds() {
        shadowOf(app).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE);
        // This also checks the manifest: the package's launcher intent resolves to Splash_.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Splash_.class.getName(), launcher.getComponent().getClassName());
        Splash_ splash = Robolectric.buildActivity(Splash_.class, launcher).setup().get();
        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertHomeOpensAfterTwoSeconds(splash);
    }

    @Test
    public void noneGranted_requestsBothWithCode3_thenHomeAfterTheAnswer() {
        Splash_ splash = start();
        PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(3, request.requestCode);
        // assertArrayEquals is order-sensitive: storage must come first, then camera.
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, CAMERA}, request.requestedPermissions);
        // Five seconds with no answer starts nothing, so the two-second count only begins from the
        // result.
        idleMainLooper(5, SECONDS);
        assertEquals(List.of(), screens(splash));

        // Even with the first permission denied, the answer still leads on to Home.
        splash.onRequestPermissionsResult(3, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertHomeOpensAfterTwoSeconds(splash);
    }

    @Test
    public void onlyStorageMissing_requestsItWithCode2() {
        shadowOf(app).grantPermissions(CAMERA);
        PermissionsRequest request = shadowOf(start()).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
    }

    @Test
    public void cameraRationale_snackbarExplains_andItsActionAsksAgainWithCode1() {
        rationaleFor(CAMERA);
        Splash_ splash = start();
        // With a rationale, nothing is requested until the snackbar's action is pressed.
        assertNull(shadowOf(splash).getLastRequestedPermission());
        TextView text = splash.findViewById(R.id.snackbar_text);
        assertEquals(app.getString(R.string.why_camera_permission), text.getText().toString());
        // The snackbar text is allowed three lines so that the longer explanation fits.
        assertEquals(3, text.getMaxLines());

        TextView action = splash.findViewById(R.id.snackbar_action);
        assertEquals(app.getString(R.string.grant_permission), action.getText().toString());
        action.performClick();
        // The action asks only for the camera, with code 1, even though storage isn't granted
        // either, because only the camera has a rationale here.
        PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{CAMERA}, request.requestedPermissions);
        // Dismissed by its action: the screen waits for the answer.
        idleMainLooper(5, SECONDS);
        assertEquals(List.of(), screens(splash));
    }

    @Test
    public void snackbarDismissedWithoutItsAction_opensHome() {
        rationaleFor(CAMERA);
        Splash_ splash = start();
        idleMainLooper(5, SECONDS);
        assertEquals(List.of(), screens(splash));
        // A newer snackbar dismisses the rationale one.
        Snackbar.make(splash.rootView, "next", Snackbar.LENGTH_SHORT).show();
        // A dismissal other than by the action, here a newer snackbar replacing it, starts the
        // two-second route to Home.
        assertHomeOpensAfterTwoSeconds(splash);
    }

    @Test
    public void rationaleForBoth_showsOneMessageAndAsksBothWithCode3() {
        rationaleFor(CAMERA, WRITE_EXTERNAL_STORAGE);
        Splash_ splash = start();
        TextView text = splash.findViewById(R.id.snackbar_text);
        // With rationales for both permissions, one combined message replaces the camera-only
        // text.
        assertEquals(app.getString(R.string.more_permissions_needed), text.getText().toString());
        splash.findViewById(R.id.snackbar_action).performClick();
        // The action then asks for both at once, with code 3.
        assertEquals(3, shadowOf(splash).getLastRequestedPermission().requestCode);
    }

    @Test
    public void backDoesNothing() {
        shadowOf(app).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE);
        Splash_ splash = start();
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
    }
}
