/*
 * Holds the three angle bands OrientationController uses to classify sensor readings; the setters
 * accept any values. With the defaults, portrait covers 330–359 and 0–30, reverse landscape 31–94
 * and landscape 230–310. Angles 95–229 and 311–329 fall in no band, so the controller keeps its
 * current state there.
 */
package com.mirotix.flutter_plugin_screen;

/**
 * Degrees as OrientationEventListener reports them, 0–359. Portrait wraps past 359, from
 * portraitMin to portraitMax.
 */
public class OrientationThresholds {
    /**
     * Both landscape bounds are compared inclusively.
     */
    private int landscapeMin = 230;
    private int landscapeMax = 310;
    private int portraitMax = 30;
    private int portraitMin = 330;
    /**
     * Compared exclusively, so with portraitMax 30, angle 30 is portrait and 31 begins the reverse
     * band.
     */
    private int reverseMin = 30;
    /**
     * Exclusive like reverseMin, so the default reverse band ends at 94.
     */
    private int reverseMax = 95;

    public int getLandscapeMax() {
        return landscapeMax;
    }

    public int getLandscapeMin() {
        return landscapeMin;
    }

    public int getPortraitMin() {
        return portraitMin;
    }

    public int getPortraitMax() {
        return portraitMax;
    }


    public int getReverseMax() {
        return reverseMax;
    }

    public int getReverseMin() {
        return reverseMin;
    }

    public void setLandscapeMax(int landscapeMax) {
        this.landscapeMax = landscapeMax;
    }

    public void setLandscapeMin(int landscapeMin) {
        this.landscapeMin = landscapeMin;
    }

    public void setPortraitMin(int portraitMin) {
        this.portraitMin = portraitMin;
    }

    public void setPortraitMax(int portraitMax) {
        this.portraitMax = portraitMax;
    }

    public void setReverseMax(int reverseMax) {
        this.reverseMax = reverseMax;
    }

    public void setReverseMin(int reverseMin) {
        this.reverseMin = reverseMin;
    }
}
