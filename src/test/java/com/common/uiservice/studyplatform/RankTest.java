/*
 * Drives the rank tab of the main screen under Robolectric against the backend replacement. setUp
 * logs in, switches the tab host to index 3, waits for the rank service to appear in
 * main.uiServices and for the first pager page to show rows, then keeps the service, the tab
 * activity and the pager in fields that both tests read. The first test checks the page count, a
 * row click and a page that loads only when chosen. The second checks how row positions map to
 * digit drawables, loading more rows until there are a hundred.
 */
package com.common.uiservice.studyplatform;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TabHost;

import com.common.adapter.Adapter;
import com.common.entity.ResourceEntity;
import com.norvenix.activity.*;
import com.norvenix.host.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rank tab, started through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class RankTest {

	private StudyPlatFormRankService s;
	private Activity tab;
	private ViewPager vp;

	@Before
	public void setUp() throws Exception {
		Backend.login();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(3);
		// The service at index 3 exists only after its tab has been chosen, so the cast below has
		// to wait for it.
		Backend.await(() -> main.uiServices.get(3) != null);
		s = (StudyPlatFormRankService) main.uiServices.get(3);
		tab = main.getCurrentActivity();
		vp = (ViewPager) tab.findViewById(R.id.viewPager);
		Backend.await(() -> list(0).getChildCount() > 0);
	}

	private AbsListView list(int i) {
		// Page i's list comes from the fragment the adapter holds at position i; the cast means
		// every page must be a ListFragment.
		return ((ListFragment) ((FragmentPagerAdapter) vp.getAdapter()).getItem(i)).getContentView();
	}

	@Test
	public void fivePagesLoadWhenChosenAndRowsOpenDetail() throws Exception {
		assertEquals(5, vp.getAdapter().getCount());
		list(0).getChildAt(0).performClick();
		// adapterMap is keyed by type, with -1 for the first page; the adapter under key 2 stays
		// at count 0 until page 2 is chosen.
		ResourceEntity first = (ResourceEntity) s.adapterMap.get(-1).getItem(0);
		assertEquals(first.coursewareId, shadowOf(tab).getNextStartedActivity().getStringExtra("ResourceId"));
		final Adapter video = s.adapterMap.get(2);
		assertEquals(0, video.getCount());
		vp.setCurrentItem(2);
		Backend.await(() -> list(2).getChildCount() > 0);
		assertEquals("2", ((ResourceEntity) video.getItem(0)).type);
	}

	@Test
	public void ranksAreDigitImagesTwoFromTen() throws Exception {
		Adapter all = s.adapterMap.get(-1);
		// Position 11 is rank 12, so it gets two digit views, 1 and 2. Position 9 is rank 10 (1
		// and 0). Position 8 is rank 9: one digit, and the second view loses its background even
		// when the row is recycled from rank 12.
		View twelve = all.getView(11, null, list(0));
		assertEquals(R.drawable.common_rank_1, bg(twelve, R.id.other));
		assertEquals(R.drawable.common_rank_2, bg(twelve, R.id.other2));
		assertEquals(R.drawable.common_rank_1, bg(all.getView(9, null, list(0)), R.id.other));
		assertEquals(R.drawable.common_rank_0, bg(all.getView(9, null, list(0)), R.id.other2));
		View nine = all.getView(8, twelve, list(0));
		assertEquals(R.drawable.common_rank_9, bg(nine, R.id.other));
		assertNull(nine.findViewById(R.id.other2).getBackground());
		// Each load appends the rank again; from 100 on there are no digit images to show.
		while (all.getCount() < 100) {
			final int n = all.getCount();
			all.loadMore();
			Backend.await(() -> all.getCount() > n);
		}
		View hundred = all.getView(99, null, list(0));
		assertNull(hundred.findViewById(R.id.other).getBackground());
		assertNull(hundred.findViewById(R.id.other2).getBackground());
	}

	private static int bg(View row, int id) {
		return shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId();
	}
}
