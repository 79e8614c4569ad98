/*
 * Stand-in for the Egret launcher's progress callback (the engine is not rebuilt): it is told each
 * loading stage.
 */
package org.egret.launcher.egret_android_launcher;

public interface NativeCallback {
    void onCallback(String stage, int percent);
}
