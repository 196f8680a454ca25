/*
 * Tests the recommend tab, the first tab of the main screen. setUp clears the cached resource
 * types so the tab loads them again, then waits until the service holds four adapters and the one
 * keyed "1" has rows. Pages and their lists are reached through the pager's FragmentPagerAdapter.
 * One test checks page titles, a row's title, its rounded thumbnail and its click, and a retry
 * after an expired token. The other checks the opinion page under the scopes chosen from the main
 * menu.
 */
package com.common.uiservice.studyplatform;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;

import com.common.cache.AppCache;
import com.common.cache.UserCache;
import com.common.entity.OpinionEntity;
import com.common.entity.ResourceEntity;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.norvenix.activity.*;
import com.norvenix.host.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The recommend tab and its opinions, started through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class RecommendTest {

	private MainActivity main;
	private StudyPlatFormRecommendService s;
	private Activity tab;
	private ViewPager vp;

	@Before
	public void setUp() throws Exception {
		Backend.login();
		// The cache is cleared so that the four labels checked later come from this start-up and
		// not from an earlier test.
		AppCache.ResourceTypes.clear();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		s = (StudyPlatFormRecommendService) main.uiServices.get(0);
		// Here adapterMap is keyed by string; "1" is the first page, whose rows load at start-up.
		Backend.await(() -> s.adapterMap.size() == 4 && s.adapterMap.get("1").getCount() > 0);
		tab = main.getCurrentActivity();
		vp = (ViewPager) tab.findViewById(R.id.viewPager);
	}

	private ListFragment page(int i) {
		return (ListFragment) ((FragmentPagerAdapter) vp.getAdapter()).getItem(i);
	}

	private AbsListView list(int i) {
		return page(i).getContentView();
	}

	private TextView noData(int i) {
		return (TextView) page(i).getViewById(R.id.noData);
	}

	private void choose(int i) throws Exception {
		vp.setCurrentItem(i);
		// The condition is already true, so Backend.await gets a turn after the page change
		// without waiting for any particular state.
		Backend.await(() -> true);
	}

	@Test
	public void labelsGivePagesThatLoadWhenChosen() throws Exception {
		assertEquals(4, AppCache.ResourceTypes.size());
		String[] titles = { "热门", "最新", "专题", "舆情" };
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], vp.getAdapter().getPageTitle(i));
		}
		View row = list(0).getChildAt(0);
		ResourceEntity r = (ResourceEntity) s.adapterMap.get("1").getItem(0);
		assertEquals(r.title, ((TextView) row.findViewById(R.id.title)).getText().toString());
		final ImageView thumb = (ImageView) row.findViewById(R.id.thumbnail);
		Backend.await(() -> thumb.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
		row.performClick();
		assertEquals(r.coursewareId, shadowOf(tab).getNextStartedActivity().getStringExtra("ResourceId"));

		// the next page loads when chosen; a bad token asks, and continue retries
		String token = UserCache.userEntity.getToken();
		// With the expired token the second page's load is refused: the session-timeout dialog
		// shows and the adapter under "2" stays empty. Only after the real token is back does the
		// positive button load the rows.
		UserCache.userEntity.setToken("expired");
		choose(1);
		AlertDialog d = Backend.dialog(tab.getString(com.android.base.R.string.sessionTimeout));
		assertEquals(0, s.adapterMap.get("2").getCount());
		UserCache.userEntity.setToken(token);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Backend.await(() -> list(1).getChildCount() > 0);
		View prefix = list(1).getChildAt(0).findViewById(R.id.prefix);
		assertEquals(R.drawable.recommend_article_list_row_prefix, shadowOf(prefix.getBackground()).getCreatedFromResId());
		// noData stays INVISIBLE on a page with rows; on page 2, whose load returns none, it turns
		// VISIBLE.
		assertEquals(View.INVISIBLE, noData(1).getVisibility());
		choose(2);
		Backend.await(() -> noData(2).getVisibility() == View.VISIBLE);
	}

	@Test
	public void opinionsLoadByScope() throws Exception {
		choose(3);
		// The company scope item is visible while the opinions page is current.
		assertTrue(main.menu.findItem(R.id.company).isVisible());
		Backend.await(() -> list(3).getChildCount() == 3);
		list(3).getChildAt(0).performClick();
		Intent it = shadowOf(tab).getNextStartedActivity();
		assertEquals(OpinionDetailActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("城市交通 新规", ((OpinionEntity) it.getSerializableExtra("object")).getOpinion_name());

		// Each narrower scope leaves the list empty with its own message, matched by prefix.
		// Choosing all brings back the three opinions and hides noData.
		main.menu.performIdentifierAction(R.id.company, 0);
		Backend.await(() -> noData(3).getText().toString().startsWith("目前没有您单位"));
		assertEquals(View.VISIBLE, noData(3).getVisibility());
		main.menu.performIdentifierAction(R.id.person, 0);
		Backend.await(() -> noData(3).getText().toString().startsWith("目前没有您订制"));
		main.menu.performIdentifierAction(R.id.all, 0);
		Backend.await(() -> list(3).getChildCount() == 3 && noData(3).getVisibility() == View.INVISIBLE);
	}
}
