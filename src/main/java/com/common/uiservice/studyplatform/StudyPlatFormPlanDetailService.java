/*
 * Shows the resources of one plan as swipeable list tabs, one ListFragment per plan state, each
 * with its own Adapter, ResourceData and PlanResourceDataLoader. initUI reads the plan id and
 * source from the launching Intent, builds the tabs and loads the first page. Later loads go
 * through loadData, which fetches only when the selected tab's adapter is still empty. Each
 * loader's callback posts message 10000 carrying its tab index, and handle routes that to
 * updateData so only that tab's adapter refreshes. Message 5000 opens the session-timeout dialog,
 * whose continuation retries loadData.
 */
package com.common.uiservice.studyplatform;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.android.base.utils.UIUtils;
import com.android.base.utils.UtilsLog;
import com.android.base.view.BaseActivity;
import com.common.adapter.Adapter;
import com.common.adapter.FragmentsAdapter;
import com.common.adapter.PlanResourceDataLoader;
import com.common.adapter.ResourceDataPublisher;
import com.common.cache.UserCache;
import com.common.entity.PlanType;
import com.common.entity.ResourceData;
import com.common.service.Service;
import com.common.service.TokenFailureService;
import com.common.uiservice.AbstractViewPagerUIService;
import com.common.uiservice.DataUpdateUIService;
import com.viewpagerindicator.TabPageIndicator;
import com.norvenix.activity.CommonUI;
import com.norvenix.activity.ListFragment;
import com.norvenix.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 计划详细界面，使用TabPageIndicator分页显示
 */
