/*
 * Shows resource rankings on five swipeable pages, an overall ranking followed by one page per
 * resource type, each with its own ResourceData, adapter and RankDataLoader. A loader finishes by
 * posting message 10000 with its type, which handle() turns into updateData() to refresh that
 * page's adapter; message 5000 opens the session-timeout dialog, which reloads the current page if
 * the user continues. Pages load the first time they are shown, each row draws its rank as digit
 * images, and a row click opens the resource detail screen. initUI() must run before the other
 * methods, which read the map and lists it fills.
 */
package com.common.uiservice.studyplatform;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.android.base.entity.User;
import com.android.base.utils.UIUtils;
import com.android.base.view.BaseActivity;
import com.android.common.communication.http.Parameters;
import com.common.adapter.AbstractDataLoader;
import com.common.adapter.Adapter;
import com.common.adapter.DataPublishCallBack;
import com.common.adapter.FragmentsAdapter;
import com.common.adapter.ResourceDataPublisher;
import com.common.adapter.ViewHolder;
import com.common.cache.AppCache;
import com.common.cache.UserCache;
import com.common.entity.ResourceData;
import com.common.entity.ResourceEntity;
import com.common.entity.ResourceType;
import com.common.service.Service;
import com.common.service.TokenFailureService;
import com.common.uiservice.AbstractViewPagerUIService;
import com.common.uiservice.DataUpdateUIService;
import com.common.uiservice.PageIndicatorFinaSkipService;
import com.common.utils.GeneralEntry;
import com.viewpagerindicator.TabPageIndicator;
import com.norvenix.activity.ListFragment;
import com.norvenix.activity.MainActivity;
import com.norvenix.activity.R;
import com.norvenix.activity.ResourceDetailActivity;

import java.util.HashMap;
import java.util.Map;

