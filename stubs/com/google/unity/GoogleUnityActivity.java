/*
 * Stand-in for the activity of Google's VR plug-in for Unity (com.google.unity), which no package
 * registry serves. It only makes the Unity player (itself a stand-in) for the activity and hands
 * it out.
 */
package com.google.unity;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

public class GoogleUnityActivity extends Activity {

    private UnityPlayer unityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unityPlayer = new UnityPlayer(this);
    }

    public UnityPlayer getUnityPlayer() {
        return unityPlayer;
    }
}
