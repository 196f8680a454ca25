/*
 * Shows the detail page for one learning resource and handles its actions: read or play, download,
 * add to a plan, and related search. initUI takes the "ResourceId" extra and starts
 * ResourceDetailLoader on a worker thread. The loader fills the shared resourceEntity, derives
 * downloadPath from the resource's config XML, and posts message 10000 so that handle() calls
 * updateToView. onClick handles the page buttons and also the plan dialog's buttons and rows,
 * because showPlanListDialog registers this class as their listener. Worker threads write
 * resourceEntity, url and downloadPath, and UI callbacks read them, so each action uses whatever
 * has been stored when it is tapped.
 */
package com.common.uiservice.studyplatform;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.base.entity.User;
import com.android.base.exception.DeviceException;
import com.android.base.utils.InfoUtils;
import com.android.base.utils.UIUtils;
import com.android.base.utils.UtilsLog;
import com.android.base.view.BaseActivity;
import com.android.common.communication.http.Parameters;
import com.android.common.db.DefaultDownDBService;
import com.android.common.exception.DataParseException;
import com.android.common.exception.HttpException;
import com.android.common.exception.HttpIOException;
import com.android.common.service.HttpService;
import com.common.adapter.AbstractDataLoader;
import com.common.adapter.Adapter;
import com.common.adapter.DataPublisher;
import com.common.adapter.PlanDataLoader;
import com.common.adapter.PlanListForResourcePublisher;
import com.common.cache.AppCache;
import com.common.cache.UserCache;
import com.common.entity.Data;
import com.common.entity.PlanData;
import com.common.entity.PlanEntity;
import com.common.entity.PlanType;
import com.common.entity.ResourceEntity;
import com.common.entity.ResourceType;
import com.common.entity.ResourceTypeFromServer;
import com.common.entity.ResourcesChildTypeEntity;
import com.common.parser.XMLParser;
import com.common.service.Service;
import com.common.service.TokenFailureService;
import com.common.service.download.DownDBService;
import com.common.service.download.DownLoad;
import com.common.service.download.DownLoadInfo;
import com.common.service.download.FileDownLoader;
import com.common.uiservice.AbstractViewPagerUIService;
import com.common.uiservice.ResourceDetailService;
import com.common.uiservice.dialog.ListDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.norvenix.activity.CommonUI;
import com.norvenix.activity.DownloadManagerActivity;
import com.norvenix.activity.MainActivity;
import com.norvenix.activity.R;
import com.norvenix.activity.RelateResultActivity;
import com.norvenix.activity.reader.BookReaderActivity;
import com.norvenix.activity.reader.KnowledgeActivity;
import com.norvenix.activity.reader.MediaReaderActivity;
import com.norvenix.activity.reader.S_BookHtmlActivity;
import com.norvenix.activity.reader.VideoPlayerActivity;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class StudyPlatFormResourceDetailService extends AbstractViewPagerUIService implements ResourceDetailService, View.OnClickListener {
	/**
	 * Log tag; ResourceDetailLoader logs under this outer tag rather than one of its own.
	 */
	final String tag = this.getClass().getSimpleName(); 
	/**
	 * Maps each related-search view id to the resource type handed to relateSearch; any other id
	 * looks up null.
	 */
	private static Map<Integer, ResourceType> ViewIdToResourceType = new HashMap<Integer, ResourceType>();
	static {
		ViewIdToResourceType.put(R.id.relative_map, ResourceType.KNOWLEDGE);
		ViewIdToResourceType.put(R.id.relative_video, ResourceType.VEDIO);
		ViewIdToResourceType.put(R.id.relative_book, ResourceType.BOOK);
		ViewIdToResourceType.put(R.id.relative_article, ResourceType.ARTICLE);
	}
	
	/**
	 * Header views found in initUI and filled by updateToView.
	 */
	private ImageView thumbnail;
	private TextView title;
	private TextView author;
	private TextView publisher;
	private TextView detail;
	
	/**
	 * The same object as activity, cast so loaders and dialogs can receive a BaseActivity.
	 */
	private BaseActivity baseActivity;
	
	private ResourceDetailLoader resourceDetailLoader;
	/**
	 * Shared detail model: initUI sets its coursewareId, ResourceDetailLoader fills the rest from
	 * the server, and loadIdOfPlayHistory may later overwrite coursewareId, which downloads, plan
	 * saves and searches then send.
	 */
	private ResourceEntity resourceEntity = new ResourceEntity();
	/**
	 * Set only by ResourceDetailLoader as the domain's "other" prefix plus the parsed entry; while
	 * it is null or empty the download button shows an error instead.
	 */
	private String downloadPath;
	/**
	 * planData.plans backs the plan dialog's adapter and is refilled by PlanDataLoader each time
	 * the dialog opens.
	 */
	private PlanData planData = new PlanData();
	private TextView read;
	
	/**
	 * Created by showPlanListDialog; refreshPlanList, showAddToPlanMessage and the addToPlan and
	 * cancel branches use it, so they run only after that dialog exists.
	 */
	ListDialog listDialog = null;
	/**
	 * Renders plan rows and keeps the plan the user picked; the addToPlan branch reads the choice
	 * back.
	 */
	PlanListForResourcePublisher planListForResourcePublisher = null;
	/**
	 * Built at the end of initUI and used by updateToView for the thumbnail.
	 */
	DisplayImageOptions options ;
	Hashtable<String, String> ht = null;
	/**
	 * Play URL written by getVedioPath's worker thread and read when a quality is picked.
	 */
	String url = null ;
	
	/**
	 * Maps the server's playType string to the activity that opens it, e.g. "7" to
	 * KnowledgeActivity.
	 */
	private static Map<String, Class<? extends Activity>> ResourceTypeToActivity = new HashMap<String, Class<? extends Activity>>();
	private static Map<String, String> resourceTypeToReadMethods = new HashMap<String, String>();
	static {
		resourceTypeToReadMethods.put("1", "1");
		resourceTypeToReadMethods.put("2", "2");
		resourceTypeToReadMethods.put("3", "3");
		resourceTypeToReadMethods.put("4", "4");
		resourceTypeToReadMethods.put("5", "5");
		resourceTypeToReadMethods.put("6", "6");
		resourceTypeToReadMethods.put("7", "6");
		resourceTypeToReadMethods.put("8", "7");
	}
	
	static{
		ResourceTypeToActivity.put("1", MediaReaderActivity.class);
		ResourceTypeToActivity.put("2", VideoPlayerActivity.class);
		ResourceTypeToActivity.put("3", VideoPlayerActivity.class);
		ResourceTypeToActivity.put("4", VideoPlayerActivity.class);
		ResourceTypeToActivity.put("5", KnowledgeActivity.class);
		// Type "6" depends on the device: a model containing "eben" in any case opens
		// BookReaderActivity, and any other model opens S_BookHtmlActivity.
		String model =Build.MODEL;
		if(model.toLowerCase().contains("eben")){
			ResourceTypeToActivity.put("6", BookReaderActivity.class);
		}else{
			ResourceTypeToActivity.put("6", S_BookHtmlActivity .class);
		}
		ResourceTypeToActivity.put("7", KnowledgeActivity.class);
	}
	
	@Override
	public void initUI() {
		// The layout must be set before any of the findViewById calls below.
		activity.setContentView(R.layout.resource_detail);
		baseActivity = (BaseActivity) activity;
		
		ActionBar actionBar = activity.getActionBar();
		
		// If the inflated layout contains an isLarge view, the action bar is hidden. Otherwise it
		// gets an up button, which optionsActionsHandle maps to back.
		TextView isLarge = (TextView) activity.findViewById(R.id.isLarge);
		if( isLarge != null ){
			actionBar.hide();
		}else{
			actionBar.setDisplayHomeAsUpEnabled(true);
			CommonUI.setActionBarBackground(activity);
		}
		
		Intent intent = activity.getIntent();
		// getExtras() must be non-null here; the ResourceId value becomes both the entity's
		// coursewareId and the loader's request id.
		String id = intent.getExtras().getString("ResourceId");
		resourceEntity.setCoursewareId(id);
		
		thumbnail = (ImageView) activity.findViewById(R.id.thumbnail);
		title = (TextView) activity.findViewById(com.knowledgemap.R.id.title);
		author = (TextView) activity.findViewById(R.id.author);
		publisher = (TextView) activity.findViewById(R.id.publisher);
		detail = (TextView) activity.findViewById(R.id.detail);
		read = (TextView) activity.findViewById(R.id.read);
		
		// Ids missing from the current layout are skipped by the null check. The thumbnail is
		// assumed present.
		int[] ids = new int[]{R.id.read, R.id.addPlan, R.id.download, R.id.closeDetail, R.id.relative_map, R.id.relative_video, R.id.relative_book, R.id.relative_article};
		for( int i = 0; i < ids.length; i++ ){
			TextView tv = (TextView) activity.findViewById(ids[i]);
			if( tv != null ){
				tv.setOnClickListener(this);
			}
		}
		thumbnail.setOnClickListener(this);
		
		// The callback runs on the loader's thread after the entity and download path are filled.
		// It posts 10000 with the entity, so the views are updated through the handler, then posts
		// 4000.
		resourceDetailLoader = new ResourceDetailLoader(id, UserCache.userEntity, baseActivity,new Service() {			
			@Override
			public Object service(Object object) throws Exception {
				UIUtils.sendMessage2Handler(handler, 10000, resourceEntity);
				UIUtils.sendMessage2Handler(handler, 4000);
				return null;
			}
		});

		// 3000 is posted before the load starts, and 4000 comes later from the callback.
		UIUtils.sendMessage2Handler(handler, 3000);
		resourceDetailLoader.loader();
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.imageloading) //加载图片时的图片
					.showImageForEmptyUri(R.drawable.imageloading)//没有图片资源时的图片
					.showImageOnFail(R.drawable.imageloading) //加载失败时的图片
					.cacheInMemory(true)//启用内存缓存
					.cacheOnDisk(true)//启用外存缓存
					.considerExifParams(true) //启用EXIF和JPEG图像格式
					.displayer(new RoundedBitmapDisplayer(10))//设置用户加载图片task(这里是圆角图片显示)
					.build();	
	}


	@Override
	public void showMessage(String message) {
		UIUtils.popDialog(activity, message, "确定", null, new Service() {
			
			@Override
			public Object service(Object object) throws Exception {
				activity.finish();
				return null;
			}
		}, null);
	}

	@Override
	public void showPromptForTokenTimeout() {
		
		// Retrying calls loader() again, which reruns the whole detail and config fetch.
		Service serivce = new Service() {
			
			@Override
			public Object service(Object object) throws Exception {
				if( resourceDetailLoader != null ){
					resourceDetailLoader.loader();
				}
				return null;
			}
		};
		
		showTokenTimeoutDialog(serivce);
	}

	public void showTokenTimeoutDialog( Service continueUse ) {
		TokenFailureService tfs = new TokenFailureService(activity);
		tfs.notifyTokenFailure(com.android.base.R.string.sessionTimeout, continueUse);
	}
	
	@Override
	public void updateToView(ResourceEntity resource) {
		
		// A null imageUrl shows the imageloading drawable, as set by showImageForEmptyUri.
		ImageLoader.getInstance().displayImage(resource.imageUrl, thumbnail, options);

		title.setText(resource.title);
		// The server may send the literal text "null" in any case. Both that and a real null
		// become the fixed label, which is written back into the entity.
		if( resource.author == null || "null".equalsIgnoreCase(resource.author) ){
			resource.author = "资源中心";
		}
		if( resource.producer == null || "null".equalsIgnoreCase(resource.producer) ){
			resource.producer = "资源中心";
		}
		// Only VEDIO and MICVEDIO change the read button's text; other types keep the layout's
		// text.
		if( String.valueOf(ResourceType.VEDIO.getValue()).equals(resource.getType()) ||
				String.valueOf(ResourceType.MICVEDIO.getValue()).equals(resource.getType())){
			read.setText(R.string.resource_detail_btn_play_video);
		}
		author.setText("作者: " + resource.author);
		publisher.setText("出品人: " + resource.producer);
		// Info is HTML. When it is null, the detail view keeps its layout text.
		if( resource.getInfo() != null ){
			detail.setText(Html.fromHtml(resource.getInfo()));
		}
	}


	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
			//当资源是知识地图,视频,图文配图,动漫时,普通文本时
			case R.id.read://查看
				// final so that the knowledge-map thread can add resourceUrl to it.
				final Bundle bundle = new Bundle();
				bundle.putSerializable("resource", resourceEntity);
				String type = resourceEntity.getType();
				// Integer.parseInt throws NumberFormatException for a null or non-numeric type,
				// e.g. if the detail has not loaded yet.
				int resourceType = Integer.parseInt(type);

				// getVedioPath fills the url field on a background thread, then shows the quality
				// dialog, whose items read url.
				if(ResourceType.VEDIO.getValue()==resourceType||ResourceType.MICVEDIO.getValue()==resourceType ) {
					getVedioPath(resourceEntity);
				}
				else if(ResourceType.KNOWLEDGE.getValue()==resourceType){
					//将需要加载的Url传递到示意图界面,异步加载url
					new Thread(){
					 	@Override
						public void run() {
						    	try {
									String resourceUrl = loadKnowledgeMapUrl(resourceEntity);
									bundle.putString("resourceUrl", resourceUrl);
									UIUtils.nextPage(activity, KnowledgeActivity.class, bundle);
								} catch (XmlPullParserException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
					}.start();
				}
				else {
					// Looks up the server type entry by its numeric type; its playType selects the
					// activity, e.g. playType "2" opens VideoPlayerActivity.
					ResourceTypeFromServer rtf = AppCache.ResourceTypes.get(resourceType);
					UIUtils.nextPage(activity, ResourceTypeToActivity.get(rtf.playType), bundle);
				}
			break;
			case R.id.addPlan:
				showPlanListDialog();
			break;
			case R.id.download:
				// A null or empty path stops here with a message, e.g. when the type has no
				// file-type mapping.
				if(TextUtils.isEmpty(downloadPath)){
					UIUtils.showMsg(activity, "该课件下载地址异常，无法下载");
					return;
				}
				// A nonzero stored status for this path and user counts as already downloaded;
				// only 0 lets the download be queued.
				int downLoadInfoStatus = DefaultDownDBService.getInstance(activity).loadDownLoadInfoStatus(downloadPath, UserCache.userEntity.getUserName());
	  		  if(downLoadInfoStatus!=0){
	  			  UIUtils.showMsg(activity, "该课件已下载，不能重复下载");
						return;
	  		  }
				String localAddress = null;
				try {
					// Files go to the device download directory plus "/" plus the user id, e.g.
					// "<dir>/42". A DeviceException shows its message and nothing is queued.
					localAddress = InfoUtils.getDownLoadPath(activity)+"/"+UserCache.userEntity.getUser_id();
				} catch (DeviceException e) {
					e.printStackTrace();
					UIUtils.showMsg(activity, e.getMessage());
					return;
				};
				// downloadResource returns at once, and the toast, label change and dialog follow
				// without waiting for downloader init.
				downloadResource(resourceEntity, downloadPath , localAddress, UserCache.userEntity.getUserName());
				Toast.makeText(activity, "已添加“"+resourceEntity.title+"”到下载列表中！", Toast.LENGTH_SHORT).show();
				// The cast holds because only the download view's id reaches this case.
				TextView textView = (TextView) v;
				textView.setText("已下载");
				
				UIUtils.popDialog(activity, "已经放入下载任务中,立即去下载管理中查看吗?", "确定", "关闭", new Service(){
					@Override
					public Object service(Object object) throws Exception {
						Intent intent = new Intent();
						intent.setClass(activity, DownloadManagerActivity.class);
						activity.startActivity(intent);
						return null;
					}					
				}, null, -1);
			break;
			case R.id.closeDetail:
				activity.finish();
			break;
			case R.id.relative_map:
			case R.id.relative_video:
			case R.id.relative_book:
			case R.id.relative_article:
				// All four ids are keys of ViewIdToResourceType, so type is non-null here.
				relateSearch(ViewIdToResourceType.get(viewId), resourceEntity.title);
			break;		
			case R.id.addToPlan:
				// A null plan means nothing is selected. If the no-data view is showing, there are
				// no plans, so the main tab index is set to 2 and the page closes; otherwise the
				// user is asked to pick one.
				PlanEntity planEntity = planListForResourcePublisher.getPlan();
				
				if( planEntity == null){
					if ( listDialog.noData.getVisibility() == View.VISIBLE) {
						MainActivity.setTabIndex(2);
						activity.finish();
					}
					else{
						UIUtils.showMsg(activity, "请选择学习计划");
					}
					return;
				}
				
				// An empty Data object that receives the save response.
				Data data = new Data();

				
				// On success the callback posts 11 with the message, so handle closes the dialog
				// and shows it, then posts 4000.
				SaveResourceAddToPlan save = new SaveResourceAddToPlan(UserCache.userEntity, planEntity ,data, resourceEntity, baseActivity, new Service() {					
					@Override
					public Object service(Object object) throws Exception {
						UIUtils.sendMessage2Handler(handler, 11, "添加成功");
						UIUtils.sendMessage2Handler(handler, 4000);
						return null;
					}
				});
				UIUtils.sendMessage2Handler(handler, 3000);
				save.loader();
			break;
			case R.id.cancleAddToPlan: 
				listDialog.close();
			break;
			case R.id.planRow: 
			case R.id.planTitle: 
			case R.id.planCheck:
				// Row, title and checkbox each carry the PlanEntity under the R.id.planRow tag
				// key. Storing it and refreshing moves the check mark to the picked row.
				PlanEntity plan = (PlanEntity) v.getTag(R.id.planRow);
				planListForResourcePublisher.setPlan(plan);
				refreshPlanList();
			break;			
		}

	}	
	@Override
	public void handle(Message msg) {
		// Only 5000, 10000, 10 and 11 have cases here; any other code, including 3000 and 4000,
		// does nothing in this method.
		switch (msg.what) {
			case 5000:
				showPromptForTokenTimeout();
			break;	
			case 10000:
				updateToView((ResourceEntity)msg.obj);
			break;
			case 10:
				refreshPlanList();
			break;
			case 11:
				showAddToPlanMessage((String)msg.obj);
			break;
		}
		
	}
	private DownLoadInfo downloadResource(ResourceEntity re,String remoteAddress, String localAddress, String userName){
		// Builds a WAITING record that uses two download threads and carries the resource's title,
		// image, id, type, the current time and the user.
		DownLoadInfo downLoadInfo = new DownLoadInfo();		
		
		downLoadInfo.savePath = localAddress;
		downLoadInfo.status.set(DownLoad.WAITING.getValue());
		downLoadInfo.fileName = re.getTitle();
		downLoadInfo.threadNum = 2;
		downLoadInfo.imageUrl = re.getImageUrl();
		downLoadInfo.url = remoteAddress;
		downLoadInfo.coursewareId = re.coursewareId;
		downLoadInfo.type = re.type;
		downLoadInfo.times = new Timestamp(System.currentTimeMillis());
		downLoadInfo.user = userName;
		
		final DownDBService downDBService = DefaultDownDBService.getInstance(activity);
		final FileDownLoader downLoader = new FileDownLoader(downLoadInfo ,downDBService);
		
		// Downloader init runs on its own thread and failures are only printed. The user's stored
		// downloads are then loaded and the new record is inserted at the front of that returned
		// list.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					downLoader.init();
				} catch (Exception e) {
					e.printStackTrace();
				}
				List<DownLoadInfo> list = downDBService.loadDownLoads(userName);
				list.add(0, downLoadInfo);
				
			}
		}).start();
		
		
		// Returned before init has finished.
		return downLoadInfo;
	}

	public void showPlanListDialog(){
		// Emptied so a reopened dialog does not show stale plans before PlanDataLoader refills the
		// list.
		planData.plans.clear();
		int[] ids = new int[]{R.id.cancleAddToPlan, R.id.addToPlan};
		// Passing this makes the dialog's cancel and add buttons call onClick.
		listDialog = new ListDialog(this, R.layout.resource_detail_plan_pop, ids, R.id.planList ,activity);
		
		Adapter<PlanEntity> adapter = new Adapter<PlanEntity>(activity, planData.plans, -1, null);		
		
		listDialog.setAdapter(adapter);
		listDialog.createDialog();
		// Single choice, so at most one plan appears chosen.
		listDialog.getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE); 	
		
		
		// Loads the user's personal plans into planData. The callback posts 10 so refreshPlanList
		// runs through the handler, then posts 4000.
		PlanDataLoader  planDataLoader = new PlanDataLoader(PlanType.Persion.getValue(), UserCache.userEntity, planData, new Service() {
			@Override
			public Object service(Object object) throws Exception {
				UIUtils.sendMessage2Handler(handler, 10);
				UIUtils.sendMessage2Handler(handler, 4000);
				return null;
			}
		}, baseActivity);				
		
		adapter.setDataLoader(planDataLoader);
		// The publisher draws rows from resource_detail_plan_pop_row and sets this class as their
		// click listener.
		planListForResourcePublisher = new PlanListForResourcePublisher(R.layout.resource_detail_plan_pop_row, this ,activity);
		adapter.setDataPublisher(planListForResourcePublisher);	
		
		UIUtils.sendMessage2Handler(handler, 3000);
		// loadMore starts the first load through planDataLoader.
		adapter.loadMore();
		
	}
	//视频播放的时候清晰度选取的弹出框
	public void showVideoLevelDialog(){
		
		// No button ids: the dialog closes only after an item is picked.
		ListDialog videoLevelDialog = new ListDialog(this, R.layout.video_level, null, R.id.videoLevelList ,activity);
		List<String> level = new ArrayList<String>();

		level.add("低清视频");
		level.add("普清视频");
		level.add("高清视频");
		// Positions 0, 1 and 2 are low, normal and high quality; the picked position becomes the
		// "level" extra.
		Adapter<String> videoLevel = new Adapter<String>(activity, level, -1, null);		

		videoLevelDialog.setAdapter(videoLevel);
		videoLevelDialog.createDialog();
		
		videoLevelDialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows reuse the plan row layout, so the check box has the planCheck id.
				CheckBox check = (CheckBox) view.findViewById(R.id.planCheck);
				check.setChecked(true);
				check.setButtonDrawable(R.drawable.common_radio_focus);
				Bundle bundle = new Bundle();
				bundle.putSerializable("resource", resourceEntity);
				bundle.putInt("level", position);
				// Below 4.0 getVedioPath does not set url, so it keeps any earlier value, which is
				// null at first.
				bundle.putString("resourceUrl", url);

				UtilsLog.e("要传递的url"+url);

				String type = resourceEntity.getType();
				int resourceType = Integer.parseInt(type);
				System.out.println(resourceEntity.toString());
				// The same playType lookup as the read branch, done when the user picks a quality.
				ResourceTypeFromServer rtf = AppCache.ResourceTypes.get(resourceType);
				UIUtils.nextPage(activity, ResourceTypeToActivity.get(rtf.playType), bundle);
				videoLevelDialog.close();
			}
		});
		VideoLevelPublisher videoLevelPublisher =  new VideoLevelPublisher();
		videoLevel.setDataPublisher(videoLevelPublisher);	
	}
	
	@Override
	public void refreshPlanList(){
		// Shows the no-data view when the list is empty and hides it otherwise; the addToPlan
		// branch reads this visibility.
		if( planData.plans.isEmpty()){
			listDialog.noData.setVisibility(View.VISIBLE);
		}else{
			listDialog.noData.setVisibility(View.INVISIBLE);
		}
		listDialog.refresh();
	}
	
	@Override
	public void showAddToPlanMessage(String message){
		// Closes the plan dialog before showing the result message.
		listDialog.close();
		UIUtils.showMsg(activity, message);
	}
	
	/**
	 * Sends the resource's courseware id and the chosen plan's id to the saveResourceAddToPlan
	 * URL; the response goes into data, and the callback is handed to the base class.
	 */
	class SaveResourceAddToPlan extends AbstractDataLoader{
		final private String tag = getClass().getName();
		private PlanEntity plan;
		private ResourceEntity resourceEntity;
		
		SaveResourceAddToPlan(User user, PlanEntity plan,Data data, ResourceEntity resourceEntity, BaseActivity activity, Service service){
			super(activity, user, service);
			this.plan = plan;
			this.resourceEntity = resourceEntity;
			// data is a field of AbstractDataLoader, not of this class.
			this.data = data;
		}
		@Override
		public void run() {			
			Map<String, String> para = new HashMap<String, String>();
			// Uses the entity's current coursewareId, which loadIdOfPlayHistory may have replaced.
			para.put("courseIds", resourceEntity.coursewareId);
			para.put("planId", plan.getPlanId());
			
			String url = this.getUrl(R.string.saveResourceAddToPlan);
			Log.i(tag, "url = "+url);
			Parameters parameters = new Parameters(url, para);
			
			super.load(parameters , data);
			
		}
		
	}
	
	/**
	 * Loads the detail in two requests: the detail by id into resourceEntity, then the config XML
	 * at its resourceUrl, from which downloadPath is taken; the callback runs last.
	 */
	class ResourceDetailLoader extends AbstractDataLoader{
		
		private String resourceId;
		
		
		/**
		 * The resource type gives the XML element name, and that name gives the key of the path
		 * inside it. Example: a video maps to "mp4", then to "dq"; a book or article maps to
		 * "book", then to "epub". A type with no entry gives a null fileType and no download path.
		 */
		private Map<Integer, String> resourceType2ResourceFileType = new HashMap<Integer, String>();
		private Map<String, String> resourceFileType2ResourceFormat = new HashMap<String, String>();
		

		
		ResourceDetailLoader(String id, User user, BaseActivity activity, Service service){
			super(activity, user, service);
			resourceId = id;
			
			resourceType2ResourceFileType.put(ResourceType.VEDIO.getValue(), "mp4");
			resourceType2ResourceFileType.put(ResourceType.BOOK.getValue(), "book");
			resourceType2ResourceFileType.put(ResourceType.ARTICLE.getValue(), "book");
			resourceType2ResourceFileType.put(ResourceType.KNOWLEDGE.getValue(), "json");
			
			
			resourceFileType2ResourceFormat.put("mp4", "dq");
			resourceFileType2ResourceFormat.put("book", "epub");
			resourceFileType2ResourceFormat.put("json", "json");
		}

		@Override
		public void run() {
			Map<String, String> para = new HashMap<String, String>();
			para.put("id", resourceId);
			
			String url = this.getUrl(R.string.loadResourceDetail);
			Parameters parameters = new Parameters(url, para);

			// Fills the outer resourceEntity. On failure run returns early, so the callback never
			// runs and the views keep their layout content.
			boolean isSuccess = super.load(parameters, resourceEntity);
            // true.解析成功
            // false.解析失败
			if(!isSuccess) return;
			final String resourceConfigUrl = resourceEntity.getResourceUrl();
			
			// e.g. a KNOWLEDGE type maps to "json" and then to "json", so the parser reads the
			// json entry inside the json element.
			int type = Integer.parseInt(resourceEntity.type);
			final String fileType = resourceType2ResourceFileType.get(type);
			String fileRealFromat = resourceFileType2ResourceFormat.get(fileType);

			Hashtable<String, String> ht = null;
			// Second request: fetches the config XML from the URL the detail returned.
			String xml = super.load(resourceConfigUrl);
			Log.i(StudyPlatFormResourceDetailService.this.tag, "xml = "+xml);
			try {
				// Parse errors are only printed, leaving ht null and downloadPath unset.
				ht = XMLParser.newInstance().parserXML2Map(xml, fileType, new String[]{fileRealFromat});
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Both the map and the format must be present; with a null format nothing is assigned.
			if( ht != null && fileRealFromat != null ){//解析内容
				downloadPath = AppCache.DOMAIN.getOther() + ht.get(fileRealFromat);
			}
			// The callback runs after downloadPath is set, so the view update follows the path
			// setup; its exceptions are only printed.
			if( service != null ){
				try {
					service.service(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}
		
	}
	/*切换适配器*/
	class VideoLevelPublisher implements DataPublisher {
		public class ViewHolder{
			public TextView title;
			public CheckBox check;
		}
		@Override
		public View publishToView(int position, View view, Adapter adapter) {
			ViewHolder viewHolder = null;
			if( view == null ){
				view = LayoutInflater.from(activity).inflate(R.layout.resource_detail_plan_pop_row, null);
				viewHolder = new ViewHolder();
				viewHolder.title = (TextView) view.findViewById(R.id.planTitle);
				viewHolder.check = (CheckBox) view.findViewById(R.id.planCheck);
				view.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) view.getTag();
			}
			// Resets the check state because a reused row may still be checked from earlier; the
			// item click listener checks the picked row.
			viewHolder.check.setChecked(false);
			viewHolder.check.setButtonDrawable(R.drawable.common_radio_unfocus);
			viewHolder.title.setText((String)adapter.getItem(position));
			return view;
		}
		
	}
	
	/**
	 * Opens RelateResultActivity with the current coursewareId, the type's numeric value as a
	 * string, and the title.
	 */
	private void relateSearch(ResourceType type, String title){
		Intent in = new Intent();
		in.putExtra("id", resourceEntity.coursewareId);
		in.putExtra("type", String.valueOf(type.getValue()));
		in.putExtra("title", title);
		in.setClass(activity, RelateResultActivity.class);
		activity.startActivity(in);
	}
	@Override
	public boolean optionsActionsHandle(MenuItem item) {
		boolean flag = false;
		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home:
			activity.onBackPressed();
			flag = true;
		break;
		}
		return flag;
	}

	/**
	 * Returns null when the resource URL is null or empty, or when the "json" entry is missing or
	 * does not end in "json". Otherwise it returns the domain's "other" prefix plus that entry. A
	 * failed request is an IOException.
	 */
	public String loadKnowledgeMapUrl(ResourceEntity re) throws XmlPullParserException, IOException{
		String netWorkData=null;
		String resourceUrl=null;
		if (re.getResourceUrl()!=null&&!"".equals(re.getResourceUrl())) {
			UtilsLog.e("re.getResourceUrl()=="+re.getResourceUrl());
			try {
				netWorkData = HttpService.instance().loadNetWorkData(re.getResourceUrl());
			} catch (Exception e) {
				e.printStackTrace();
				throw new IOException(e);
			}
			UtilsLog.e("xml=="+netWorkData);
			Hashtable<String, String> ht = XMLParser.newInstance()
					.parserXML2Map(netWorkData, "json", new String[]{"json"});
			
		// e.g. an entry "maps/a.json" ends in "json", so the result is the "other" prefix followed
		// by "maps/a.json".
		if (ht.get("json")!=null&&ht.get("json").endsWith("json")) {
			resourceUrl=AppCache.DOMAIN.getOther()+ht.get("json");
		}
		}
		return resourceUrl;
	}

	/**
	 * The version check compares the API level with 4.0's. At or above 4.0, url becomes the m3u8
	 * domain plus the "m3u8" path. Otherwise the mp4 dq/pq/gq entries are parsed and url is left
	 * unchanged. Then the quality dialog shows, on the UI thread.
	 */
	private void getVedioPath(final ResourceEntity entity){
		new Thread(){
			public void run() {
				try {
					//系统版本对比
					int check = Build.VERSION.SDK_INT - Build.VERSION_CODES.ICE_CREAM_SANDWICH;
					if (check>=0) {
						UtilsLog.e("start");
						String	xmlContent = HttpService.instance().loadNetWorkData(entity.getResourceUrl());
						UtilsLog.e("xmlContent==" + xmlContent);
						//解析返回的xml字符串,提取其中的M3u8Path
						ht = XMLParser.newInstance().parserXML2Map(xmlContent, "m3u8", new String[]{"m3u8"});
						//截取Path
						String m3u8 = ht.get("m3u8");
						if(m3u8 != null && !"".equals(m3u8)){
						// e.g. a parsed path "v/1.m3u8" gives the m3u8 domain followed by
						// "v/1.m3u8".
						url = AppCache.DOMAIN.getM3u8()+ ht.get("m3u8");
						UtilsLog.e("level0==" + url);
						}
					}else {
						String xmlContent = HttpService.instance().loadNetWorkData(entity.getResourceUrl());
						ht = XMLParser.newInstance().parserXML2Map(xmlContent, "mp4", new String[]{"dq","pq","gq"});
					}
					//提交播放历史
					if (entity!=null){
                         loadIdOfPlayHistory(entity.getCoursewareId(),entity.getSource(),entity.getPosition());
					}
				} catch (Exception e) {
					// Any failure is only logged, and the quality dialog is still shown.
					UtilsLog.e("catch"+url);
				}
				// The dialog is built on the UI thread because this code runs on a worker.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showVideoLevelDialog();
					}
				});
			};
		}.start();
}
	/**
	 * The id returned by the server replaces the entity's coursewareId. Later downloads, plan
	 * saves and related searches send that id. A failed request leaves it as it was.
	 */
	public void loadIdOfPlayHistory(final String cid, final String source, final String position) {

		new Thread(new Runnable() {

			@Override
			public void run() {

				// The request carries the sub id, source and position passed in.
				Map<String, String> param = new HashMap<String, String>();
				param.put("subId", cid);
				param.put("source", source);
				param.put("postion", position);

				String url = UIUtils.getUrl(activity,
						R.string.loadIdOfPlayHistory);
				// The token goes in the URL query and the other values in the parameters.
				url += "&token=" + UserCache.userEntity.getToken();
				Parameters p = new Parameters(url, param);
				ResourcesChildTypeEntity data = new ResourcesChildTypeEntity();
				try {
					HttpService.instance().loadNetWorkData(p, data, null);
					// Writes to the outer resourceEntity, not to any entity passed by the caller.
					resourceEntity.setCoursewareId(data.id);
				} catch (HttpException e) {

					e.printStackTrace();
				} catch (DataParseException e) {

					e.printStackTrace();
				} catch (HttpIOException e) {

					e.printStackTrace();
				}
				UtilsLog.e("提交播放历史的ID"+data.id);
			}
		}).start();

	}
}
