/*
 * Stand-in for the IronSource (LevelPlay) SDK, which is not rebuilt here: only the members the ad
 * helper calls. Answers come on the main thread; with a blank app key nothing loads.
 */
package com.ironsource.mediationsdk.adunit.adapter.utility;

public class AdInfo {
}
