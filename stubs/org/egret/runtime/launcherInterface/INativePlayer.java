/*
 * Stand-in for the Egret game engine's player interface (the engine is not rebuilt): the callback
 * type through which the game script calls a name the app registered.
 */
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    interface INativeInterface {
        void callback(String message);
    }
}
