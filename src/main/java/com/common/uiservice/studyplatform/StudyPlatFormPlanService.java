/*
 * Shows study plans on two swipeable pages, company plans first and the user's own plans second,
 * each with its own plan list, adapter and loader held in maps keyed by plan type rather than page
 * index. A loader finishes by posting message 10000 with its type, and handle() turns that into
 * updateData(), which toggles the empty notice and refreshes the adapter; message 5000 opens the
 * session-timeout dialog. Filter buttons inside a page reload it under a new state, a row's delete
 * button removes a plan through PlanDelete, and a row click opens the plan's detail screen.
 * initUI() must run first, since the other methods read the maps and lists it fills.
 */
package com.common.uiservice.studyplatform;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.base.entity.User;
import com.android.base.utils.UIUtils;
import com.android.base.view.BaseActivity;
import com.android.common.communication.http.Parameters;
import com.common.adapter.AbstractDataLoader;
import com.common.adapter.Adapter;
import com.common.adapter.FragmentsAdapter;
import com.common.adapter.PlanDataLoader;
import com.common.adapter.PlanDataPublisher;
import com.common.cache.AppCache;
import com.common.cache.UserCache;
import com.common.entity.Data;
import com.common.entity.PlanData;
import com.common.entity.PlanEntity;
import com.common.entity.PlanType;
import com.common.service.Service;
import com.common.service.TokenFailureService;
import com.common.uiservice.AbstractViewPagerUIService;
import com.common.uiservice.DataUpdateUIService;
import com.common.uiservice.PageIndicatorFinaSkipService;
import com.viewpagerindicator.TabPageIndicator;
import com.norvenix.activity.ListFragment;
import com.norvenix.activity.MainActivity;
import com.norvenix.activity.PlanDetailActivity;
import com.norvenix.activity.R;

import java.util.HashMap;
import java.util.Map;