public class StudyPlatFormPlanDetailService extends AbstractViewPagerUIService
		implements DataUpdateUIService<Integer> {

	private final String tag = getClass().getSimpleName();
	private ResourceData resourceData; // 资源实体
	private BaseActivity baseActivity;

	@Override
	public void initUI() {
		// tabName ：tab的名称
		// layouts ： fragment的layout
		// lids : 内容视图的资源id
		String[] tabName = null;
		// Three layouts and content ids are prepared because company plans have three tabs; the
		// two-tab case uses only the first two entries.
		int[] layouts = new int[] {R.layout.plan_detail_list,
				R.layout.plan_detail_list, R.layout.plan_detail_list };
		int[] lids = new int[] { R.id.list_content, R.id.list_content,
				R.id.list_content };
		// Default tabs pair with states by index: tab 0 loads state "2" and tab 1 loads state "1".
		tabName = new String[] { "未完成", "已完成" };
		String[] company = new String[] { "必修", "选修", "参考" };

		final ActionBar bar = activity.getActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		CommonUI.setActionBarBackground(activity);

		baseActivity = (BaseActivity) activity;
		activity.setContentView(com.norvenix.activity.R.layout.activity_test_tab);
		Intent intent = activity.getIntent();
		Bundle bundle = intent.getExtras();
		final String planId = bundle.getString("planId");
		UtilsLog.e("计划ID" + planId);
		int source = bundle.getInt("source");
		PlanType type;
		// Any source value other than the Company value is treated as Persion.
		if (source == PlanType.Company.getValue()) {
			type = PlanType.Company;
		} else {
			type = PlanType.Persion;
		}
		// Company plans switch tabName and states together, so the tab count always matches the
		// number of state codes.
		if (type == PlanType.Company) {
			tabName = company;
			states = companyStates;
		}
		ViewPager vp = (ViewPager) activity.findViewById(R.id.viewPager);
		for (int i = 0; i < tabName.length; i++) {

			ListFragment f = new ListFragment();
			Bundle bd = new Bundle();
			bd.putInt("layoutId", layouts[i]);
			bd.putInt("contentViewId", lids[i]);
			f.setArguments(bd);
			// A fresh ResourceData per tab keeps each tab's rows separate; after the loop the
			// field holds the last tab's instance.
			resourceData = new ResourceData();
			final Adapter adapter = new Adapter<>(activity,
					resourceData.resources, 1, null);
			// Copied into a final local so the callback below can report which tab finished
			// loading.
			final int tabIndex = i;
			// Keyed by tab position, which is how updateData and loadData find the adapter for a
			// page.
			adapterMap.put(i, adapter);
			final PlanResourceDataLoader loader = new PlanResourceDataLoader(type,
					planId, states[i], UserCache.userEntity, resourceData, new Service() {

						@Override
						public Object service(Object object) throws Exception {
							// The refresh is posted to the handler and runs later in handle; the
							// 4000 that follows pairs with the 3000 sent in loadData.
							UIUtils.sendMessage2Handler(handler,
									10000, Integer.valueOf(tabIndex));
							UIUtils.sendMessage2Handler(handler,
									4000);
							return null;
						}
					}, baseActivity);
			adapter.setDataLoader(loader);
			ResourceDataPublisher dp = new ResourceDataPublisher(R.layout.plan_resource_list_row, activity,
					null, false);
			adapter.setDataPublisher(dp);
			f.setAdapter(adapter);
			titleList.add(tabName[i]);
			fragmentList.add(f);
		}

		vp.setAdapter(new FragmentsAdapter(baseActivity
				.getSupportFragmentManager(), fragmentList, titleList));
		TabPageIndicator indicator = (TabPageIndicator) baseActivity
				.findViewById(R.id.indicator);
		indicator.setViewPager(vp);
		// Registering this service as the page listener routes tab changes to onPageSelected.
		indicator.setOnPageChangeListener(this);
		// Loads only the initially selected tab; each other tab loads when it is first selected.
		loadData();

	}

	List<Fragment> fragmentList = new ArrayList<Fragment>();
	List<String> titleList = new ArrayList<String>();
	Map<Integer, Adapter> adapterMap = new HashMap<Integer, Adapter>();

	PlanType[] types = { PlanType.Company, PlanType.Persion };
	String[] companyStates = { "1", "2", "3" };
	/**
	 * Plan state codes passed to each tab's loader, indexed by tab; initUI replaces this with
	 * companyStates for company plans.
	 */
	String[] states = { "2", "1" };

	@Override
	public void handle(Message msg) {
		switch (msg.what) {
		case 5000:
			showPromptForTokenTimeout();
			break;
		case 10000:
			Integer type = (Integer) msg.obj;
			updateData(type);
			break;
		}

	}

	@Override
	public void updateData(Integer type) {
		// A tab index with no adapter is ignored.
		Adapter adapter = adapterMap.get(type);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void showMessage(String errorMessage) {

	}

	@Override
	public void showPromptForTokenTimeout() {
		// The retry only reruns loadData, which fetches for the current tab only if it is still
		// empty.
		Service serivce = new Service() {

			@Override
			public Object service(Object object) throws Exception {
				loadData();
				return null;
			}
		};
		showTokenTimeoutDialog(serivce);
	}

	public void showTokenTimeoutDialog(Service continueUse) {
		TokenFailureService tfs = new TokenFailureService(activity);
		tfs.notifyTokenFailure(com.android.base.R.string.sessionTimeout, continueUse);
	}

	@Override
	public void onPageSelected(int position) {

		super.onPageSelected(position);
		// Revisiting a tab that already has rows fetches nothing, because loadData loads only when
		// the adapter count is zero.
		loadData();
	}

	private void loadData() {
		// currentPageIndex comes from the base class and must be one of the tab positions that
		// initUI put into adapterMap.
		final Adapter adapter = adapterMap.get(currentPageIndex);
		if (adapter.getCount() <= 0) {
			UIUtils.sendMessage2Handler(handler, 3000);
			adapter.loadMore();
		}
	}

	@Override
	public int getOptionsActionsID() {
		return 0;
	}

	@Override
	public boolean optionsActionsHandle(MenuItem item) {
		boolean isHandled = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			activity.onBackPressed();
			break;
		// Consumed with no action but still reported as handled.
		case R.id.detail:

			break;

		default:
			// Other items fall through to the activity's own handling, and its result is returned.
			isHandled = activity.onOptionsItemSelected(item);
			break;
		}
		return isHandled;
	}

}
