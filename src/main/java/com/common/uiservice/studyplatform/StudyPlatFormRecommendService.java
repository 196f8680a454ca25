/*
 * Builds a swipeable recommend screen whose pages come from server-supplied labels, plus one
 * opinion page appended last. initUI chains two loads. Resource types are cached into AppCache,
 * then labels are fetched, and that completion posts message 10 so handle runs updateUI. updateUI
 * creates a ListFragment, Adapter, loader and publisher for each label, keeping labelList,
 * fragmentList, titleList and adapterMap aligned by index and label id. Pages load when selected
 * while empty; each loader completion posts message 10000 with its label id so updateData toggles
 * that page's no-data view and refreshes its list.
 */
package com.common.uiservice.studyplatform;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.base.entity.User;
import com.android.base.utils.UIUtils;
import com.android.base.view.BaseActivity;
import com.android.base.view.IndexViewPager;
import com.android.common.communication.http.Parameters;
import com.common.adapter.AbstractDataLoader;
import com.common.adapter.Adapter;
import com.common.adapter.DataLoader;
import com.common.adapter.DataPublisher;
import com.common.adapter.FragmentsAdapter;
import com.common.adapter.OpinionResourcePublisher;
import com.common.adapter.OpinionType;
import com.common.adapter.ResourceDataPublisher;
import com.common.cache.AppCache;
import com.common.cache.UserCache;
import com.common.entity.EntityDataList;
import com.common.entity.OpinionCategoryData;
import com.common.entity.OpinionCategoryEntity;
import com.common.entity.OpinionData;
import com.common.entity.OpinionEntity;
import com.common.entity.RecommendLabelEntity;
import com.common.entity.ResourceData;
import com.common.entity.ResourceEntity;
import com.common.entity.ResourceTypeFromServer;
import com.common.service.Service;
import com.common.service.TokenFailureService;
import com.common.uiservice.AbstractViewPagerUIService;
import com.common.uiservice.DataUpdateUIService;
import com.common.uiservice.PageIndicatorFinaSkipService;
import com.viewpagerindicator.TabPageIndicator;
import com.norvenix.activity.ListFragment;
import com.norvenix.activity.MainActivity;
import com.norvenix.activity.OpinionAction;
import com.norvenix.activity.OpinionDetailActivity;
import com.norvenix.activity.OpinionRuleActivity;
import com.norvenix.activity.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves at once as pager listener, data-update target and opinion action; view work is driven by
 * handler messages dispatched in handle.
 */
