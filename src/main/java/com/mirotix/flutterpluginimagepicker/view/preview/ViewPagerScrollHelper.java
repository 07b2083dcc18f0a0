/*
 * Puts a NoDurationScroller into a ViewPager by writing it, through reflection, into the pager's
 * private mScroller field. It also offers page changes that skip the animation when the jump is
 * more than one page.
 */
package com.mirotix.flutterpluginimagepicker.view.preview;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class ViewPagerScrollHelper {
	ViewPager viewPager;
	NoDurationScroller scroller;

	public ViewPagerScrollHelper(ViewPager viewPager) {
		this.viewPager = viewPager;
		initScroller();
	}


	private void initScroller() {
		scroller = new NoDurationScroller(viewPager.getContext());
		try {
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(viewPager, scroller);
		}
		catch (Exception e) {
			// If the lookup or write fails, the error is only printed: the pager keeps its own
			// scroller, and the zero-duration flag then has no effect on it.
			e.printStackTrace();
		}
	}

	public void setCurrentItem(int currentItem) {
		setCurrentItemSmooth(currentItem, true);
	}

	public NoDurationScroller getScroller() {
		return scroller;
	}

	public void setCurrentItemSmooth(int currentItem, boolean smoothScroll) {
		// A gap above one page scrolls with duration 0, and the flag is reset afterwards so later
		// scrolls animate.
		if (Math.abs(viewPager.getCurrentItem() - currentItem) > 1) {
			scroller.setZeroDuration (true);
			viewPager.setCurrentItem(currentItem, smoothScroll);
			scroller.setZeroDuration (false);
		} else {
			scroller.setZeroDuration (false);
			viewPager.setCurrentItem(currentItem, smoothScroll);
		}
	}
}
