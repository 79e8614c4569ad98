/*
 * Stand-in for the Egret game engine's launcher (the engine and its runtime are not rebuilt). It
 * shows a plain placeholder for the game's surface, reports the loading stages to the activity's
 * progressCallback, and keeps what the app registers for the game script and what it delivers to
 * it, so that a test can play the game script and the engine.
 */
package org.egret.launcher.egret_android_launcher;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeLauncher {
    private static final String TAG = "NativeLauncher";
    private final NativeActivity activity;

    public int closeLoadingViewAutomatically;
    public int clearGameCache;
    public int logLevel;

    /** What the game script may call, by name. */
    public final Map<String, INativePlayer.INativeInterface> externalInterfaces = new HashMap<>();
    /** Each message delivered to the game script, as {name, message}. */
    public final List<String[]> gameMessages = new ArrayList<>();
    /** The token of each loadRuntime call, in order. */
    public final List<String> loadedTokens = new ArrayList<>();
    public boolean runtimeStarted;

    NativeLauncher(NativeActivity activity) {
        this.activity = activity;
    }

    public void initViews(FrameLayout rootLayout) {
        View gameView = new View(rootLayout.getContext());
        gameView.setBackgroundColor(Color.rgb(32, 96, 160));
        rootLayout.addView(gameView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void loadRuntime(String token) {
        Log.d(TAG, "loadRuntime");
        loadedTokens.add(token);
        reportStage("requestingRuntime", 0);
        reportStage("loadingRuntime", 50);
        reportStage("loadingGame", 100);
    }

    /**
     * showFPS is ignored in this stub; the Egret engine shows a frame-rate display when it is
     * true.
     */
    public void startRuntime(boolean showFPS) {
        runtimeStarted = true;
        reportStage("gameStarted", 100);
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        externalInterfaces.put(name, callback);
    }

    public void callExternalInterface(String name, String message) {
        Log.d(TAG, "to game script: " + name + " " + message);
        gameMessages.add(new String[]{name, message});
    }

    /** The engine's side: tells the activity a loading stage. */
    public void reportStage(String stage, int percent) {
        Log.d(TAG, "stage: " + stage);
        if (activity.progressCallback != null) {
            activity.progressCallback.onCallback(stage, percent);
        }
    }

    /** The game script's side: calls a registered name with a message. */
    public void callFromGameScript(String name, String message) {
        externalInterfaces.get(name).callback(message);
    }
}
