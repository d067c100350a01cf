package com.lanlarix.vr.vr;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

public class UnityMessages {

    /*
    *   This is the communication bridge between Unity and Android.
    *   We send messages to Unity to make it behave accordingly
    * */

    // Send Message to Unity to switch to "Stereo Mode"
    public static void changeToStereoMode() {
        // Unity routes each call to the method of that name on the named GameObject, so both
        // strings must match the Unity side exactly.
        UnityPlayer.UnitySendMessage("Native", "changeToStereoMode", "");
    }

    // Send Message to Unity to switch to "360 Mode"
    public static void changeto360() {
        UnityPlayer.UnitySendMessage("Native", "changeTo360", "");
    }

    // Send Message to Unity to load experience scene
    public static void loadExperienceScene(Activity activity) {
        // The package name is tested by substring in this order, so a name holding several
        // keywords loads the first match. A name holding none sends no message.
        if(activity.getPackageName().contains("rollercoaster")) {
            UnityPlayer.UnitySendMessage("SceneManager", "goToRollercoaster", "");
        }
        else if(activity.getPackageName().contains("safari")) {
            UnityPlayer.UnitySendMessage("SceneManager", "goToSafari", "");
        }
        else if(activity.getPackageName().contains("ocean")) {
            UnityPlayer.UnitySendMessage("SceneManager", "goToOcean", "");
        }
        else if(activity.getPackageName().contains("space")) {
            UnityPlayer.UnitySendMessage("SceneManager", "goToSpace", "");
        }


    }

    // Send Message to Unity to load empty scene
    public static void loadEmpty() {
        UnityPlayer.UnitySendMessage("SceneManager", "goToEmptyScene", "");
    }

}
