/*
 * Tests the highlights pager, which has two pages. Back is consumed without closing the screen.
 * Dragging from the last page towards a next page closes it. A drag on the first page, or back to
 * it, only turns the page.
 */
package com.ixribex.mblstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HighlightsActivityTest {

	private static void drag(ViewPager pager, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		// One touch down at y = 100, five moves 10 ms apart covering equal fifths of the way, and
		// a lift at 60 ms.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		for (int i = 1; i <= 5; i++) {
			float x = fromX + (toX - fromX) * i / 5;
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, 100, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	@Test
	public void pagesTheHighlightsAndClosesWhenDraggedOnTheLastPage() {
		HighlightsActivity activity = Robolectric.setupActivity(HighlightsActivity.class);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpagerLayout);
		assertEquals(2, pager.getAdapter().getCount());

		// The key event returns true, so Back is consumed, and the screen stays open.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(activity.isFinishing());

		// A leftward drag on the first page moves to the second page without closing.
		drag(pager, 200, 20);
		assertFalse(activity.isFinishing());

		for (float toX : new float[] { 200, 20 }) {
			activity = Robolectric.setupActivity(HighlightsActivity.class);
			pager = (ViewPager) activity.findViewById(R.id.viewpagerLayout);
			pager.setCurrentItem(1, false);
			// Each drag covers 180 px: 20 to 200 drags right, and 200 to 20 drags left.
			drag(pager, 220 - toX, toX);
			// back to the first page, or past the last
			assertEquals(toX == 20, activity.isFinishing());
		}
	}
}
