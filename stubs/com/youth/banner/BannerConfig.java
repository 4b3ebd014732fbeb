/* Replacement (stubs/) for the youth banner 1.x library, which no reachable registry serves: only the members the app calls. */
package com.youth.banner;

public class BannerConfig {
    /** Indicator styles. */
    public static final int CIRCLE_INDICATOR = 1;
    public static final int NUM_INDICATOR = 2;
    public static final int NUM_INDICATOR_TITLE = 3;
    public static final int CIRCLE_INDICATOR_TITLE = 4;
    public static final int CIRCLE_INDICATOR_TITLE_INSIDE = 5;
    /** Indicator gravity. */
    public static final int LEFT = 5;
    public static final int RIGHT = 7;
    /** Defaults. */
    public static final int TIME = 2000;
    public static final boolean IS_AUTO_PLAY = true;
}
