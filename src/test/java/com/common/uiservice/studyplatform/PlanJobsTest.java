/*
 * Covers the plans tab of MainActivity, PlanEditActivity and PlanDetailActivity against Backend
 * data. openPlansTab stores the embedded plans activity in a field, and the tests read it through
 * pager and page, which fetch a ViewPager page's ListFragment. row waits for a plan by title and
 * binds its row, while titles, text and waiting read list and dialog state. The token from setUp's
 * login is kept for calling the server directly when adding a resource to a new plan. Plans are
 * found by title rather than position.
 */
package com.common.uiservice.studyplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.common.communication.http.Parameters;
import com.android.common.service.HttpService;
import com.common.entity.Data;
import com.common.entity.PlanEntity;
import com.common.entity.ResourceEntity;
import com.common.uiservice.dialog.WaittingDialog;
import com.norvenix.activity.ListFragment;
import com.norvenix.activity.MainActivity;
import com.norvenix.activity.PlanDetailActivity;
import com.norvenix.activity.PlanEditActivity;
import com.norvenix.activity.R;
import com.norvenix.activity.ResourceDetailActivity;
import com.norvenix.host.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The plans tab, adding a plan and the plan detail. */
@RunWith(RobolectricTestRunner.class)
public class PlanJobsTest {

	private String token;
	private Activity plans;

	@Before
	public void setUp() throws Exception {
		token = Backend.login().getToken();
	}

