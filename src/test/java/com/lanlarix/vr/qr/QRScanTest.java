/*
 * Tests the QR scanner screen. start grants camera and storage so that no permission request gets
 * in the way. scanned wraps a text in a zxing Result so that tests can call handleResult directly,
 * with no camera. The tests cover the scanner view in content_frame and its camera lifecycle, and
 * a wrong text leaving the app locked. They also cover the unlock code saving
 * "vrexpunlocked=yesitis" and reopening Home two seconds later, both back paths, a back press
 * inside that delay, and the web-unlock link.
 */
package com.lanlarix.vr.qr;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.lanlarix.vr.Started.screens;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.lanlarix.vr.R;
import com.lanlarix.vr.home.Home_;
import com.lanlarix.vr.utils.EncryptionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

@RunWith(RobolectricTestRunner.class)
public class QRScanTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private QRScan_ start() {
        shadowOf(app).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(QRScan_.class).setup().get();
    }

    private static Result scanned(String text) {
        return new Result(text, null, null, BarcodeFormat.QR_CODE);
    }

    @Test
    public void scannerWithTheAppsViewFinderFillsContentFrame_andFollowsResumeAndPause()
            throws InterruptedException {
        // Built without granted permissions, the screen asks for both with code 3, the same code
        // the splash screen uses for both at once.
        ActivityController<QRScan_> controller = Robolectric.buildActivity(QRScan_.class).setup();
        assertEquals(3, shadowOf(controller.get()).getLastRequestedPermission().requestCode);
        ViewGroup frame = controller.get().findViewById(R.id.content_frame);
        // At first the scanner is the frame's only child; its preview and view finder arrive only
        // once a camera opens.
        assertEquals(1, frame.getChildCount());
        ZXingScannerView scanner = (ZXingScannerView) frame.getChildAt(0);
        // With no camera, resume and pause go through with nothing to show.
        controller.pause();
        idleMainLooper();

        // With one, the camera opens on the scanner's own thread, which then adds the preview and
        // the view finder.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // Registering camera info for id 0 gives Camera.open a camera to return on this resume.
        controller.resume();
        // The camera opens off the main thread, so the loop sleeps 10 ms and drains the main
        // looper until the scanner has two children. It gives up after 200 rounds, about 2 s, and
        // the assert below then fails.
        for (int i = 0; i < 200 && scanner.getChildCount() < 2; i++) {
            Thread.sleep(10);
            idleMainLooper();
        }
        // Index 1 is the view finder, added after the preview at index 0, and it must be the app's
        // CustomViewFinderView.
        assertTrue(scanner.getChildAt(1) instanceof CustomViewFinderView);
        controller.pause();
        idleMainLooper();
    }

    @Test
    public void otherText_keepsTheAppLocked() {
        QRScan_ scan = start();
        scan.handleResult(scanned("not the code"));
        // Three seconds is past the two-second unlock delay, so a wrongly started Home would
        // already show up here.
        idleMainLooper(3, SECONDS);
        assertEquals(View.VISIBLE, scan.textScanCode.getVisibility());
        // A fresh install reads as empty text, so empty here means nothing was saved.
        assertTrue(TextUtils.isEmpty(EncryptionUtils.readEncryptedFile(app)));
        assertEquals(List.of(), screens(scan));
    }

    @Test
    public void unlockCode_savesTheUnlockState_andOpensHomeWithPlayAfterTwoSeconds() {
        QRScan_ scan = start();
        // The unlock code is the qr_code_text string resource. The detected image and the hidden
        // hint follow at once, before any delay.
        scan.handleResult(scanned(app.getString(R.string.qr_code_text)));
        assertEquals(R.drawable.scan_qr_detected,
                shadowOf(scan.imgScan.getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, scan.textScanCode.getVisibility());
        // The unlock state is written during handleResult itself, not after the delay.
        assertEquals("vrexpunlocked=yesitis", EncryptionUtils.readEncryptedFile(app));
        // Only the first match unlocks; a second one just resumes the preview.
        scan.handleResult(scanned(app.getString(R.string.qr_code_text)));

        // 1900 ms and then 200 ms more bracket the 2000 ms delay: no screen at 1.9 s, and Home by
        // 2.1 s.
        idleMainLooper(1900, MILLISECONDS);
        assertEquals(List.of(), screens(scan));
        idleMainLooper(200, MILLISECONDS);
        assertEquals(List.of(Home_.class.getName()), screens(scan));
        assertTrue(scan.isFinishing());

        // A Home built afterwards reads the saved state and shows Play, which ties the scanner to
        // Home's unlock check.
        Home_ home = Robolectric.buildActivity(Home_.class).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.btnPlay).getVisibility());
    }

    @Test
    public void backButtonAndSystemBack_openHome() {
        QRScan_ scan = start();
        scan.findViewById(R.id.rlBack).performClick();
        assertEquals(List.of(Home_.class.getName()), screens(scan));
        assertTrue(scan.isFinishing());

        // A second screen is needed because the first one is already finishing.
        QRScan_ other = start();
        other.onBackPressed();
        assertEquals(List.of(Home_.class.getName()), screens(other));
        assertTrue(other.isFinishing());
    }

    @Test
    public void unlockCode_thenBackWithinTheDelay_opensHomeOnce() {
        QRScan_ scan = start();
        scan.handleResult(scanned(app.getString(R.string.qr_code_text)));
        // Back during the delay opens Home at once. The unlock's pending navigation must not add a
        // second Home, so exactly one screen is started after idling past the delay.
        scan.onBackPressed();
        idleMainLooper(3, SECONDS);
        assertEquals(List.of(Home_.class.getName()), screens(scan));
    }

    @Test
    public void unlockFromWeb_opensTheWebPage() {
        QRScan_ scan = start();
        scan.findViewById(R.id.textUnlockFromWeb).performClick();
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // The web link is the app_link string resource, opened with ACTION_VIEW.
        assertEquals(Uri.parse(app.getString(R.string.app_link)), next.getData());
    }
}
