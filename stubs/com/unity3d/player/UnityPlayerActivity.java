package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's player activity (the Unity engine is not part of this program): a plain
 * Activity, so the game shell's own activity runs without the engine.
 */
public class UnityPlayerActivity extends Activity {
}