	@Test
	public void companyPlansListPerSubTabWithTheirStateLabels() throws Exception {
		MainActivity main = openPlansTab();
		ListFragment company = page(plans, 0);
		// On the company page each sub-tab labels progress differently: selection progress on the
		// default tab, study progress on ing, and credits earned on finish.
		View row = row(company, "年度必修计划");
		assertEquals("选课进度：", text(row, R.id.person_studyplan_list_row_sechdule_name));
		company.getViewById(R.id.ing).performClick();
		row = row(company, "党史专题学习");
		assertEquals("学习进度：", text(row, R.id.person_studyplan_list_row_sechdule_name));
		company.getViewById(R.id.finish).performClick();
		row = row(company, "上年度计划");
		assertEquals("获得学分：12", text(row, R.id.person_studyplan_list_row_time));
		// Clicking a company row opens its detail with the plan id and source 0.
		row.performClick();
		Intent open = shadowOf(plans).getNextStartedActivity();
		assertEquals(PlanDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("203", open.getStringExtra("planId"));
		assertEquals(0, open.getIntExtra("source", -1));
		// The add-plan menu item is hidden on the company page and shown once the personal page is
		// current.
		assertFalse(main.menu.findItem(R.id.addPlan).isVisible());

		pager(plans).setCurrentItem(1);
		assertTrue(main.menu.findItem(R.id.addPlan).isVisible());
		final ListFragment person = page(plans, 1);
		assertEquals("已删除", text(person.getView(), R.id.finish));
		// Rows are awaited first, so the empty hint below follows the click on finish.
		Backend.await(() -> person.getContentView().getCount() > 0);
		person.getViewById(R.id.finish).performClick();
		Backend.await(() -> "目前没有计划!!".equals(text(person.getView(), R.id.noData)));
		assertEquals(View.VISIBLE, person.getViewById(R.id.noData).getVisibility());
		// A company load that ends while the personal page shows leaves the personal hint alone.
		StudyPlatFormPlanService s = (StudyPlatFormPlanService) main.uiServices.get(2);
		final int rows = company.getContentView().getCount();
		s.adapterMap.get(s.types[0]).loadMore();
		Backend.await(() -> company.getContentView().getCount() > rows);
		assertEquals(View.VISIBLE, person.getViewById(R.id.noData).getVisibility());
	}

	@Test
	public void addedPlanShowsOnPersonalPageOpensWithItsResourcesAndDeleteRemovesIt() throws Exception {
		final Activity edit = Robolectric.buildActivity(PlanEditActivity.class).setup().get();
		// A title built from System.nanoTime keeps this plan apart from any left by earlier runs.
		final String title = "h6 " + System.nanoTime();
		((EditText) edit.findViewById(com.knowledgemap.R.id.title)).setText(title);
		pickDate(edit, R.id.start, 0, 7);
		pickDate(edit, com.knowledgemap.R.id.end, 11, 31);
		// DatePickerDialog months are zero-based, so month 0, day 7 shows as 2026-1-7.
		assertEquals("2026-1-7", text(edit.getWindow().getDecorView(), R.id.start));
		shadowOf(edit).clickMenuItem(R.id.save);
		// The editor finishing after save is the sign that the plan was stored.
		Backend.await(() -> edit.isFinishing());

		openPlansTab();
		pager(plans).setCurrentItem(1);
		ListFragment person = page(plans, 1);
		View row = row(person, title);
		// Resource 22 joins the plan over the wire, as the detail screen's add to plan does.
		Map<String, String> p = new HashMap<String, String>();
		p.put("courseIds", "22");
		// The plan id comes from the PlanEntity tagged on the bound row.
		p.put("planId", ((PlanEntity) row.getTag(R.id.planRow)).planId);
		HttpService.instance().loadNetWorkData(new Parameters(Backend.URL + "saveResourceAddToPlan?&token=" + token, p), new Data());
		row.performClick();
		// The intent started by the row click is passed to the builder, so the detail gets the
		// same extras.
		Activity detail = Robolectric.buildActivity(PlanDetailActivity.class, shadowOf(plans).getNextStartedActivity()).setup().get();
		// A personal plan's detail has two tabs, unfinished and finished; the added resource 22 is
		// the one unfinished entry.
		assertEquals("未完成", pager(detail).getAdapter().getPageTitle(0));
		assertEquals("已完成", pager(detail).getAdapter().getPageTitle(1));
		final ListView lv = (ListView) page(detail, 0).getContentView();
		Backend.await(() -> lv.getAdapter().getCount() == 1);
		assertEquals("22", ((ResourceEntity) lv.getAdapter().getItem(0)).getCoursewareId());

		row.findViewById(R.id.person_studyplan_list_row_delete).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("真的删除吗", shadowOf(ask).getMessage());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final ListView plv = (ListView) person.getContentView();
		// The row goes and the waiting dialog that the delete opened closes.
		Backend.await(() -> !titles(plv).contains(title) && !waiting());
		// After clicking the page's waitting view, the test waits until rows appear again and
		// checks that the deleted title is still absent.
		person.getViewById(R.id.waitting).performClick();
		Backend.await(() -> plv.getAdapter().getCount() > 0);
		assertFalse(titles(plv).contains(title));
	}

	@Test
	public void editHomeAndBackLeave() {
		Activity edit = Robolectric.buildActivity(PlanEditActivity.class).setup().get();
		shadowOf(edit).clickMenuItem(android.R.id.home);
		assertTrue(edit.isFinishing());
		edit = Robolectric.buildActivity(PlanEditActivity.class, new Intent().putExtra("message", "m")).setup().get();
		edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(edit.isFinishing());
	}

	@Test
	public void companyPlanDetailListsEachTabsResourcesAndARowOpensItsDetail() throws Exception {
		Intent in = new Intent().putExtra("planId", "201").putExtra("source", 0);
		Activity detail = Robolectric.buildActivity(PlanDetailActivity.class, in).setup().get();
		// A company plan's detail has three tabs (required, elective and reference), each holding
		// one resource.
		String[] tabs = {"必修", "选修", "参考"}, ids = {"21", "31", "41"};
		ListView lv = null;
		for (int i = 0; i < tabs.length; i++) {
			pager(detail).setCurrentItem(i);
			assertEquals(tabs[i], pager(detail).getAdapter().getPageTitle(i));
			// lv keeps the last tab's list, so the click below opens resource 41.
			final ListView l = lv = (ListView) page(detail, i).getContentView();
			Backend.await(() -> l.getAdapter().getCount() == 1);
			assertEquals(ids[i], ((ResourceEntity) l.getAdapter().getItem(0)).getCoursewareId());
		}
		lv.getAdapter().getView(0, null, lv).performClick();
		Intent open = shadowOf(detail).getNextStartedActivity();
		assertEquals(ResourceDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("41", open.getStringExtra("ResourceId"));
	}

	private MainActivity openPlansTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(2);
		shadowOf(Looper.getMainLooper()).idle();
		plans = main.getLocalActivityManager().getActivity(main.getResources().getStringArray(R.array.tab_name)[2]);
		return main;
	}

	private static ViewPager pager(Activity a) {
		return (ViewPager) a.findViewById(R.id.viewPager);
	}

	private static ListFragment page(Activity a, int i) {
		return (ListFragment) ((FragmentPagerAdapter) pager(a).getAdapter()).getItem(i);
	}

	/** Waits for the page's plan titled title and binds its row as the list does. */
	private static View row(ListFragment page, String title) throws Exception {
		final ListView lv = (ListView) page.getContentView();
		Backend.await(() -> titles(lv).contains(title));
		// The row is bound at the title's index, which is read again after the wait.
		return lv.getAdapter().getView(titles(lv).indexOf(title), null, lv);
	}

	private static List<String> titles(ListView lv) {
		List<String> t = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			t.add(((PlanEntity) lv.getAdapter().getItem(i)).title);
		}
		return t;
	}

	private static boolean waiting() {
		// Returns true only while a WaittingDialog among the shown dialogs is still showing.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof WaittingDialog && d.isShowing()) {
				return true;
			}
		}
		return false;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void pickDate(Activity edit, int field, int month, int day) {
		edit.findViewById(field).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(2026, month, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets pending main-thread work run before the field is read.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
