/*
 * Drives the list screens against Backend data. setUp logs in and keeps the User so that tests can
 * later change its level, unit, id or token. items waits for a list to reach an exact count and
 * reads each entry's title or name by its entity type. row binds a fresh row view, and opensDetail
 * checks that clicking the first row starts ResourceDetailActivity with the expected ResourceId.
 * market reaches the market tab inside MainActivity, and continueWith answers the session-timeout
 * dialog after restoring a good token, so a stale token can be tested on each screen.
 */
package com.common.uiservice.studyplatform;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.base.entity.User;
import com.common.cache.UserCache;
import com.common.entity.MarketCategoryEntity;
import com.common.entity.OpinionCategoryEntity;
import com.common.entity.ResourceEntity;
import com.norvenix.activity.MainActivity;
import com.norvenix.activity.MapMarkerDetailActivity;
import com.norvenix.activity.OpinionRuleActivity;
import com.norvenix.activity.R;
import com.norvenix.activity.RelateResultActivity;
import com.norvenix.activity.ResourceDetailActivity;
import com.norvenix.activity.SearchActivity;
import com.norvenix.host.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The market, map marker detail, search and related results, and opinion columns.
 */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

	private User user;

	@Before
	public void setUp() throws Exception {
		user = Backend.login();
	}

	/** The names or titles of the list's items, once it holds n of them, joined by "|". */
	private static String items(final AbsListView list, final int n) throws Exception {
		// The exact count matters, because reading before the load ends would join a partial list.
		Backend.await(() -> list.getAdapter().getCount() == n);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < n; i++) {
			Object o = list.getAdapter().getItem(i);
			// Items that are neither ResourceEntity nor MarketCategoryEntity are cast to
			// OpinionCategoryEntity, so a list of any other type fails here with a
			// ClassCastException.
			s.append(i == 0 ? "" : "|").append(o instanceof ResourceEntity ? ((ResourceEntity) o).title
					: o instanceof MarketCategoryEntity ? ((MarketCategoryEntity) o).getName()
					: ((OpinionCategoryEntity) o).getColumn_name());
		}
		return s.toString();
	}

	private static View row(AbsListView list, int i) {
		// Passing no view to reuse makes the adapter build and bind a new row each time.
		return list.getAdapter().getView(i, null, list);
	}

	/** Clicks the list's first row and checks that the detail of id opens. */
	private static void opensDetail(Activity activity, AbsListView list, String id) {
		row(list, 0).performClick();
		// getNextStartedActivity takes the intent off the queue, so each click is checked against
		// its own start.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ResourceDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(id, next.getStringExtra("ResourceId"));
	}

	/** The market tab, as MainActivity starts it. */
	private static Activity market() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(1);
		// Idling the main looper lets the tab switch finish, so the market activity exists under
		// its tab name, the second entry of tab_name.
		shadowOf(Looper.getMainLooper()).idle();
		return main.getLocalActivityManager().getActivity(main.getResources().getStringArray(R.array.tab_name)[1]);
	}

	/** Waits for the session dialog, makes the token good again and presses 继续. */
	private void continueWith(String token, Activity a) throws Exception {
		AlertDialog d = Backend.dialog(a.getString(com.android.base.R.string.sessionTimeout));
		// The token is made good before the button is pressed, so the load that continues after it
		// succeeds.
		user.setToken(token);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void marketTreeOpensClosesAndLeavesListTheirResources() throws Exception {
		Activity market = market();
		AbsListView tree = (AbsListView) market.findViewById(R.id.category);
		AbsListView grid = (AbsListView) market.findViewById(R.id.grid_content);
		// the first top-level category opens by itself
		assertEquals("党建学习|理论|实践|业务技能", items(tree, 4));
		// Row 2 is 实践, and its resources fill the grid; resource 32 is the first of them.
		row(tree, 2).performClick();
		assertEquals("党史 简明读本|学习 心得", items(grid, 2));
		opensDetail(market, grid, "32");
		// Opening 业务技能 at row 3 adds its two children, 管理 and 技术. Opening 管理 at row 4 adds 项目管理,
		// and closing 党建学习 at row 0 removes 理论 and 实践, leaving five rows.
		row(tree, 3).performClick();
		assertEquals("党建学习|理论|实践|业务技能|管理|技术", items(tree, 6));
		row(tree, 4).performClick();
		row(tree, 0).performClick();
		assertEquals("党建学习|业务技能|管理|项目管理|技术", items(tree, 5));
		// closing a category closes what is open below it
		row(tree, 1).performClick();
		// 业务技能 is now row 1. The first click closes it together with 管理 and the open 项目管理 below
		// it, and the second click opens it again with only its direct children.
		row(tree, 1).performClick();
		assertEquals("党建学习|业务技能|管理|技术", items(tree, 4));
		row(tree, 3).performClick();
		assertEquals("技术 手册|技术 周报", items(grid, 2));
		// a higher user level sees more
		user.setSlevel("2");
		// The category is clicked again so that its resources load once more with the new level.
		row(tree, 3).performClick();
		assertEquals("技术 手册|技术 周报|内部 通报", items(grid, 3));
	}

	@Test
	public void mapMarkerListsTheResourcesOfItsColumnsAndKeyword() throws Exception {
		Intent intent = new Intent().putExtra("columns", "111");
		Activity a = Robolectric.buildActivity(MapMarkerDetailActivity.class, intent).setup().get();
		AbsListView list = (AbsListView) a.findViewById(R.id.list_content);
		assertEquals("党史 知识地图|党史 第一讲|党史 第二讲", items(list, 3));
		assertEquals("党史 知识地图", ((TextView) row(list, 0).findViewById(R.id.title)).getText().toString());
		opensDetail(a, list, "11");
		// Two columns together with a keyword narrow the list to the one title that contains the
		// keyword.
		intent = new Intent().putExtra("columns", "111,22").putExtra("keyword", "第二");
		a = Robolectric.buildActivity(MapMarkerDetailActivity.class, intent).setup().get();
		assertEquals("党史 第二讲", items((AbsListView) a.findViewById(R.id.list_content), 1));
	}

	@Test
	public void searchListsAKeywordsResultsAndRelatedOnesForAResource() throws Exception {
		Activity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		AbsListView list = (AbsListView) a.findViewById(R.id.list_content);
		EditText keyword = (EditText) a.findViewById(R.id.keyword);
		keyword.setText("党史");
		a.findViewById(R.id.search).performClick();
		assertEquals("党史 知识地图|党史 第一讲|党史 第二讲|党史 简明读本", items(list, 4));
		opensDetail(a, list, "11");
		keyword.setText("技术");
		a.findViewById(R.id.search).performClick();
		assertEquals("技术 手册|技术 周报", items(list, 2));
		keyword.setText("没有的");
		a.findViewById(R.id.search).performClick();
		// A keyword with no match shows the noData view and leaves the adapter empty.
		Backend.await(() -> a.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
		assertEquals(0, list.getAdapter().getCount());

		Intent intent = new Intent().putExtra("id", "21").putExtra("type", "2").putExtra("title", "党史 第一讲");
		Activity relate = Robolectric.buildActivity(RelateResultActivity.class, intent).setup().get();
		list = (AbsListView) relate.findViewById(R.id.list_content);
		assertEquals("党史 第二讲", items(list, 1));
		opensDetail(relate, list, "22");
		// The same intent with type changed from 2 to 3 gives a different related result for
		// resource 21.
		intent.putExtra("type", "3");
		relate = Robolectric.buildActivity(RelateResultActivity.class, intent).setup().get();
		assertEquals("党史 简明读本", items((AbsListView) relate.findViewById(R.id.list_content), 1));
	}

	@Test
	public void opinionRulesListTheColumnsOfEveryScopeForTheUser() throws Exception {
		Activity a = Robolectric.buildActivity(OpinionRuleActivity.class).setup().get();
		AbsListView list = (AbsListView) a.findViewById(R.id.list_content);
		assertEquals("时政|民生|本单位|我的关注", items(list, 4));
		assertEquals("本单位", ((TextView) row(list, 2).findViewById(R.id.name)).getText().toString());
		// With another unit id and user id only the first two columns remain, so 本单位 and 我的关注
		// depend on the user.
		user.setUnit_id("99");
		user.setUser_id("2");
		a = Robolectric.buildActivity(OpinionRuleActivity.class).setup().get();
		assertEquals("时政|民生", items((AbsListView) a.findViewById(R.id.list_content), 2));
	}

	@Test
	public void aStaleTokenAsksForTheSessionAndContinueLoadsTheListAgain() throws Exception {
		String token = user.getToken();
		Activity market = market();
		AbsListView tree = (AbsListView) market.findViewById(R.id.category);
		// The tree loads first with the good token, so only the click below meets the stale one.
		items(tree, 4);
		user.setToken("stale");
		row(tree, 2).performClick();
		continueWith(token, market);
		assertEquals("党史 简明读本|学习 心得", items((AbsListView) market.findViewById(R.id.grid_content), 2));

		user.setToken("stale");
		Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		((EditText) search.findViewById(R.id.keyword)).setText("技术");
		search.findViewById(R.id.search).performClick();
		continueWith(token, search);
		assertEquals("技术 手册|技术 周报", items((AbsListView) search.findViewById(R.id.list_content), 2));

		user.setToken("stale");
		Activity rules = Robolectric.buildActivity(OpinionRuleActivity.class).setup().get();
		// Here the stale token hits the rules load made at startup, so no click is needed before
		// answering the dialog.
		continueWith(token, rules);
		assertEquals("时政|民生|本单位|我的关注", items((AbsListView) rules.findViewById(R.id.list_content), 4));

		user.setToken("stale");
		Activity marker = Robolectric.buildActivity(MapMarkerDetailActivity.class,
				new Intent().putExtra("columns", "111")).setup().get();
		continueWith(token, marker);
		assertEquals("党史 知识地图|党史 第一讲|党史 第二讲", items((AbsListView) marker.findViewById(R.id.list_content), 3));
	}
}