public class StudyPlatFormPlanService extends AbstractViewPagerUIService
		implements DataUpdateUIService<Integer>, View.OnClickListener
{
	private final String tag = getClass().getSimpleName();
	/**
	 * Labels for the three filter buttons of a page; only the third label differs, and initUI
	 * picks the array by plan type.
	 */
	public static final String[] person_tabString = {"待选课", "学习中", "已删除"};
	public static final String[] company_tabString = {"待选课", "学习中", "已结束"};
	/**
	 * These three maps are keyed by the plan type values in types, not by page index, so code with
	 * a page index looks up types[page] first.
	 */
	Map<Integer, Adapter> adapterMap = new HashMap<Integer, Adapter>();
	Map<Integer, PlanDataLoader> planDataLoaderMap = new HashMap<Integer, PlanDataLoader>();
	Map<Integer, PlanData> planDataMap = new HashMap<Integer, PlanData>();
	/**
	 * Page order: index 0 is the company page and index 1 the person page, and the titles and the
	 * publisher flag in initUI follow this order.
	 */
	int[] types = new int[]{PlanType.Company.getValue(), PlanType.Persion.getValue()};// 0是单位
	/**
	 * Constructed with 2, the same number as the pages built in initUI.
	 */
	PageIndicatorFinaSkipService pageIndicatorFinaSkipService = new PageIndicatorFinaSkipService(2);

	@Override
	public void initUI()
	{
		// Registers under key 2 in the main activity's service map; the rank service uses key 3,
		// and a shared key would replace one service with the other.
		AppCache.mainActivity.uiServices.put(2, this);
		int[] layoutIds = new int[]{R.layout.plan, R.layout.plan};
		int[] contentViewIds = new int[]{R.id.list_content, R.id.list_content};

		// Every page gets all four ids, including noData, which updateData later looks up in the
		// fragment.
		int[] buttonIds = new int[]{R.id.waitting, R.id.ing, R.id.finish, R.id.noData};
		Map<Integer, String[]> buttonTexts = new HashMap<Integer, String[]>();
		buttonTexts.put(types[0], company_tabString);
		buttonTexts.put(types[1], person_tabString);
		String[] titles = new String[]{"单位计划", "我的计划"};
		activity.setContentView(R.layout.activity_test_tab);
		baseActivity = (BaseActivity)activity;
		ViewPager vp = (ViewPager)activity.findViewById(R.id.viewPager);
		for (int i = 0; i < layoutIds.length; i++)
		{
			final ListFragment listFragment = new ListFragment();
			// Captured as a final local so each loader callback posts the type of its own page
			// rather than a value from a later loop pass.
			final int type = types[i];
			listFragment.setClickListener(this);
			Bundle bundle = new Bundle();
			bundle.putInt("layoutId", layoutIds[i]);
			bundle.putInt("contentViewId", contentViewIds[i]);
			bundle.putIntArray("buttonIds", buttonIds);
			bundle.putStringArray("buttonTexts", buttonTexts.get(type));
			listFragment.setArguments(bundle);
			final PlanData planData = new PlanData();
			// The adapter is given planData.plans, the list that loadData clears and the delete
			// callback removes from before the adapter is notified.
			final Adapter<PlanEntity> planAdapter = new Adapter<PlanEntity>(activity, planData.plans, 1, null);
			adapterMap.put(type, planAdapter);
			planDataMap.put(type, planData);
			PlanDataLoader planDataLoader = new PlanDataLoader(types[i], UserCache.userEntity, planData,

			new Service()
			{
				@Override
				public Object service(Object object) throws Exception
				{
					Log.i(tag, "type = " + type);
					// The callback does not touch views itself; it hands the type to the handler
					// as message 10000, which handle() routes to updateData.
					UIUtils.sendMessage2Handler(handler, 10000, Integer.valueOf(type));
					return null;
				}
			}

			, baseActivity);
			planAdapter.setDataLoader(planDataLoader);
			planDataLoaderMap.put(type, planDataLoader);
			// The last argument is true only for the company page, i == 0.
			PlanDataPublisher publisher = new PlanDataPublisher(R.layout.plan_list_row, activity, (i == 0) ? true : false);
			publisher.setClickListener(this);
			planAdapter.setDataPublisher(publisher);
			listFragment.setAdapter(planAdapter);
			titleList.add(titles[i]);
			fragmentList.add(listFragment);
		}

		vp.setAdapter(new FragmentsAdapter(baseActivity.getSupportFragmentManager(), fragmentList, titleList));
		TabPageIndicator indicator = (TabPageIndicator)baseActivity.findViewById(R.id.indicator);
		indicator.setViewPager(vp);
		indicator.setOnPageChangeListener(this);
		// Only the company page loads at start; the person page is fetched the first time
		// onPageSelected finds its adapter empty.
		Adapter adapter = adapterMap.get(types[0]);
		String title = "计划-" + titleList.get(0);
		MainActivity.setTitle(title);
		super.setTitle(title);
		adapter.loadMore();
	}

	private BaseActivity baseActivity;

	@Override
	public void handle(Message msg)
	{
		switch (msg.what)
		{
		case 5000:
			showPromptForTokenTimeout();
			break;
		case 10000:
			Integer integer = (Integer)msg.obj;
			updateData(integer);
			break;
		default:
			break;
		}
	}

	@Override
	public void updateData(final Integer type)
	{
		final Adapter adapter = adapterMap.get(type);
		PlanData planData = planDataMap.get(type);
		// The noData view comes from the page of this type, which need not be the current one.
		int page = 0;
		// type must be one of types, because this search has no bound of its own.
		while (types[page] != type)
		{
			page++;
		}
		TextView v = (TextView)((ListFragment)fragmentList.get(page)).getViewById(R.id.noData);
		// Example: an empty person list shows the notice on page 1 even while page 0 is on screen.
		if (planData.plans.isEmpty())
		{
			v.setVisibility(View.VISIBLE);
			v.setText("目前没有计划!!");
		}
		else
		{
			v.setVisibility(View.INVISIBLE);
		}

		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
		pageIndicatorFinaSkipService.setStatus(state);
		super.onPageScrollStateChanged(state);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		super.onPageScrolled(position, positionOffset, positionOffsetPixels);
		pageIndicatorFinaSkipService.next(position);
		pageIndicatorFinaSkipService.previous(position, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position)
	{
		this.currentPageIndex = position;
		String title = "计划-" + titleList.get(currentPageIndex);
		MainActivity.setTitle(title);
		super.setTitle(title);
		// The plan menu group is shown only on the last page, index 1, the person page; onResume
		// repeats this check and onPause hides the group.
		if (currentPageIndex == titleList.size() - 1)
		{
			AppCache.mainActivity.menu.setGroupVisible(R.id.plan, true);
		}
		else
		{
			AppCache.mainActivity.menu.setGroupVisible(R.id.plan, false);

		}
		int type = types[this.currentPageIndex];
		Adapter adapter = adapterMap.get(type);

		// A page is fetched only while its adapter is empty, so going back to a loaded page does
		// not reload it.
		if (adapter.getCount() > 0)
		{
			Log.i(tag, "adapter.getCount() > 0 = " + (adapter.getCount() > 0));
		}
		else
		{
			adapter.loadMore();
		}
	}

	@Override
	public void showPromptForTokenTimeout()
	{
		Service serivce = new Service()
		{
			@Override
			public Object service(Object object) throws Exception
			{
				// Reloads whichever page is current when the user chooses to continue, not
				// necessarily the page whose request timed out.
				int type = types[currentPageIndex];
				Adapter adapter = adapterMap.get(type);
				adapter.loadMore();
				return null;
			}
		};
		showTokenTimeoutDialog(serivce);
	}

	public void showTokenTimeoutDialog(Service continueUse)
	{
		new TokenFailureService(activity).notifyTokenFailure(com.android.base.R.string.sessionTimeout, continueUse);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.person_studyplan_list_row_delete:
			// The row's PlanEntity is stored on the view's tag under R.id.planRow; the row-click
			// case reads the same key.
			final PlanEntity p = (PlanEntity)v.getTag(R.id.planRow);
			UIUtils.popDialog(activity, "真的删除吗", "删除", "取消", new Service()
			{
				@Override
				public Object service(Object object) throws Exception
				{
					// The type is read when the user confirms, and it chooses both the delete URL
					// in PlanDelete and the list the plan is removed from.
					final int t = types[currentPageIndex];
					PlanDelete planDelete = new PlanDelete(t, UserCache.userEntity, p.planId, new Service()
					{
						@Override
						public Object service(Object object) throws Exception
						{
							PlanData planData = planDataMap.get(t);
							// Removes the first plan equal to p; if none is found the list is
							// unchanged, and message 10000 still refreshes the page.
							planData.plans.remove(p);
							UIUtils.sendMessage2Handler(handler, 10000, Integer.valueOf(t));
							UIUtils.sendMessage2Handler(handler, 4000);
							return null;
						}
					}, baseActivity);
					// Message 3000 is posted before the request starts; 4000 comes later from the
					// callback, after the removal.
					UIUtils.sendMessage2Handler(handler, 3000);
					planDelete.loader();
					return null;
				}
			}, null, 17);
			break;

		case R.id.ing:
			// status records the chosen button, 0 for waitting, 1 for ing and 2 for finish, and
			// the state string passed to loadData is always status + 1, here "2".
			status = 1;
			// Highlights this button and resets the other two, looking them up in the current
			// page's fragment and skipping any that it lacks.
			v.setBackgroundResource(R.drawable.common_s_tab_c_focus);
			ListFragment fragment = ((ListFragment)fragmentList.get(currentPageIndex));
			TextView textView = (TextView)fragment.getViewById(R.id.waitting);
			if (textView != null)
			{
				textView.setBackgroundResource(R.drawable.common_s_tab_l_unfocus);
			}
			TextView textView2 = (TextView)fragment.getViewById(R.id.finish);
			if (textView2 != null)
			{
				textView2.setBackgroundResource(R.drawable.common_s_tab_r_unfocus);
			}
			loadData("2");
			break;
		case R.id.finish:
			status = 2;
			v.setBackgroundResource(R.drawable.common_s_tab_r_focus);
			fragment = ((ListFragment)fragmentList.get(currentPageIndex));
			textView = (TextView)fragment.getViewById(R.id.waitting);
			if (textView != null)
			{
				textView.setBackgroundResource(R.drawable.common_s_tab_l_unfocus);
			}
			textView2 = (TextView)fragment.getViewById(R.id.ing);
			if (textView2 != null)
			{
				textView2.setBackgroundResource(R.drawable.common_s_tab_c_unfocus);
			}
			loadData("3");
			break;
		case R.id.waitting:
			status = 0;
			v.setBackgroundResource(R.drawable.common_s_tab_l_focus);
			fragment = ((ListFragment)fragmentList.get(currentPageIndex));
			textView = (TextView)fragment.getViewById(R.id.ing);
			if (textView != null)
			{
				textView.setBackgroundResource(R.drawable.common_s_tab_c_unfocus);
			}
			textView2 = (TextView)fragment.getViewById(R.id.finish);
			if (textView2 != null)
			{
				textView2.setBackgroundResource(R.drawable.common_s_tab_r_unfocus);
			}
			loadData("1");
			break;
		case R.id.planListRow:
			int type = types[currentPageIndex];
			PlanEntity plan = (PlanEntity)v.getTag(R.id.planRow);
			Intent intent = new Intent();
			intent.putExtra("planId", plan.planId);
			// source carries the current page's plan type, so the detail screen can tell a company
			// plan from a person plan.
			intent.putExtra("source", type);
			intent.setClass(activity, PlanDetailActivity.class);
			activity.startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * One value shared by both pages, so a filter chosen on one page is still set after a swipe;
	 * onResume reads it.
	 */
	private int status = 0;

	/**
	 * One-shot request deleting a single plan by planId; a new instance is built for each
	 * confirmation and started with loader().
	 */
	class PlanDelete extends AbstractDataLoader
	{
		private final String tag = getClass().getName();

		public PlanDelete(int type, User user, String planId, Service service2, BaseActivity activity)
		{
			super(activity, user, service2);
			this.type = type;
			this.service = service2;
			this.planId = planId;
		}

		@Override
		public void run()
		{
			Map<String, String> para = new HashMap<String, String>();

			para.put("planId", planId);
			String url = "";
			// Any type other than the company value, the person value included, uses the person
			// delete URL.
			if (type == PlanType.Company.getValue())
			{
				url = getUrl(R.string.deleteCompanyPlan);
			}
			else
			{
				url = getUrl(R.string.deletePersonPlan);
			}
			Parameters parameters = new Parameters(url, para);
			// The reply goes into a fresh Data that nothing else keeps; the visible list changes
			// only in the callback.
			Data data = new Data();
			super.load(parameters, data);
		}

		private int type;
		private String planId;
	}

	private void loadData(String state)
	{
		// Clears the current page's list first, so loadMore starts from an empty list under the
		// new state instead of adding to rows from the old filter.
		int type = types[currentPageIndex];
		PlanData planData = planDataMap.get(type);
		planData.plans.clear();
		Adapter adapter = adapterMap.get(type);
		PlanDataLoader planDataLoader = planDataLoaderMap.get(type);
		planDataLoader.setState(state);
		adapter.loadMore();
	}

	@Override
	public void onPause()
	{
		AppCache.mainActivity.menu.setGroupVisible(R.id.plan, false);
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returns false for every key, handling none here.
		return false;
	}
	@Override
	public void onResume()
	{
			if (currentPageIndex == titleList.size() - 1)
			{
				AppCache.mainActivity.menu.setGroupVisible(R.id.plan, true);
			}
			else
			{
				AppCache.mainActivity.menu.setGroupVisible(R.id.plan, false);
			}
			TextView viewById = (TextView)((ListFragment)fragmentList.get(currentPageIndex)).getViewById(R.id.waitting);
			// Refetches under state "1" on resume only when the last page is showing with status
			// 0; in every other case the list stays as it was.
			if(currentPageIndex == titleList.size() - 1&&status==0){
				loadData("1");
			}
			super.onResume();
	}
}