public class StudyPlatFormRecommendService extends AbstractViewPagerUIService implements
		DataUpdateUIService<String>,OpinionAction,View.OnClickListener {
	private final String tag = getClass().getName();
	private BaseActivity baseActivity;
	/**
	 * Keyed by label id; updateData and onPageSelected find a page's adapter here, and the
	 * load*Opinion methods re-register the opinion adapter under the same key.
	 */
	Map<String, com.common.adapter.Adapter> adapterMap = new HashMap<String, com.common.adapter.Adapter>();
	/**
	 * Filled by ResourceTypeFromServerLoader; initUI's completion copies each entry into
	 * AppCache.ResourceTypes keyed by its id parsed as an int, so a non-numeric id makes that
	 * completion throw NumberFormatException.
	 */
	EntityDataList<ResourceTypeFromServer> dataList = new EntityDataList<ResourceTypeFromServer>();
	/**
	 * Filled by RecommendLabelLoader; updateUI then appends the opinion label, so this order is
	 * the page order and the last entry is the opinion page.
	 */
	EntityDataList<RecommendLabelEntity> labelList = new EntityDataList<RecommendLabelEntity>();
	private List<ResourceEntity> resourcesIsEmpty;
	/** Whether each resource label's last load came back empty, by label id. */
	Map<String, Boolean> isEmpty = new ConcurrentHashMap<String, Boolean>();
   /***
    * 页面切换指示器
    */
   PageIndicatorFinaSkipService pageIndicatorFinaSkipService = new PageIndicatorFinaSkipService(
		   
			5);
   
   //舆情标签id
   private static final String Opinion = "101";
   
   //要闻地图
   private static final String xiJingPingMap = "102";
   
   /**
    * Null until updateUI builds the opinion page; the load*Opinion methods reuse it to reload with
    * another scope.
    */
   Adapter opinionAdapter;
   OpinionData opinionData;
   /**
    * Its current OpinionType decides in updateData whether an empty opinion list shows the no-data
    * text.
    */
   OpinionDataLoader opinionDataLoader; 
   
   Adapter opinionCategoryAdapter;
   OpinionCategoryLoader opinionCategoryLoader;
	
	@Override
	public void initUI() {
		// Registering here lets the main activity hand opinion actions to this object and find it
		// under key 0.
		AppCache.mainActivity.setOpinionAction(this);
		AppCache.mainActivity.uiServices.put(0,this);		
		baseActivity=(BaseActivity) activity;
		// The label request is started only inside the resource-type completion, so
		// AppCache.ResourceTypes is filled before any page is built.
		ResourceTypeFromServerLoader resourceTypeFromServer = new ResourceTypeFromServerLoader(
				UserCache.userEntity, dataList, baseActivity, new Service() {
					public Object service(Object object) throws Exception {
						for (ResourceTypeFromServer rtf : dataList.dataList) {
							AppCache.ResourceTypes.put(Integer.parseInt(rtf.id), rtf);
						}
						RecommendLabelLoader recommendLabelLoader = new RecommendLabelLoader(
								UserCache.userEntity, labelList, baseActivity,
								new Service() {
									public Object service(Object object)
											throws Exception {
										
										// Message 10 makes handle call updateUI, so the pages are
										// built through the handler rather than inside this
										// completion.
										UIUtils.sendMessage2Handler(handler, 10);
										UIUtils.sendMessage2Handler(handler, 4000);
										return null;
									}
								});
						recommendLabelLoader.loader();
						UIUtils.sendMessage2Handler(handler, 4000);
						return null;
					}
				});
		resourceTypeFromServer.loader();
	}

	/**
	 * Builds every page in one pass; the opinion label is appended last so its page is the final
	 * one, which onPageSelected and onResume detect by comparing currentPageIndex with
	 * titleList.size() - 1.
	 */
	public void updateUI() {
		//加载舆情dataList标签
				RecommendLabelEntity  recommendLabelEntity= new RecommendLabelEntity();
				recommendLabelEntity.id=Opinion;
				recommendLabelEntity.name="舆情";
				labelList.dataList.add(recommendLabelEntity);

		
		// Keys are label.show values: "1" gives a grid page, "2" a plain list and "3" the opinion
		// list.
		Map<String, Integer> layout = new HashMap<String, Integer>();
		layout.put("1", R.layout.grid);
		layout.put("2", R.layout.list);
		layout.put("3", R.layout.opinion_list);

		
		int[] ids = { R.id.noData };

		activity.setContentView(R.layout.recommend_tab);
		IndexViewPager vp = (IndexViewPager) activity
				.findViewById(R.id.viewPager);
		vp.setScanScroll(true);// 设置允许左右滑动
		for (int i = 0; i < labelList.dataList.size(); i++) {

			final RecommendLabelEntity label = labelList.dataList.get(i);

			ListFragment listFragment = new ListFragment();
			Bundle bundle = new Bundle();

			Integer layoutId = layout.get(label.show);
			// A show value missing from the map falls back to the show of a freshly created
			// RecommendLabelEntity, looked up in the same map.
			if (layoutId == null) {
				RecommendLabelEntity  recommendLabelEntitytemp= new RecommendLabelEntity();
				layoutId = layout.get(recommendLabelEntitytemp.show);
			}
			Integer rowLoayoutId = R.layout.thumbnail_title_list_row_video;

			bundle.putInt("layoutId", layoutId);
			// Grid pages keep the video thumbnail row; any other layout uses list_content and
			// article_list_row, so show "3" gets the list content view and the article row.
			if (layoutId == R.layout.grid) {

				bundle.putInt("contentViewId", R.id.grid_content);
			} else {
				bundle.putInt("contentViewId", R.id.list_content);
				rowLoayoutId = R.layout.article_list_row;
			}

			bundle.putIntArray("buttonIds", ids);
			listFragment.setArguments(bundle);
			com.common.adapter.Adapter adapter;

			// 非舆情，就是资源文件
			if (Opinion.equals(label.id)) {
				// Only one opinion page is made, so its data, adapter and loader are kept in
				// fields for the scope-switching methods.
				opinionData=new OpinionData();
				adapter = new com.common.adapter.Adapter(activity,
						opinionData.opinions,1, null);
				opinionAdapter=adapter;
				
				// Starts in the common scope; the date passed is non-null, so run adds a date
				// parameter to the request.
				opinionDataLoader = new OpinionDataLoader(OpinionType.common, "",UserCache.userEntity, opinionData,
						baseActivity, new Service() {
							public Object service(Object object) throws Exception {
					
								UIUtils.sendMessage2Handler(handler, 10000, label.id);
								UIUtils.sendMessage2Handler(handler, 4000);
								return null;
							}
						});
			
				// Row clicks come back to onClick, which opens the opinion detail.
				DataPublisher dataPublisher = new OpinionResourcePublisher(R.layout.opinion_resource_row,activity);
				((OpinionResourcePublisher)dataPublisher).setClickListener(this);
				adapter.setDataLoader(opinionDataLoader);
				adapter.setDataPublisher(dataPublisher);
				
				
			} else {
				//资源文件的dataList,设置listener
				ResourceData resourceData = new ResourceData();
				adapter = new com.common.adapter.Adapter(activity,
						resourceData.resources, 1, null);

				DataLoader dataLoader = new RecommendDataLoader(label.id,
						UserCache.userEntity, resourceData, baseActivity,
						new Service() {
							public Object service(Object object) throws Exception {//加载更多完成方法							
								// The flag is stored before message 10000 is posted, so updateData
								// can read it for this label.
								if (resourceData.resources.isEmpty()) {
									// Kept per label: updateData reads the flag of the label it
									// is given.
									isEmpty.put(label.id, true);
								} else {
									isEmpty.put(label.id, false);
								}
								UIUtils.sendMessage2Handler(handler, 10000, label.id);
								UIUtils.sendMessage2Handler(handler, 4000);

								return null;
							}
						});

				DataPublisher dataPublisher = new ResourceDataPublisher(
						rowLoayoutId, activity, null, true);
				((ResourceDataPublisher) dataPublisher)
						.setPrefixResourceId(R.drawable.recommend_article_list_row_prefix);
				adapter.setDataLoader(dataLoader);
				adapter.setDataPublisher(dataPublisher);
			}
			// Stored under the label id because message 10000 carries only that id.
			adapterMap.put(label.id, adapter);
			listFragment.setAdapter(adapter);
			// titleList and fragmentList grow in step with labelList, so one index names the same
			// page in all three.
			titleList.add(label.name);
			fragmentList.add(listFragment);
		}

		vp.setAdapter(new FragmentsAdapter(
				baseActivity.getSupportFragmentManager(), fragmentList,
				titleList));// 设置页面Adapter
		TabPageIndicator indicator = (TabPageIndicator) activity
				.findViewById(R.id.indicator);
		indicator.setViewPager(vp);// 设置显示标题的对象(联动)
		indicator.setOnPageChangeListener(this);

		// labelList cannot be empty here because the opinion label was just appended; with no
		// server labels the first page is the opinion page, titled "推荐-舆情".
		RecommendLabelEntity label = labelList.dataList.get(0);
		com.common.adapter.Adapter adapter = adapterMap.get(label.id);
		
		String title = "推荐-" + titleList.get(0);
		super.setTitle(title);
		MainActivity.setTitle(title);

		// Only the first page loads now; other pages load from onPageSelected.
		UIUtils.sendMessage2Handler(handler, 3000);
		adapter.loadMore();
	}
	
	
	@Override
	public void showMessage(String message) {
		// "继续使用" only closes the dialog; "退出" ends the whole process through System.exit(0).
		UIUtils.popDialog(activity, message, "继续使用", "退出", new Service(){
			public Object service(Object object) throws Exception {
				return null;
			}
		},new Service(){
			public Object service(Object object) throws Exception {
				System.exit(0);
				return null;
			}
		},3);
	}
	@Override
	public void showPromptForTokenTimeout() {

		// The retry targets the page showing when the timeout arrives; continuing calls loadMore
		// on its adapter, and a page with no adapter makes the retry do nothing.
		RecommendLabelEntity label = labelList.dataList.get(currentPageIndex);
		final com.common.adapter.Adapter adapter = adapterMap.get(label.id);
		Service serivce=new Service(){

			public Object service(Object object) throws Exception {
				
				if (adapter != null){
					
					adapter.loadMore();
			}
			return null;
			}};
	
    showTokenTimeoutDialog(serivce);
	}
	public void showTokenTimeoutDialog(Service continueUse){
		new TokenFailureService(activity).notifyTokenFailure(com.android.base.R.string.sessionTimeout, continueUse);
	}
	/**
	 * Called from handle with the label id carried by message 10000.
	 */
	public void updateData(String type) {

		
		com.common.adapter.Adapter adapter = adapterMap.get(type);
		// The no-data view is taken from the fragment that belongs to type, which need not be
		// the visible one.
		int page = 0;
		// Linear search for the page index of type; an id absent from labelList runs past the end
		// and throws IndexOutOfBoundsException.
		while (!type.equals(labelList.dataList.get(page).id)) {
			page++;
		}
		ListFragment listFragment= (ListFragment) fragmentList.get(page);
		TextView v= (TextView)listFragment.getViewById(R.id.noData);
		if (v == null) {
			// The pager holds no view of that page now; its list is still refreshed below.
		} else if(Opinion.equals(type)){
		OpinionType oType=	opinionDataLoader.getOpinionType();
		// An empty list shows a message only for the company or person scope, with the text chosen
		// by scope; the common scope keeps the view hidden.
		if(opinionData.opinions.isEmpty()&&(oType==OpinionType.company||oType==OpinionType.person)){
			v.setVisibility(View.VISIBLE);
			v.setText(oType==OpinionType.company?"目前没有您单位的舆情内容!!\n请与单位秘书联系!!":"目前没有您订制的舆情内容!!\n在舆情订制中可为自己订制舆情!!");	
		}else{
			v.setVisibility(View.INVISIBLE);
		}
		}else{
			
		// Unboxes the stored flag, so it relies on the label's completion having put it before
		// posting 10000, as RecommendDataLoader's service does.
		if(isEmpty.get(type)){
			v.setVisibility(View.VISIBLE);
		}else{
			v.setVisibility(View.INVISIBLE);
		}
			
		}
		
		 // The list is refreshed even when the no-data view could not be reached.
		 if (adapter!=null) {
			  adapter.notifyDataSetChanged(); 
		 }
		

	}
	/**
	 * 滑动页面状态改变时
	 */
	public void onPageScrollStateChanged(int state) {
		pageIndicatorFinaSkipService.setStatus(state);
	}

	/**
	 * 滑动页面时
	 */
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		pageIndicatorFinaSkipService.next(position);
	}

	/**
	 * 当选择新页面时
	 */
	public void onPageSelected(int position) {
		// currentPageIndex is read only after the superclass call, per the comment below.
		super.onPageSelected(position);
		/**
		 * 利用回调的position 确定currentPageIndex
		 */
		if (currentPageIndex == titleList.size() - 1){
			// On the opinion page the title is plain "舆情", the scope resets to common and only the
			// opinion menu group shows; the reset applies to the next load, the loaded list is not
			// reloaded.
			super.setTitle("舆情");
			MainActivity.setTitle("舆情");
			opinionDataLoader.setOpinionType(OpinionType.common);
			AppCache.mainActivity.menu.setGroupVisible(R.id.opinion, true);
			AppCache.mainActivity.menu.setGroupVisible(R.id.map, false);
		}
		else {
			String title = "推荐-" + titleList.get(currentPageIndex);
			super.setTitle(title);
			MainActivity.setTitle(title);
			AppCache.mainActivity.menu.setGroupVisible(R.id.opinion, false);
			AppCache.mainActivity.menu.setGroupVisible(R.id.map, false);
		}
		RecommendLabelEntity label = labelList.dataList.get(currentPageIndex);
		com.common.adapter.Adapter adapter = adapterMap.get(label.id);
		if (adapter != null) {// 对应的资源类型已加载
			// A page fetches only when its adapter is empty, so returning to a filled page just
			// logs.
			if (adapter.getCount() > 0) {
				Log.i(tag, "adapter.getCount() > 0 = "+(adapter.getCount() > 0)); 	
			}
			else {
				 UIUtils.sendMessage2Handler(handler, 3000);
				adapter.loadMore();
			}
		}
	}
	@Override
	public void onPause() {
		// The opinion menu group is hidden on every pause; onResume shows it again only when the
		// opinion page is current.
		AppCache.mainActivity.menu.setGroupVisible(R.id.opinion, false);
		super.onPause();
	}
	@Override
	public void onResume() {
		// Only the non-opinion branch checks the menu for null; the opinion branch uses it
		// directly.
		if(currentPageIndex==titleList.size()-1){
			AppCache.mainActivity.menu.setGroupVisible(R.id.opinion, true);
		}else if(AppCache.mainActivity.menu!=null){
			AppCache.mainActivity.menu.setGroupVisible(R.id.opinion, false);
		}
		super.onResume();
	}
	/**
	 * 资源文件的加载数据，是根据标签加载，根据标签id(type)加载更多的dataLoader
	 */

	class RecommendDataLoader extends AbstractDataLoader {
		/**
		 * Each instance serves one label: run parses "resource" entries into
		 * resourceData.resources and passes the label id on to AbstractDataLoader.load.
		 */
		private String type;
		private ResourceData resourceData;

		RecommendDataLoader(String type, User user, ResourceData resourceData,
				BaseActivity activity, Service service) {
			super(activity, user, service);
			this.type = type;
			this.resourceData = resourceData;
		}
		

		public void run() {
			Map<String, String> para = new HashMap<String, String>();
			// 资源文件的加载是根据用户的slevel和标签进行加载的，所以参数中不用传递userId
			para.put("userLevel", user.getSlevel());
			
			para.put("type", type);
			String url = getUrl(R.string.loadRecommend);
			Parameters parameters = new Parameters(url, para);
			super.load(parameters, resourceData, "resource",
					new ResourceEntity(), resourceData.resources, type);
		}
	};

	/**
	 * 资源文件类型标签的的dataLoader
	 */
	class RecommendLabelLoader extends AbstractDataLoader {
		/**
		 * Parses "label" entries into the shared labelList that updateUI turns into pages, sending
		 * a fixed flag and no user fields.
		 */
		private EntityDataList<RecommendLabelEntity> dataList;

		RecommendLabelLoader(User user, EntityDataList<RecommendLabelEntity> dataList,
				BaseActivity activity, Service service) {
			super(activity, user, service);
			this.dataList = dataList;
		}

		public void run() {
			Map<String, String> para = new HashMap<String, String>();
			para.put("flag", "0");
			String url = getUrl(R.string.loadRecommendLabel);
			Parameters parameters = new Parameters(url, para);
			super.load(parameters, dataList, "label", new RecommendLabelEntity(),
					dataList.dataList, null);
		}
	};

	/**
	 * 资源文件类型分时map的的dataLoader
	 */
	class ResourceTypeFromServerLoader extends AbstractDataLoader {
		/**
		 * Sends no parameters and parses "type" entries into the list that initUI's completion
		 * copies into AppCache.ResourceTypes.
		 */
		private OpinionType type;
		private EntityDataList<ResourceTypeFromServer> dataList;

		ResourceTypeFromServerLoader(User user,
				EntityDataList<ResourceTypeFromServer> dataList,
				BaseActivity activity, Service service) {
			super(activity, user, service);
			this.dataList = dataList;
		}

		public void run() {
			Map<String, String> para = new HashMap<String, String>();
			String url = getUrl(R.string.loadResourceType);
			Parameters parameters = new Parameters(url, para);
			super.load(parameters, dataList, "type", new ResourceTypeFromServer(),
					dataList.dataList, null);
		}
	};

	/**
	 * 舆情dataLoader
	 */
	class OpinionDataLoader extends AbstractDataLoader {
		/**
		 * The scope can change through setOpinionType, so each run uses the last one set; every
		 * request asks for page 1 with 50 items, so repeated loads fetch the same first page.
		 */
		private OpinionType type;
		private OpinionData opinionData;
		private String date;

		OpinionDataLoader(OpinionType type,String date, User user, OpinionData opinionData,
				BaseActivity activity, Service service) {
			super(activity, user, service);
			this.type = type;
			this.opinionData = opinionData;
			this.date=date;
		}
		public void run() {
			Map<String, String> para = new HashMap<String, String>();
			 para.put("user_id", user.getUser_id());
			 para.put("opinion_scope", String.valueOf(type.getValue()));
			 para.put("pageNo","1");
			 para.put("pageSize", "50");
			 para.put("company_id", user.getUnit_id());
			 if(date!=null){
				 para.put("date", date);
			 }
			String url = getUrl(R.string.loadOpinion);
			Parameters parameters = new Parameters(url, para);
			super.load(parameters, opinionData, "opinion_list", new OpinionEntity(),
					opinionData.opinions, null);
		}
		/**
		 * Changes only the scope for the next run; it neither clears nor reloads data.
		 */
		public void setOpinionType(OpinionType type){
			this.type=type;
		}
		public OpinionType getOpinionType(){
			return this.type ;
		}
	};
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Returning false leaves every key event unconsumed.
			return false;
	}

	/**
	 * 根据舆情类型加载所有
	 */
	public void loadallOpinion() {
		// The three load methods differ only in scope: each clears the opinion list, rebinds
		// opinionAdapter on the current page's list view, re-registers it under the opinion id and
		// loads again. They use the fragment at currentPageIndex, so the opinion page must be
		// current.
		opinionDataLoader.setOpinionType(OpinionType.common);
		ListFragment listFragment = (ListFragment) fragmentList
				.get(currentPageIndex);
		opinionData.opinions.clear();
		listFragment.getContentView().setAdapter(opinionAdapter);
		adapterMap.put(Opinion, opinionAdapter);
		opinionAdapter.loadMore();
	}
	
	public void loadCompanyForOpinion() {
		opinionDataLoader.setOpinionType(OpinionType.company);
		ListFragment listFragment = (ListFragment) fragmentList
				.get(currentPageIndex);
		opinionData.opinions.clear();
		listFragment.getContentView().setAdapter(opinionAdapter);
		adapterMap.put(Opinion, opinionAdapter);
		opinionAdapter.loadMore();
	}
	
	public void loadCompanyForPersion() {
		opinionDataLoader.setOpinionType(OpinionType.person);
		ListFragment listFragment = (ListFragment) fragmentList
				.get(currentPageIndex);
		opinionData.opinions.clear();
		listFragment.getContentView().setAdapter(opinionAdapter);
		adapterMap.put(Opinion, opinionAdapter);
		opinionAdapter.loadMore();
	}
	
	public void showOpinionCustomized(){
		UIUtils.nextPage(activity, OpinionRuleActivity.class);
	}
	

	/**
	 * Fetches "column_list" entries for a scope into OpinionCategoryData.opinionCategorys, sending
	 * the user and unit ids with the scope value.
	 */
	class OpinionCategoryLoader extends AbstractDataLoader {
		private OpinionType type;
		private OpinionCategoryData opinionCategoryData;

		OpinionCategoryLoader(OpinionType type, User user,
				OpinionCategoryData opinionCategoryData, BaseActivity activity,
				Service service) {
			super(activity, user, service);
			this.type = type;
			this.opinionCategoryData = opinionCategoryData;
		}

		public void run() {
			Map<String, String> para = new HashMap<String, String>();
			para.put("user_id", user.getUser_id());
			para.put("opinion_scope", String.valueOf(type.getValue()));
			para.put("company_id", user.getUnit_id());
			String url = getUrl(R.string.loadOpinionCategory);
			Parameters parameters = new Parameters(url, para);
			super.load(parameters, opinionCategoryData, "column_list",
					new OpinionCategoryEntity(), opinionCategoryData.opinionCategorys,
					null);
		}

		public void setOpinionType(OpinionType type) {
			this.type = type;
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {		
		case R.id.opinion_resource_row:
			// Each row carries its OpinionEntity as a tag under the planRow key.
			OpinionEntity opinion=(OpinionEntity) v.getTag(R.id.planRow);
			UIUtils.nextPage(activity, OpinionDetailActivity.class, opinion);
			break;
		}
	}
	@Override
	public void lastRow() {
		
	}
	@Override
	public void handle(Message msg) {
		// Message 10 builds the pages, 5000 prompts about an expired session and 10000 refreshes
		// one label; other codes, such as the 3000 and 4000 posted in this class, fall through
		// here.
		switch (msg.what) {
		case 10:
			updateUI();
			break;
		case 5000:
			showPromptForTokenTimeout();
			break;
		case 10000:
			String t=(String)msg.obj;
			updateData(t);
			break;
		default:
			break;
		}
		
	}
	
}
