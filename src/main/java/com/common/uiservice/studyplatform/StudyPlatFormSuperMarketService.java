/*
 * initUI registers the service as tab 1 of the main activity, wires a category list and a resource
 * grid, and starts the category load. When the categories arrive (message 10), the top level is
 * listed. A click on a category row, or message 11 from the publisher's callback, goes through
 * onClickListener; a leaf reloads the grid from page 1 through resourceLoader. Scrolling to the
 * end of full pages fetches the next page. Messages 3000 and 4000 bracket each load with the
 * waiting dialog, and 10000 refreshes the grid through superMarket.
 */
package com.common.uiservice.studyplatform;

import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.android.base.entity.User;
import com.android.base.utils.UIUtils;
import com.android.base.view.AbstractUIService;
import com.android.base.view.BaseActivity;
import com.android.common.communication.http.Parameters;
import com.common.adapter.AbstractDataLoader;
import com.common.adapter.Adapter;
import com.common.adapter.MarketCategoryPublisher;
import com.common.adapter.MarketResourceDataLoader;
import com.common.adapter.ResourceDataPublisher;
import com.common.cache.AppCache;
import com.common.cache.UserCache;
import com.common.entity.EntityDataList;
import com.common.entity.MarketCategoryEntity;
import com.common.entity.ResourceData;
import com.common.entity.ResourceEntity;
import com.common.service.AbstractCallBack;
import com.common.service.Service;
import com.common.service.TokenFailureService;
import com.common.uiservice.SuperMarketService;
import com.common.utils.GeneralEntry;
import com.norvenix.activity.MainActivity;
import com.norvenix.activity.R;
import com.norvenix.activity.ResourceDetailActivity;
import com.norvenix.activity.service.DefaultSuperMarket;
import com.norvenix.activity.service.SuperMarket;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源超市 (tab key 1): the category tree beside the resources of the chosen leaf category,
 * 50 a page, the next page when the last one shows. A resource opens its detail.
 */
