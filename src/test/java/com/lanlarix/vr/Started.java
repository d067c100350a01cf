package com.lanlarix.vr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/** What a screen started, for the tests. */
public final class Started {

    /**
     * Takes the intents that the activity started since the last call and gives the class names
     * of the app's screens among them; the platform's permission requests are left out.
     */
    public static List<String> screens(Activity activity) {
        List<String> names = new ArrayList<>();
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null
                    && next.getComponent().getPackageName().equals(activity.getPackageName())) {
                names.add(next.getComponent().getClassName());
            }
        }
        return names;
    }

    private Started() {
    }
}
