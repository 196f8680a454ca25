/*
 * Opens the recently watched screen directly and finds the history rows of courseware 21 and 31 by
 * the entity each row tags on its title view. It checks that each row's read button shows a
 * continue-playing or continue-reading background and opens the matching screen. The title opens
 * the detail, read opens the video player or the book reader, and the close icon finishes the
 * activity.
 */
package com.common.uiservice.studyplatform;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.common.entity.ResourceEntity;
import com.common.entity.ResourcesChildTypeEntity;
import com.norvenix.activity.*;
import com.norvenix.activity.reader.S_BookHtmlActivity;
import com.norvenix.activity.reader.VideoPlayerActivity;
import com.norvenix.host.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Recently watched, started as RecentlyActivity. */
@RunWith(RobolectricTestRunner.class)
public class RecentlyTest {

	@Test
	public void historyRowsOpenDetailAndReaders() throws Exception {
		Backend.login();
		RecentlyActivity a = Robolectric.buildActivity(RecentlyActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.list_content);
		Backend.await(() -> list.getChildCount() >= 2);
		View video = null, book = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Rows are found by tag rather than by position. If no row carries one of these ids,
			// video or book stays null and the checks below throw a NullPointerException.
			String id = ((ResourcesChildTypeEntity) row.getTag(R.id.title)).getCoursewareId();
			if ("21".equals(id)) {
				video = row;
			} else if ("31".equals(id)) {
				book = row;
			}
		}
		assertEquals(R.drawable.continue_playing_selector, bg(video));
		assertEquals(R.drawable.continue_reading_selector, bg(book));
		video.findViewById(R.id.title).performClick();
		assertEquals("21", next(a, ResourceDetailActivity.class).getStringExtra("ResourceId"));
		video.findViewById(R.id.read).performClick();
		// The player gets its stream once the config XML is read: DOMAIN.m3u8 + its m3u8 path.
		Backend.await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent play = next(a, VideoPlayerActivity.class);
		assertEquals("21", ((ResourceEntity) play.getSerializableExtra("resource")).getCoursewareId());
		assertEquals(Backend.URL + "hls/video/21.m3u8", play.getStringExtra("resourceUrl"));
		book.findViewById(R.id.read).performClick();
		next(a, S_BookHtmlActivity.class);
		a.findViewById(R.id.close_icon).performClick();
		assertTrue(a.isFinishing());
	}

	private static int bg(View row) {
		return shadowOf(row.findViewById(R.id.read).getBackground()).getCreatedFromResId();
	}

	private static Intent next(RecentlyActivity a, Class<?> c) {
		// getNextStartedActivity takes the intent off the queue, so each call checks the next
		// screen started, in order.
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), it.getComponent().getClassName());
		return it;
	}
}
