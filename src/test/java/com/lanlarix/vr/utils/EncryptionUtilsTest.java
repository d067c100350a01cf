/*
 * Checks EncryptionUtils' round trip through the file "girovr" in the app's files directory. Text
 * written by saveEncryptedFile is returned unchanged by readEncryptedFile, while the stored bytes
 * keep the text's length but not its plain words. With no file, a read gives empty text, which
 * Home and the scanner treat as locked.
 */
package com.lanlarix.vr.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.TextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class EncryptionUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void savedText_readsBackTheSame_butIsNotStoredPlain() throws Exception {
        EncryptionUtils.saveEncryptedFile(app, "vrexpunlocked=yesitis");
        assertEquals("vrexpunlocked=yesitis", EncryptionUtils.readEncryptedFile(app));

        String stored = new String(Files.readAllBytes(new File(app.getFilesDir(), "girovr").toPath()));
        assertEquals("vrexpunlocked=yesitis".length(), stored.length());
        assertFalse(stored.contains("unlocked"));
    }

    @Test
    public void freshInstall_readsAsLocked() {
        assertTrue(TextUtils.isEmpty(EncryptionUtils.readEncryptedFile(app)));
    }
}
