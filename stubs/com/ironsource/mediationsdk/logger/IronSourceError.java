/*
 * Stand-in for the IronSource (LevelPlay) SDK, which is not rebuilt here: only the members the ad
 * helper calls. Answers come on the main thread; with a blank app key nothing loads.
 */
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    private final int code;
    private final String message;

    public IronSourceError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
