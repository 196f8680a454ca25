package com.common.uiservice.studyplatform;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.android.base.utils.UIUtils;
import com.android.base.view.AbstractUIService;
import com.android.base.view.BaseActivity;
import com.common.adapter.Adapter;
import com.common.adapter.ResourceDataPublisher;
import com.common.adapter.SearchDataLoader;
import com.common.cache.UserCache;
import com.common.entity.ResourceData;
import com.common.entity.ResourceEntity;
import com.common.service.Service;
import com.common.service.TokenFailureService;
import com.norvenix.activity.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 搜索: the results for a keyword, 20 a page, the next page when the last one shows. Started
 * with "id", "type" and "title" extras (related resources), the results for those, without a
 * keyword. A row opens its detail.
 */
public class StudyPlatFormSearchService extends AbstractUIService implements View.OnClickListener,
		AbsListView.OnScrollListener {

	private static final int PAGE_SIZE = 20;
	private ResourceData resourceData = new ResourceData();
	/** The search parameters; the loader adds pageNo. */
	private Map<String, String> params = new HashMap<String, String>();
	private SearchDataLoader loader;
	private Adapter<ResourceEntity> adapter;
	private EditText keyword;
	private int pageNo = 1;

	@Override
	public void initUI() {
		Intent intent = activity.getIntent();
		String id = intent.getStringExtra("id");
		activity.setContentView(id == null ? R.layout.search : R.layout.list);
		params.put("pageSize", String.valueOf(PAGE_SIZE));
		adapter = new Adapter<ResourceEntity>(activity, resourceData.resources, 1, null);
		loader = new SearchDataLoader(UserCache.userEntity, resourceData, (BaseActivity) activity, params,
				new Service() {
					@Override
					public Object service(Object object) throws Exception {
						UIUtils.sendMessage2Handler(handler, 10000);
						UIUtils.sendMessage2Handler(handler, 4000);
						return null;
					}
				});
		adapter.setDataLoader(loader);
		// No listener of its own: the publisher opens the row's detail.
		adapter.setDataPublisher(new ResourceDataPublisher(R.layout.article_list_row, activity, null, false));
		ListView list = (ListView) activity.findViewById(R.id.list_content);
		list.setAdapter(adapter);
		list.setOnScrollListener(this);
		if (id == null) {
			keyword = (EditText) activity.findViewById(R.id.keyword);
			activity.findViewById(R.id.search).setOnClickListener(this);
		} else {
			params.put("id", id);
			params.put("type", intent.getStringExtra("type"));
			params.put("title", intent.getStringExtra("title"));
			search();
		}
	}

	@Override
	public void onClick(View v) {
		params.put("keyword", keyword.getText().toString().trim());
		search();
	}

	/** Page 1 of the results, in place of the rows shown. */
	private void search() {
		pageNo = 1;
		loader.setPageNo("1");
		resourceData.resources.clear();
		adapter.notifyDataSetChanged();
		UIUtils.sendMessage2Handler(handler, 3000);
		adapter.loadMore();
	}

	/** At the last row of full pages, the next page. */
	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		if (total > 0 && first + visible == total && total == pageNo * PAGE_SIZE) {
			loader.setPageNo(String.valueOf(++pageNo));
			UIUtils.sendMessage2Handler(handler, 3000);
			adapter.loadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/** 继续 repeats the page that failed. */
	@Override
	public void showPromptForTokenTimeout() {
		new TokenFailureService(activity).notifyTokenFailure(com.android.base.R.string.sessionTimeout, new Service() {
			@Override
			public Object service(Object object) throws Exception {
				UIUtils.sendMessage2Handler(handler, 3000);
				adapter.loadMore();
				return null;
			}
		});
	}

	@Override
	public void handle(Message msg) {
		switch (msg.what) {
		case 5000:
			showPromptForTokenTimeout();
			break;
		case 10000:
			adapter.notifyDataSetChanged();
			activity.findViewById(R.id.noData).setVisibility(
					resourceData.resources.isEmpty() ? View.VISIBLE : View.INVISIBLE);
			break;
		}
	}
}
