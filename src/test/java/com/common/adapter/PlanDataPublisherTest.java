/*
 * Binds one PlanEntity at a time through PlanDataPublisher into plan_list_row views, then checks
 * the texts, visibilities, backgrounds and widths it sets. PlanDataPublisher.setState is static,
 * so a state stays in force for every row built afterwards, in this test and later ones, until it
 * is set again. The row helpers fill private entity fields by reflection, on top of a few
 * defaults.
 */
package com.common.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.common.entity.PlanEntity;
import com.norvenix.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Collections;

/**
 * On an mdpi screen one dp is one pixel, so with a width of 1280dp the expected pixel widths can
 * be computed straight from 1280.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
public class PlanDataPublisherTest {

	/**
	 * A bare activity, used only as the Context for inflating rows and building the adapter.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void stateLabels() throws Exception {
		// In state "1" a company row is labelled for course selection and shows the period from
		// startTime to endTime.
		PlanDataPublisher.setState("1");
		View row = row(true, "startTime", "2025-1-1", "endTime", "2025-2-1");
		assertEquals("选课进度：", text(row, R.id.person_studyplan_list_row_sechdule_name));
		assertEquals("选课时间：2025-1-1 至 2025-2-1", text(row, R.id.person_studyplan_list_row_time));
		PlanDataPublisher.setState("3");
		// In state "3", htype "1" labels study progress and shows hours earned from score, and
		// isTarget "0" gives the info view the plan_ok_no background.
		row = row(true, "htype", "1", "score", "8", "isTarget", "0");
		assertEquals("学习进度：", text(row, R.id.person_studyplan_list_row_sechdule_name));
		assertEquals("获得学时：8", text(row, R.id.person_studyplan_list_row_time));
		assertEquals(R.drawable.plan_ok_no, shadowOf(row.findViewById(R.id.person_studyplan_list_row_info)
				.getBackground()).getCreatedFromResId());
		// Still in state "3", a personal row hides the info view; back in state "1", the same
		// personal row shows the days left there.
		row = row(false, "lastDay", "5");
		assertEquals(View.GONE, row.findViewById(R.id.person_studyplan_list_row_info).getVisibility());
		PlanDataPublisher.setState("1");
		row = row(false, "lastDay", "5");
		assertEquals("剩余5天", text(row, R.id.person_studyplan_list_row_info));
	}

	@Test
	public void progressWidthIsTheScheduleShareOfTheScreenLess379dp() throws Exception {
		View info = row(false, "schedule", "50").findViewById(R.id.person_studyplan_list_row_sechdule_info);
		// Schedule 50 gives half of the screen width less 379: (1280 - 379) / 2 = 901 / 2 = 450 px
		// with integer division.
		assertEquals((1280 - 379) / 2, info.getLayoutParams().width);
		info = row(false, "schedule", "0").findViewById(R.id.person_studyplan_list_row_sechdule_info);
		// Schedule 0 still gets a 30 px wide bar, with no background drawable.
		assertEquals(30, info.getLayoutParams().width);
		assertNull(info.getBackground());
	}

	@Test
	public void emptySelectionHint() throws Exception {
		// An empty selection count and "0" both read as zero selected and show the hint.
		for (String none : new String[] {"", "0"}) {
			View row = row(false, "selNum", none);
			assertEquals("已选择：0门；", text(row, R.id.person_studyplan_list_row_year));
			assertEquals("(请点“选课”按钮,为计划选内容!)", text(row, R.id.person_studyplan_list_row_selectnotice));
			assertEquals(View.VISIBLE, row.findViewById(R.id.person_studyplan_list_row_selectnotice).getVisibility());
		}
		// With selections the finished count joins the label and the hint turns INVISIBLE, so it
		// still keeps its space in the layout.
		View row = row(false, "selNum", "2", "finishNum", "1");
		assertEquals("已选择：2门；已完成：1门；", text(row, R.id.person_studyplan_list_row_year));
		assertEquals(View.INVISIBLE, row.findViewById(R.id.person_studyplan_list_row_selectnotice).getVisibility());
	}

	@Test
	public void aRecycledCompanyRowShowsTheQuotaLabelOnlyForAQuotaPlan() throws Exception {
		View row = row(true, "isQuota", "1");
		assertEquals(View.VISIBLE, row.findViewById(R.id.person_studyplan_list_row_kaohe).getVisibility());
		// Passing the previous row back in reuses it as a convertView, so the quota label has to
		// be reset to GONE rather than kept visible from the last bind.
		row = row(row, true, "isQuota", "0");
		assertEquals(View.GONE, row.findViewById(R.id.person_studyplan_list_row_kaohe).getVisibility());
	}

	private View row(boolean company, String... fields) throws Exception {
		return row(null, company, fields);
	}

	/** The row (fresh when null) bound to a plan with these fields (name, value, ...) over the defaults. */
	private View row(View row, boolean company, String... fields) throws Exception {
		PlanEntity p = new PlanEntity();
		// Every plan starts with schedule 0, htype 0 and one selection. The caller's fields are
		// applied after these and so override them.
		String[] all = {"schedule", "0", "htype", "0", "selNum", "1"};
		for (String[] kv : new String[][] {all, fields}) {
			for (int i = 0; i < kv.length; i += 2) {
				// A misspelt field name throws NoSuchFieldException and fails the test.
				Field f = PlanEntity.class.getDeclaredField(kv[i]);
				f.setAccessible(true);
				f.set(p, kv[i + 1]);
			}
		}
		Adapter<PlanEntity> a = new Adapter<PlanEntity>(activity, Collections.singletonList(p), 1, null);
		// A null row makes the publisher inflate a new view. Otherwise the given view is rebound,
		// and the single item at position 0 is bound either way.
		return new PlanDataPublisher(R.layout.plan_list_row, activity, company).publishToView(0, row, a);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
