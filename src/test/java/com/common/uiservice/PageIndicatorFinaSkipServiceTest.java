package com.common.uiservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norvenix.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageIndicatorFinaSkipServiceTest {

	/** The edge swipe: a dragged edge page moves the main tab once, after delayCount counted calls. */
	@Test
	public void edgeSwipeMovesTabOnceAfterDelayCount() {
		final StringBuilder sent = new StringBuilder();
		MainActivity.mainHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				sent.append(msg.what);
			}
		};
		PageIndicatorFinaSkipService s = new PageIndicatorFinaSkipService(2, 3);
		s.setStatus(2);
		s.next(2);
		s.next(2);
		s.setStatus(0);
		s.setStatus(1);
		s.next(1);
		s.next(2);
		s.next(2);
		s.setStatus(0);
		s.setStatus(1);
		s.previous(0, 5);
		s.previous(0, 0);
		s.previous(1, 0);
		s.previous(0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// Settling (2) never moves; on the last page the second counted call moves next, once; an
		// offset > 0 is not counted, and only the first page moves back.
		assertEquals("01", sent.toString());
	}
}