public class StudyPlatFormRankService  extends AbstractViewPagerUIService
implements DataUpdateUIService<Integer>,View.OnClickListener
{
	private final String tag = getClass().getSimpleName();
	/**
	 * Keyed by the type values in types, not by page index.
	 */
	Map<Integer, Adapter> adapterMap = new HashMap<Integer, Adapter>();
	/**
	 * -1 marks the overall page; RankDataLoader sends it as an empty type parameter.
	 */
	int[] types = new int[]{
			-1,
		ResourceType.KNOWLEDGE.getValue(), ResourceType.VEDIO.getValue(), ResourceType.BOOK.getValue(), ResourceType.ARTICLE.getValue(),};

	/**
	 * Constructed with 5, the same number as the pages built in initUI.
	 */
	PageIndicatorFinaSkipService pageIndicatorFinaSkipService = new PageIndicatorFinaSkipService(5);
	@Override
	public void initUI()
	{
		// Key 3 in the main activity's service map; the plan service uses key 2.
		AppCache.mainActivity.uiServices.put(3, this);
		// Index d holds the image for digit d; rank 10 gives a = 1, b = 0, so index 0 is drawn
		// only as a units digit.
		final int[] rankNum = new int[10];
		rankNum[0] = R.drawable.common_rank_0;
		rankNum[1] = R.drawable.common_rank_1;
		rankNum[2] = R.drawable.common_rank_2;
		rankNum[3] = R.drawable.common_rank_3;
		rankNum[4] = R.drawable.common_rank_4;
		rankNum[5] = R.drawable.common_rank_5;
		rankNum[6] = R.drawable.common_rank_6;
		rankNum[7] = R.drawable.common_rank_7;
		rankNum[8] = R.drawable.common_rank_8;
		rankNum[9] = R.drawable.common_rank_9;
		int[] layoutIds = new int[]{
			R.layout.list,
			R.layout.list,
			R.layout.list,
			R.layout.list,
			R.layout.list,
		};
		int[] contentViewIds = new int[]{
			R.id.list_content,
			R.id.list_content,
			R.id.list_content,
			R.id.list_content,
			R.id.list_content,
		};
		String[] titles = new String[]{"总排行", "知识地图", "视频", "电子图书", "文章"};
		activity.setContentView(R.layout.activity_test_tab);
		baseActivity = (BaseActivity)activity;
		ViewPager vp = (ViewPager)activity.findViewById(R.id.viewPager);
		for (int i = 0; i < layoutIds.length; i++)
		{
			final ListFragment listFragment = new ListFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("layoutId", layoutIds[i]);
			bundle.putInt("contentViewId", contentViewIds[i]);
			listFragment.setArguments(bundle);
			final ResourceData rankData = new ResourceData();
			final Adapter rankAdapter = new Adapter<>(activity, rankData.resources, 1, null);
			// A final copy, so each callback posts its own page's type.
			final int type = types[i];
			adapterMap.put(type, rankAdapter);
			RankDataLoader rankDataLoader = new RankDataLoader(type, UserCache.userEntity, rankData, baseActivity, new Service()
			{
				@Override
				public Object service(Object object) throws Exception
				{
					// A status other than "0" is only logged; the page is refreshed either way.
					if (!"0".equals(rankData.status))
					{
						Log.i(tag, "recommendResource.status = " + rankData.status);
					}
					UIUtils.sendMessage2Handler(handler, 10000, Integer.valueOf(type));
					UIUtils.sendMessage2Handler(handler, 4000);
					return null;
				}
			});
			rankAdapter.setDataLoader(rankDataLoader);
			ResourceDataPublisher data = new ResourceDataPublisher(R.layout.rank_list_per_row, activity, this, false);
			// draws the rank number as one or two digit images
			data.setDataPublishCallBack(new DataPublishCallBack()
			{
				@Override
				public void callBack(ViewHolder viewHolder, int position, Adapter adapter)
				{
					// Both are cleared first so a reused holder does not keep digits drawn for an
					// earlier row.
					viewHolder.other.setBackgroundDrawable(null);
					viewHolder.other2.setBackgroundDrawable(null);
					// Position is zero-based. Ranks 1-9 use one image and 10-99 use tens and
					// units: position 11 gives rank 12, a = 1, b = 2. A rank of 100 or more has
					// no images to show it and keeps both cleared.
					int rank = position + 1;
					if (rank < 10)
					{
						viewHolder.other.setBackgroundResource(rankNum[rank]);
					}else if (rank < 100){
						int a = rank / 10;
						int b = rank % 10;
						viewHolder.other.setBackgroundResource(rankNum[a]);
						viewHolder.other2.setBackgroundResource(rankNum[b]);
						Log.i(tag, "a = " + a +" b = " +b);
					}
				}
			});
			rankAdapter.setDataPublisher(data);
			listFragment.setAdapter(rankAdapter);
			titleList.add(titles[i]);
			fragmentList.add(listFragment);
		}
		vp.setAdapter(new FragmentsAdapter(baseActivity.getSupportFragmentManager(), fragmentList, titleList));
		TabPageIndicator indicator = (TabPageIndicator)activity.findViewById(R.id.indicator);
		indicator.setViewPager(vp);
		indicator.setOnPageChangeListener(this);
		// Only the overall page loads at start, with message 3000 posted just before, as it is
		// before every other load in this class.
		Adapter adapter = adapterMap.get(types[0]);
		UIUtils.sendMessage2Handler(handler, 3000);
		String title = "排行-"+titleList.get(0);
		MainActivity.setTitle(title);
		super.setTitle(title);
		adapter.loadMore();
	}

	private BaseActivity baseActivity;
	@Override
	public void onClick(View v)
	{
		// The clicked view carries its ResourceEntity under the knowledge-map title id, and its
		// courseware id becomes the ResourceId extra.
		ResourceEntity ge = (ResourceEntity)v.getTag(com.knowledgemap.R.id.title);
		Map.Entry<String, String> entry = new GeneralEntry<String, String>("ResourceId",ge.getCoursewareId());
		UIUtils.nextPage(activity, ResourceDetailActivity.class, entry);
		
	}

	@Override
	public void showPromptForTokenTimeout()
	{
		Service serivce = new Service()
		{
			@Override
			public Object service(Object object) throws Exception
			{
				int type = types[currentPageIndex];
				Adapter adapter = adapterMap.get(type);

				// Reloads the page that is current when the user continues, posting 3000 first as
				// the other loads do.
				UIUtils.sendMessage2Handler(handler, 3000);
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
	public void updateData(Integer type)
	{
		Adapter adapter = adapterMap.get(type);
		// A type with no adapter is ignored.
		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
	}

	class RankDataLoader extends AbstractDataLoader
	{
		private int type;
		private ResourceData resourceData;

		RankDataLoader(int type, User user, ResourceData resourceData, BaseActivity activity, Service service)
		{
			super(activity, user, service);
			this.type = type;
			this.resourceData = resourceData;
		}

		@Override
		public void run()
		{
			Map<String, String> para = new HashMap<String, String>();
			// Request parameters: type is empty for the overall page and the type number
			// otherwise, userLevel comes from the signed-in user, and rank is fixed at "1".
			para.put("type", type == -1 ? "" : String.valueOf(type));
			para.put("userLevel", user.getSlevel());
			para.put("rank", "1");
			String url = getUrl(R.string.loadRank);
			Parameters parameters = new Parameters(url, para);
			// Entries under the "resource" key are parsed with ResourceEntity as the template into
			// resourceData.resources, the list given to this page's adapter.
			super.load(parameters, resourceData, "resource", new ResourceEntity(), resourceData.resources);
		}
	}


	@Override
	public void handle(Message msg)
	{
		switch (msg.what)
		{
		case 5000:
			showPromptForTokenTimeout();
			break;
		case 10000:
			Integer t = (Integer)msg.obj;
			updateData(t);
			break;
		default:
			break;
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
		// The title and type use currentPageIndex as it stands after the super call, not the
		// position argument.
		super.onPageSelected(position);
		String title = "排行-"+titleList.get(currentPageIndex);
		MainActivity.setTitle(title);
		super.setTitle(title);
		int type = types[this.currentPageIndex];
		Adapter adapter = adapterMap.get(type);
		// Fetches only while the page's list is empty, so a visited page is not reloaded on
		// return.
		if (adapter.getCount() > 0)
		{
			Log.i(tag, "adapter.getCount() > 0 = " + (adapter.getCount() > 0));
		}
		else
		{
			UIUtils.sendMessage2Handler(handler, 3000);
			adapter.loadMore();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returns false for every key, handling none here.
		return false;
	}
}
