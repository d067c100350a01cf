/*
 * Stand-in for the Unity engine's player (com.unity3d.player), which no package registry serves
 * and which is not rebuilt here. It holds only what the app calls: a plain view for the activity
 * it was made for, and UnitySendMessage, which logs each message (tag "Unity") and answers a
 * SceneManager message as the scene's script would, by calling the activity's onSceneLoaded.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.view.View;

public class UnityPlayer extends View {

    private static final String TAG = "Unity";

    /** The player made last; messages go to its activity. */
    private static UnityPlayer current;

    private final Activity activity;

    public UnityPlayer(Activity activity) {
        super(activity);
        this.activity = activity;
        current = this;
    }

    public View getView() {
        return this;
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + "(" + message + ")");
        if (current == null || !"SceneManager".equals(gameObject)) {
            return;
        }
        // The engine knows no app class, so it finds onSceneLoaded by name: 1 for an experience
        // scene, 0 for the empty scene.
        int scene = "goToEmptyScene".equals(method) ? 0 : 1;
        try {
            current.activity.getClass().getMethod("onSceneLoaded", int.class)
                    .invoke(current.activity, scene);
        } catch (ReflectiveOperationException e) {
            Log.w(TAG, "no onSceneLoaded(int) on " + current.activity, e);
        }
    }
}
