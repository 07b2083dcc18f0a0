/*
 * Holds the mutable angle bands, in degrees from the orientation sensor, that OrientationLock uses
 * to tell portrait, landscape and reverse landscape apart; setters accept any value without
 * checks.
 */
package com.mirotix.wjs.common.display;

public class OrientationThresholds {

    /**
     * 以竖着拿手机竖屏为0度
     * 横着拿手机横屏为270度
     */
    private int landscapeMax = 310; //最大角度

    /**
     * Landscape matches from this value up to landscapeMax inclusive, 230 to 310 by default.
     */
    private int landscapeMin = 230; //过度的最小角度

    /**
     * Portrait wraps around zero: angles at or above this value, or from 0 up to portraitMax.
     */
    private int portraitMin = 330; //最小角度

    private int portraitMax = 30; //过度的最大角度

    /**
     * Reverse bounds are exclusive, so with these defaults only 31 to 94 match.
     */
    private int reverseMin = 30; //过度的最小角度

    private int reverseMax = 95; //最大角度

    public int getLandscapeMax() {
        return landscapeMax;
    }

    public void setLandscapeMax(int landscapeMax) {
        this.landscapeMax = landscapeMax;
    }


    public int getLandscapeMin() {
        return landscapeMin;
    }

    public void setLandscapeMin(int landscapeMin) {
        this.landscapeMin = landscapeMin;
    }

    public int getPortraitMin() {
        return portraitMin;
    }

    public void setPortraitMin(int portraitMin) {
        this.portraitMin = portraitMin;
    }

    public int getPortraitMax() {
        return portraitMax;
    }

    public void setPortraitMax(int portraitMax) {
        this.portraitMax = portraitMax;
    }

    public int getReverseMax() {
        return reverseMax;
    }

    public void setReverseMax(int reverseMax) {
        this.reverseMax = reverseMax;
    }

    public int getReverseMin() {
        return reverseMin;
    }

    public void setReverseMin(int reverseMin) {
        this.reverseMin = reverseMin;
    }
}
