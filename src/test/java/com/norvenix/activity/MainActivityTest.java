/*
 * Tests the main screen, its five tabs and its start-up work against the backend replacement, with
 * external storage mounted. start builds MainActivity from an intent and keeps it, with its
 * TabHost, in fields the helpers read. select sends a menu item and idles the main looper, and
 * opened takes the next started intent and checks its screen. The tests cover tab order,
 * highlights and titles set through MainActivity's static calls, the options menu, the exit
 * dialog, detail screens opened from intent extras, and company info saved for the next start-up.
 */
package com.norvenix.activity;

import static android.view.KeyEvent.KEYCODE_BACK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.base.utils.InfoUtils;
import com.android.base.utils.SharedPrefsUtils;
import com.common.adapter.AbstractDataLoader;
import com.common.entity.OpinionEntity;
import com.common.uiservice.studyplatform.StudyPlatFormStartUpInfoKey;
import com.norvenix.host.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity main;
	private TabHost host;

	@Before
	public void setUp() throws Exception {
		Backend.login();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private void start(Intent intent) {
		main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		host = (TabHost) main.findViewById(R.id.tabhost);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String title() {
		return String.valueOf(main.getActionBar().getTitle());
	}

	private Intent opened(Class<?> screen) {
		Intent it = shadowOf((Activity) main).getNextStartedActivity();
		assertEquals(screen.getName(), it.getComponent().getClassName());
		return it;
	}

	private int look(int tab) {
		Drawable d = host.getTabWidget().getChildTabViewAt(tab).getBackground();
		// A tab with no background yields 0, so the sum checked below is 0 only when no other tab
		// is highlighted.
		return d == null ? 0 : shadowOf(d).getCreatedFromResId();
	}

	private void select(int item) {
		main.onOptionsItemSelected(main.menu.findItem(item));
		idle();
	}

	@Test
	public void fiveTabsInOrderStartWhenChosen() {
		start(new Intent());
		String[] names = main.getResources().getStringArray(R.array.tab_name);
		assertEquals(5, host.getTabWidget().getTabCount());
		Class<?>[] tabs = {RecommendActivity.class, SuperMarketActivity.class, PlanActivity.class,
				RankActivity.class, MoreActivity.class};
		for (int i = 0; i < tabs.length; i++) {
			host.setCurrentTab(i);
			idle();
			// Tab activities are looked up by the names in the tab_name array, the same names the
			// tabs are registered under.
			assertTrue(tabs[i].isInstance(main.getLocalActivityManager().getActivity(names[i])));
		}
	}

	/** The current tab alone is highlighted and titled; the static calls. */
	@Test
	public void currentTabHighlightedTitledAndMovedByStaticCalls() throws Exception {
		start(new Intent());
		Backend.await(() -> "推荐-热门".equals(title()));
		MainActivity.nextTab();
		idle();
		assertEquals(1, host.getCurrentTab());
		// From index 4, previousTab moves to 3, which is then the only highlighted tab.
		MainActivity.setTabIndex(4);
		MainActivity.previousTab();
		idle();
		assertEquals(R.drawable.main_bottom_center_focus, look(3));
		assertEquals(0, look(0) + look(1) + look(2) + look(4));
		MainActivity.setTabIndex(0);
		idle();
		assertEquals("推荐-热门", title());
		assertEquals(R.drawable.main_bottom_left_focus, look(0));
		MainActivity.setTitle("标题");
		idle();
		assertEquals("标题", title());
	}

	/** The menu: search, plan group, opinion group (recommend tab). */
	@Test
	public void menuOpensScreensChoosesTabAndReachesOpinions() throws Exception {
		start(new Intent());
		select(R.id.search);
		opened(SearchActivity.class);
		select(R.id.addPlan);
		opened(PlanEditActivity.class);
		host.setCurrentTab(2);
		// choose is sent while tab 2 is current and switches back to the recommend tab at index 0.
		select(R.id.choose);
		assertEquals(0, host.getCurrentTab());
		String recommend = main.getResources().getStringArray(R.array.tab_name)[0];
		Activity tab = main.getLocalActivityManager().getActivity(recommend);
		// The tab lays out its pager once its labels have loaded.
		Backend.await(() -> tab.findViewById(R.id.viewPager) != null
				&& ((ViewPager) tab.findViewById(R.id.viewPager)).getAdapter() != null);
		ViewPager vp = (ViewPager) tab.findViewById(R.id.viewPager);
		ListFragment opinions = (ListFragment) ((FragmentPagerAdapter) vp.getAdapter()).getItem(3);
		vp.setCurrentItem(3);
		Backend.await(() -> opinions.getContentView().getAdapter().getCount() == 3);
		assertTrue(main.menu.findItem(R.id.company).isVisible());
		select(R.id.company);
		TextView noData = (TextView) opinions.getViewById(R.id.noData);
		Backend.await(() -> noData.getText().toString().startsWith("目前没有您单位"));
	}

	/** A tab leaves Back to MainActivity, which asks; yes exits. */
	@Test
	public void backAsksAndYesExits() throws Exception {
		start(new Intent());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KEYCODE_BACK);
		// The tab activity returns false for Back, leaving the key to MainActivity, which asks
		// first; the negative button keeps the screen open.
		assertFalse(main.getCurrentActivity().onKeyDown(KEYCODE_BACK, back));
		main.onKeyDown(KEYCODE_BACK, back);
		Backend.dialog("是否真的退出？").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(main.isFinishing());
		main.onKeyDown(KEYCODE_BACK, back);
		final int[] exit = {-1};
		// The manager records the exit status and throws instead of letting System.exit stop the
		// test JVM. checkPermission is overridden to allow everything else, and finally removes
		// the manager.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission p) {
			}

			@Override
			public void checkExit(int status) {
				exit[0] = status;
				throw new SecurityException();
			}
		});
		try {
			Backend.dialog("是否真的退出？").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
		} finally {
			System.setSecurityManager(null);
		}
		assertEquals(0, exit[0]);
		// Exiting also finishes the activity and shuts down the loaders' shared thread pool.
		assertTrue(main.isFinishing() && AbstractDataLoader.threadPool.isShutdown());
	}

	/** Extras from outside open a detail; the manifest's permission guards it. */
	@Test
	public void detailFromOutsideOpensItsScreen() throws Exception {
		// coursewareId is passed as an int and forwarded to the detail as the string "31".
		start(new Intent().putExtra("resource_type", "VIEW_BOOK_DETAIL").putExtra("coursewareId", 31));
		assertEquals("31", opened(ResourceDetailActivity.class).getStringExtra("ResourceId"));
		start(new Intent().putExtra("resource_type", "VIEW_NEWS_DETAIL").putExtra("opinion_name", "新规"));
		Object o = opened(OpinionDetailActivity.class).getSerializableExtra("object");
		assertEquals("新规", ((OpinionEntity) o).getOpinion_name());
		String p = Manifest.permission.PERMISSION_VIEW_BOOK_DETAIL;
		// MainActivity requires this permission, and getPermissionInfo finds it because the app
		// also declares it.
		assertEquals(p, main.getPackageManager().getActivityInfo(main.getComponentName(), 0).permission);
		assertEquals(p, main.getPackageManager().getPermissionInfo(p, 0).name);
	}

	/** Footer lines joined, logo saved, both kept; the next start-up shows the logo. */
	@Test
	public void companyInfoSavedAndShownByNextStartUp() throws Exception {
		start(new Intent());
		String footer = StudyPlatFormStartUpInfoKey.getRelateInfoKey("student");
		// The footer is stored under a key built from the user name "student", with its two lines
		// joined by a newline.
		Backend.await(() -> SharedPrefsUtils.getValue(main, footer, null) != null);
		assertEquals("示范学院 学习中心\n电话 010-12345678", SharedPrefsUtils.getValue(main, footer, null));
		String logo = SharedPrefsUtils.getValue(main, StudyPlatFormStartUpInfoKey.getCompanyLocalPicturePathKey("12"), null);
		// The logo is saved as 12.png in the download folder under a key built from company id
		// "12", and the file must not be empty.
		assertEquals(InfoUtils.getDownLoadPath(main) + "12.png", logo);
		assertTrue(new File(logo).length() > 0);
		StartUpActivity s = Robolectric.buildActivity(StartUpActivity.class).setup().get();
		// With a logo saved, the splash shows it as a bitmap and hides the related info text.
		assertTrue(s.findViewById(R.id.splash).getBackground() instanceof BitmapDrawable);
		assertEquals(View.GONE, s.findViewById(R.id.company_relateInfo).getVisibility());
		s.onKeyDown(KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KEYCODE_BACK));
		Backend.await(s::isFinishing);
	}
}
