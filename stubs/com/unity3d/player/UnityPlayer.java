// Stand-in for Unity's player class, which the Unity engine hands the plug-in at run time.
// It holds only what the plug-in reads: the activity that Unity runs in, set by the host.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
