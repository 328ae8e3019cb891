package com.cocos.lib;

/**
 * Stand-in for the Cocos engine's CocosHelper: there is no game thread here, so
 * runOnGameThread runs the runnable at once on the calling thread.
 */
public class CocosHelper {

    public static void runOnGameThread(Runnable runnable) {
        // Exceptions thrown by the runnable propagate to the caller here, not on the engine's game
        // thread.
        runnable.run();
    }
}
