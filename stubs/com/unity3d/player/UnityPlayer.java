// Stand-in for the Unity engine's player view, which can't be had here. It draws nothing; it
// keeps the activity that created it and logs the messages sent to the game's C# side.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    public static void UnitySendMessage(String gameObject, String method, String arg) {
        Log.i("Unity", "UnitySendMessage " + gameObject + "." + method + "(" + arg + ")");
    }

    /**
     * Empty here, whereas Unity's player pauses the engine.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void quit() {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }
}
