package com.mirotix.flutter_plugin_screen;

/**
 * Degrees as OrientationEventListener reports them, 0–359. The reverse pair bounds the band
 * handled as landscape, and the landscape pair bounds the band handled as reverse.
 */
public class OrientationThresholds {
    private int reverseStart = 230;
    private int reverseEnd = 310;
    private int portraitStart = 30;
    private int portraitEnd = 330;
    /**
     * Compared exclusively, so with portraitStart 30, angle 30 is portrait and 31 begins the next
     * band.
     */
    private int landscapeStart = 30;
    private int landscapeEnd = 95;

    public int getReverseEnd() {
        return reverseEnd;
    }

    public int getReverseStart() {
        return reverseStart;
    }

    public int getPortraitEnd() {
        return portraitEnd;
    }

    public int getPortraitStart() {
        return portraitStart;
    }


    public int getLandscapeEnd() {
        return landscapeEnd;
    }

    public int getLandscapeStart() {
        return landscapeStart;
    }

    public void setReverseEnd(int reverseEnd) {
        this.reverseEnd = reverseEnd;
    }

    public void setReverseStart(int reverseStart) {
        this.reverseStart = reverseStart;
    }

    public void setPortraitEnd(int portraitEnd) {
        this.portraitEnd = portraitEnd;
    }

    public void setPortraitStart(int portraitStart) {
        this.portraitStart = portraitStart;
    }

    public void setLandscapeEnd(int landscapeEnd) {
        this.landscapeEnd = landscapeEnd;
    }

    public void setLandscapeStart(int landscapeStart) {
        this.landscapeStart = landscapeStart;
    }
}
