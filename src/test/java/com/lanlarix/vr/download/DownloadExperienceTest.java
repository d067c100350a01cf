/*
 * Drives the experience-download screen under Robolectric. start builds the screen from an intent
 * that carries an experience tag. storeLinkOpenedBy clicks the store button and reads back the
 * ACTION_VIEW intent it started. The rollercoaster test checks everything its tag selects: images,
 * colours, texts, store link and the back transition. The other tags are checked only for their
 * store link. The last test turns on activity checking, so an unresolvable link must start
 * nothing.
 */
package com.lanlarix.vr.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;

import com.lanlarix.vr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadExperienceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private DownloadExperience_ start(String tag) {
        // The tag travels in the generated builder's extra, the same "extraExperienceTag" that
        // Home's tiles set, so the screen is opened just as Home opens it.
        Intent intent = DownloadExperience_.intent(app).extraExperienceTag(tag).get();
        // setup runs the lifecycle through resume, so views are bound and filled before any assert
        // reads them.
        return Robolectric.buildActivity(DownloadExperience_.class, intent).setup().get();
    }

    private Uri storeLinkOpenedBy(DownloadExperience_ screen) {
        screen.btnGooglePlay.performClick();
        // Reading the next started activity also removes it from the shadow's queue, so each call
        // sees only the intents started since the previous one.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        return next.getData();
    }

    @Test
    public void rollercoaster_showsItsExperience_opensItsStoreLink_andGoesBack() {
        DownloadExperience_ screen = start("rollercoaster");
        int color = app.getColor(R.color.roller_color);
        assertEquals(R.mipmap.img_roller,
                shadowOf(screen.backgroundImg.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.btn_back_roller,
                shadowOf(screen.btnBack.getDrawable()).getCreatedFromResId());
        // The experience colour must reach four places: the root background, the colour strip
        // background (both as ColorDrawable) and the title's text colour.
        assertEquals(color, ((ColorDrawable) screen.rootLyt.getBackground()).getColor());
        assertEquals(color, ((ColorDrawable) screen.expColor.getBackground()).getColor());
        assertEquals(app.getString(R.string.app_info_roller_title), screen.txtTitle.getText().toString());
        assertEquals(app.getString(R.string.app_info_roller_desc), screen.txtDesc.getText().toString());
        assertEquals(color, screen.txtTitle.getCurrentTextColor());
        assertEquals(app.getString(R.string.app_info_go_store), screen.btnGooglePlay.getText().toString());

        assertEquals(Uri.parse(app.getString(R.string.app_link_fun)), storeLinkOpenedBy(screen));

        screen.btnBack.performClick();
        assertTrue(screen.isFinishing());
        // isFinishing alone doesn't prove the fade; the enter animation id recorded for the
        // pending transition does.
        assertEquals(R.anim.fade_in, shadowOf(screen).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void eachOtherTag_opensItsOwnStoreLink() {
        assertEquals(Uri.parse(app.getString(R.string.app_link_ocean)), storeLinkOpenedBy(start("ocean")));
        assertEquals(Uri.parse(app.getString(R.string.app_link_safari)), storeLinkOpenedBy(start("safari")));
        assertEquals(Uri.parse(app.getString(R.string.app_link_space)), storeLinkOpenedBy(start("space")));
    }

    @Test
    public void storeButton_withNoAppToOpenTheLink_doesNothing() {
        // With checkActivities on, starting an intent that no activity resolves throws, so this
        // test passes only if the click catches that: nothing is queued and the screen stays open.
        shadowOf(app).checkActivities(true);
        DownloadExperience_ screen = start("ocean");
        screen.btnGooglePlay.performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }
}
