/*
 * Checks Home's two states, chosen from the encrypted unlock file. With no file, or with any text
 * other than "vrexpunlocked=yesitis", only Scan QR shows; with that exact text only Play shows.
 * Each test writes the file through EncryptionUtils before building the activity, because the
 * state is read when the screen is built. The tests also check that the three tiles are squares a
 * third of the window wide, and that each button and tile starts the right screen.
 */
package com.lanlarix.vr.home;

import static com.lanlarix.vr.Started.screens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.lanlarix.vr.download.DownloadExperience_;
import com.lanlarix.vr.qr.QRScan_;
import com.lanlarix.vr.utils.EncryptionUtils;
import com.lanlarix.vr.vr.VRExperience_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Home_ start() {
        return Robolectric.buildActivity(Home_.class).setup().get();
    }

    @Test
    public void locked_showsScanQrAndSquareTilesOfAThirdOfTheWidth() {
        Home_ home = start();
        assertEquals(View.VISIBLE, home.btnScanQR.getVisibility());
        assertEquals(View.GONE, home.btnPlay.getVisibility());

        // Layout runs on the main looper, so it is idled before sizes are read. The check that the
        // third is above zero stops a zero-width window from passing trivially, since 0 / 3 is 0.
        idleMainLooper();
        int third = home.getWindow().getDecorView().getWidth() / 3;
        assertTrue(third > 0);
        for (View tile : new View[]{home.exp1Layout, home.exp2Layout, home.exp3Layout}) {
            assertEquals(third, tile.getWidth());
            assertEquals(third, tile.getHeight());
        }
    }

    @Test
    public void anotherUnlockText_staysLocked() {
        // A text with the right key but another value still counts as locked, so the check is for
        // the whole string.
        EncryptionUtils.saveEncryptedFile(app, "vrexpunlocked=no");
        Home_ home = start();
        assertEquals(View.VISIBLE, home.btnScanQR.getVisibility());
        assertEquals(View.GONE, home.btnPlay.getVisibility());
    }

    @Test
    public void unlocked_showsPlay_whichOpensTheVrScreen() {
        EncryptionUtils.saveEncryptedFile(app, "vrexpunlocked=yesitis");
        Home_ home = start();
        assertEquals(View.VISIBLE, home.btnPlay.getVisibility());
        assertEquals(View.GONE, home.btnScanQR.getVisibility());

        home.btnPlay.performClick();
        // screens drains the started intents and keeps only the app's own, so the list must hold
        // exactly the VR screen.
        assertEquals(List.of(VRExperience_.class.getName()), screens(home));
    }

    @Test
    public void scanQr_opensTheScannerAndFinishes() {
        Home_ home = start();
        home.btnScanQR.performClick();
        assertEquals(List.of(QRScan_.class.getName()), screens(home));
        // Scan QR also finishes Home; the scanner later opens a new Home instead of returning to
        // this one.
        assertTrue(home.isFinishing());
    }

    @Test
    public void eachTile_opensItsExperience() {
        Home_ home = start();
        View[] tiles = {home.exp1Layout, home.exp2Layout, home.exp3Layout};
        String[] tags = {"ocean", "safari", "rollercoaster"};
        for (int i = 0; i < tiles.length; i++) {
            tiles[i].performClick();
            // Each click queues exactly one intent, which is read at once, so the loop pairs tile
            // i with tag i: tile 1 with ocean, tile 2 with safari, tile 3 with rollercoaster.
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(DownloadExperience_.class.getName(), next.getComponent().getClassName());
            assertEquals(tags[i], next.getStringExtra("extraExperienceTag"));
        }
    }
}
