/*
 * ViewPager that gets a NoDurationScroller installed through ViewPagerScrollHelper. It uses that
 * scroller to make jumps of more than one page instant, while moves to a neighbouring page still
 * animate. Its touch handlers absorb IllegalArgumentException, and dispatch also absorbs
 * ArrayIndexOutOfBoundsException, reporting the event as not consumed.
 */
package com.mirotix.flutterpluginimagepicker.view.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class PreviewViewPager extends ViewPager {

    private ViewPagerScrollHelper helper;

    public PreviewViewPager(Context context) {
        super(context);
        // Created after super() so the helper replaces the scroller the base pager has already set
        // up; both constructors must do this.
        helper = new ViewPagerScrollHelper(this);
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public PreviewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = new ViewPagerScrollHelper(this);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        NoDurationScroller scroller = helper.getScroller();
        // Going from page 0 to 3 gives a gap of 3, so the scroll starts with duration 0 and lands
        // at once; the flag is then cleared so later swipes animate. Going from 2 to 3 gives a gap
        // of 1, so the scroll animates normally.
        if (Math.abs(getCurrentItem() - item) > 1) {
            scroller.setZeroDuration (true);
            super.setCurrentItem(item, smoothScroll);
            scroller.setZeroDuration (false);
        } else {
            scroller.setZeroDuration (false);
            super.setCurrentItem(item, smoothScroll);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // The exception is printed and the event is reported as unhandled rather than
            // propagated.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            return super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            // Both exception types are dropped without logging.
            return false;
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }
}