public class StudyPlatFormSuperMarketService extends AbstractUIService implements SuperMarketService,
		MarketCategoryPublisher.OnListItemClickListener, View.OnClickListener, AbsListView.OnScrollListener {

	/** Every category, as loaded. */
	private EntityDataList<MarketCategoryEntity> categoryData = new EntityDataList<MarketCategoryEntity>();
	/** The rows shown: the top level and the children of open rows. */
	private List<MarketCategoryEntity> rows = new ArrayList<MarketCategoryEntity>();
	/**
	 * Shows rows, not categoryData, so opening and closing rows changes only that list.
	 */
	private Adapter<MarketCategoryEntity> categoryAdapter;
	private ResourceData resourceData = new ResourceData();
	private Adapter<ResourceEntity> resourceAdapter;
	/**
	 * Is given the chosen category and page before each resourceAdapter.loadMore.
	 */
	private MarketResourceDataLoader resourceLoader;
	/**
	 * The last page asked for; onScroll compares it with the row count to tell whether the last
	 * page was full.
	 */
	private int pageNo = 1;
	/** The resource last clicked. */
	private ResourceEntity resource;
	/** Drives this screen's resource list; it is also the activity's activity service. */
	private SuperMarket superMarket;

	@Override
	public void initUI() {
		AppCache.mainActivity.uiServices.put(1, this);
		activity.setContentView(R.layout.super_market);
		BaseActivity baseActivity = (BaseActivity) activity;
		// Clicks on resources and grid refreshes both pass through this object, so it is created
		// before the adapters that call back.
		superMarket = new DefaultSuperMarket(activity);
		categoryAdapter = new Adapter<MarketCategoryEntity>(activity, rows, 1, null);
		MarketCategoryPublisher categoryPublisher = new MarketCategoryPublisher(categoryAdapter, false, activity,
				new AbstractCallBack() {
					@Override
					public void callBack(View view, Object data, Object source) {
						// The first top-level row shown opens by itself, once.
						((MarketCategoryPublisher) source).flag.set(false);
						// Sent to the handler as message 11, which looks the entity up in rows and
						// treats it as a click at that position.
						UIUtils.sendMessage2Handler(handler, 11, data);
					}
				});
		categoryPublisher.setListItemClickListener(this);
		categoryAdapter.setDataPublisher(categoryPublisher);
		((ListView) activity.findViewById(R.id.category)).setAdapter(categoryAdapter);

		// Shared callback for every resource page: it refreshes the grid, then closes the waiting
		// dialog.
		Service loaded = new Service() {
			@Override
			public Object service(Object object) throws Exception {
				UIUtils.sendMessage2Handler(handler, 10000);
				UIUtils.sendMessage2Handler(handler, 4000);
				return null;
			}
		};
		resourceAdapter = new Adapter<ResourceEntity>(activity, resourceData.resources, 1, null);
		// Gets no parameters here; the category and page are set on it before each load.
		resourceLoader = new MarketResourceDataLoader(UserCache.userEntity, resourceData, baseActivity, null, loaded);
		resourceAdapter.setDataLoader(resourceLoader);
		resourceAdapter.setDataPublisher(new ResourceDataPublisher(R.layout.thumbnail_title_list_row_video, activity,
				this, false));
		GridView grid = (GridView) activity.findViewById(R.id.grid_content);
		grid.setAdapter(resourceAdapter);
		grid.setOnScrollListener(this);

		String title = "资源超市";
		super.setTitle(title);
		MainActivity.setTitle(title);
		loadCategories();
	}

	private void loadCategories() {
		UIUtils.sendMessage2Handler(handler, 3000);
		new MarketCategoryLoader(UserCache.userEntity, (BaseActivity) activity, new Service() {
			@Override
			public Object service(Object object) throws Exception {
				// Message 10 lists the top level once categoryData is filled.
				UIUtils.sendMessage2Handler(handler, 10);
				UIUtils.sendMessage2Handler(handler, 4000);
				return null;
			}
		}).loader();
	}

	/**
	 * 继续 repeats the load that failed: the categories until they have come, then the chosen
	 * category's resources.
	 */
	@Override
	public void showPromptForTokenTimeout() {
		new TokenFailureService(activity).notifyTokenFailure(com.android.base.R.string.sessionTimeout, new Service() {
			@Override
			public Object service(Object object) throws Exception {
				// No categories yet means the failed load was the category load.
				if (categoryData.dataList.isEmpty()) {
					loadCategories();
				} else {
					UIUtils.sendMessage2Handler(handler, 3000);
					resourceAdapter.loadMore();
				}
				return null;
			}
		});
	}

	/**
	 * A parent row opens (its children show below it) or closes (every deeper row below it
	 * goes and closes); a leaf row shows its resources from page 1.
	 */
	@Override
	public void onClickListener(View view, int position) {
		MarketCategoryEntity category = rows.get(position);
		if (!category.isParent) {
			resourceLoader.setMarketCategory(category);
			// The list is cleared before superMarket's updateResourceList call and the load, so
			// the old category's resources are gone before the new category's first page comes.
			pageNo = 1;
			resourceLoader.setPageNo("1");
			resourceData.resources.clear();
			superMarket.updateResourceList();
			UIUtils.sendMessage2Handler(handler, 3000);
			resourceAdapter.loadMore();
			return;
		}
		// Closing removes each following row deeper than this one, up to the first row of the same
		// or a higher level. With rows A(1), A1(2), A1a(3), B(1), closing A at position 0 removes
		// A1 and A1a and stops at B. Each removed row is marked closed.
		int i = position + 1;
		if (category.isOpen) {
			while (i < rows.size() && rows.get(i).level > category.level) {
				rows.remove(i).isOpen = false;
			}
		} else {
			// Children go right below the parent in categoryData order, one level only: their own
			// children stay hidden until opened.
			for (MarketCategoryEntity child : categoryData.dataList) {
				if (category.columnId.equals(child.parentId)) {
					rows.add(i++, child);
				}
			}
		}
		category.isOpen = !category.isOpen;
		categoryAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Kept in a field because resourceListItemClick takes no argument and reads it.
		resource = (ResourceEntity) v.getTag(ResourceDataPublisher.resource);
		superMarket.resourceListItemClick();
	}

	@Override
	public void resourceListItemClick() {
		UIUtils.nextPage(activity, ResourceDetailActivity.class,
				new GeneralEntry<String, String>("ResourceId", resource.getCoursewareId()));
	}

	@Override
	public void updateResourceList() {
		resourceAdapter.notifyDataSetChanged();
		activity.findViewById(R.id.noData).setVisibility(
				resourceData.resources.isEmpty() ? View.VISIBLE : View.INVISIBLE);
	}

	/** At the last resource of full pages, the next page. */
	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		// With pageNo 1 and 50 resources, reaching the last one asks for page 2. If page 2 brings
		// 30, total is 80, not 100, so scrolling stops asking.
		if (total > 0 && first + visible == total && total == pageNo * 50) {
			resourceLoader.setPageNo(String.valueOf(++pageNo));
			UIUtils.sendMessage2Handler(handler, 3000);
			resourceAdapter.loadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void handle(Message msg) {
		switch (msg.what) {
		case 5000:
			showPromptForTokenTimeout();
			break;
		// 10: the categories arrived, the top level shows
		case 10:
			for (MarketCategoryEntity category : categoryData.dataList) {
				// Level 1 marks the top level; deeper categories appear only as their parents
				// open.
				if (category.level == 1) {
					rows.add(category);
				}
			}
			categoryAdapter.notifyDataSetChanged();
			break;
		case 11:
			// The entity from the publisher's callback is found by equals in rows, and its
			// position drives onClickListener as a click would.
			onClickListener(null, rows.indexOf(msg.obj));
			break;
		case 10000:
			superMarket.updateResourceList();
			break;
		}
	}

	/**
	 * Loads every category, a flat list under "category", into categoryData.
	 */
	class MarketCategoryLoader extends AbstractDataLoader {

		MarketCategoryLoader(User user, BaseActivity activity, Service service) {
			super(activity, user, service);
		}

		@Override
		public void run() {
			Parameters parameters = new Parameters(getUrl(R.string.loadMarketCategory), null);
			// Fills categoryData.dataList from the answer's "category" entries, each read as a
			// MarketCategoryEntity; the service passed in then posts 10 and 4000.
			super.load(parameters, categoryData, "category", new MarketCategoryEntity(), categoryData.dataList);
		}
	}
}
