/*
 * Stand-in for the Egret launcher's activity (the engine is not rebuilt): it holds the launcher,
 * ready before the subclass's onCreate body runs, and the progressCallback the subclass sets.
 */
package org.egret.launcher.egret_android_launcher;

import android.app.Activity;

public class NativeActivity extends Activity {
    public NativeLauncher launcher = new NativeLauncher(this);
    protected NativeCallback progressCallback;
}
