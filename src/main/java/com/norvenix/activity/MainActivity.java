/*
 * Hosts the study platform's main screen as a tab container. Each tab embeds a child activity, and
 * the tabs are built from two parallel string arrays: one of tab names and one of activity class
 * names. A static handler, published in onCreate, runs tab moves, title changes and detail-page
 * launches on the UI thread, so the static helpers below act only after onCreate has run. Creation
 * also opens a detail page named by the launch extras, schedules an upgrade check, starts the
 * download status service, and on a worker thread refreshes the logged-in user's company data and
 * logo before saving the user locally. Back asks for confirmation; exit then shuts down the shared
 * thread pool, stops the service and ends the process.
 */
package com.norvenix.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.base.entity.User;
import com.android.base.exception.DeviceException;
import com.android.base.utils.AppUtils;
import com.android.base.utils.BitmapUtils;
import com.android.base.utils.InfoUtils;
import com.android.base.utils.UIUtils;
import com.android.base.view.UIService;
import com.android.base.view.custom.UpgradeCustomTask;
import com.android.base.view.custom.UpgradeTask;
import com.android.common.communication.http.Parameters;
import com.android.common.service.HttpService;
import com.common.adapter.AbstractDataLoader;
import com.common.cache.AppCache;
import com.common.cache.UserCache;
import com.common.entity.OpinionEntity;
import com.common.entity.ResourceEntity;
import com.common.service.DownLoadStatusCheckService;
import com.common.service.Service;
import com.common.service.ThreadService;
import com.common.service.download.DownLoadInfo;
import com.common.uiservice.studyplatform.StudyPlatFormStartUpService;
import com.common.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 学习平台主页Tab
 * 
 */
public class MainActivity extends ActivityGroup implements
		TabHost.OnTabChangeListener {

	/**
	 * Static so other screens can post to the tab handler without holding this activity; it is
	 * null until onCreate assigns it, and each new instance overwrites it.
	 */
	public static Handler mainHandler;

	/**
	 * Kept after onCreateOptionsMenu so its hidden groups can be shown later; it is null until the
	 * menu is created.
	 */
	public Menu menu;
	private final String tag = getClass().getName();

	private OpinionEntity opinionEntity;
	private ResourceEntity bookEntity;
	private OpinionAction opinionAction;
	private BaiduMapAction baiduMapAction;
	/**
	 * Set by setupTabs to the length of the tab name array, which counts entries whose class could
	 * not be resolved and so got no tab.
	 */
	private int tabTotalCount;

	private UpgradeCustomTask upgradeCustomTask;

	TabHost mTabHost;

	/**
	 * Indicator views keyed by array index, read by setCurrentTabBackground to move the highlight.
	 */
	private Map<Integer, TextView> tabTextViews = new HashMap<Integer, TextView>();

	/**
	 * Nothing in this class adds to this map; onTabChanged only reads it and skips indices that
	 * have no entry.
	 */
	public Map<Integer, UIService> uiServices = new HashMap<Integer, UIService>();
	/**
	 * 用于记录上一个选择Tab的index.
	 */
	private int bak = 0;

	/**
	 * 用于接收tab切换相关的handler信息
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Read before the switch so that next and previous step from the tab currently shown.
			int tabIndex = mTabHost.getCurrentTab();
			// msg.what is used as an index into TabNavigation.values(), so a sent value must match
			// the constant's position in the enum.
			TabNavigation what = TabNavigation.values()[msg.what];

			switch (what) {
			// 下一个
			case next:
				if (tabIndex < tabTotalCount)
					tabIndex++;
				mTabHost.setCurrentTab(tabIndex);
				break;
			// 上一个
			case previous:
				// Floors at 0: from tab 2 this selects tab 1, and from tab 0 it re-selects tab 0.
				if (tabIndex > 0)
					tabIndex--;
				mTabHost.setCurrentTab(tabIndex);
				break;
			// 设置选择某一tab
			case set:
				// arg1 carries the target index, as packed by setTabIndex.
				tabIndex = msg.arg1;
				mTabHost.setCurrentTab(tabIndex);
				break;
			// 设置title
			case setTitle:
				// obj holds the title string sent by the static setTitle.
				getActionBar().setTitle((String) msg.obj);
				break;
			case resourceDetail:
				// The book entity takes precedence; each call to enterDetail fills only one of the
				// two.
				if (bookEntity != null) {
					Intent it = new Intent(MainActivity.this,
							ResourceDetailActivity.class);
					it.putExtra("ResourceId", bookEntity.coursewareId);
					startActivity(it);
				} else if (opinionEntity != null) {
					Intent it = new Intent(MainActivity.this,
							OpinionDetailActivity.class);
					// The whole entity is passed as the extra, so OpinionEntity must be
					// serializable or parcelable.
					it.putExtra("object", opinionEntity);
							startActivity(it);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Assigned before enterDetail, which posts to mainHandler.
		mainHandler = handler;

		AppCache.mainActivity = this;

		ActionBar bar = getActionBar();
		if (bar != null){
			bar.show();
		}
		CommonUI.setActionBarBackground(this);

		setContentView(R.layout.main);

		mTabHost = (TabHost) findViewById(R.id.tabhost);

		// Tabs whose content is an Intent need the local activity manager supplied here before
		// addTab is called.
		mTabHost.setup(this.getLocalActivityManager());

		setupTabs();

		mTabHost.setOnTabChangedListener(this);

		// The highlight for tab 0 is applied directly on the next line instead of relying on the
		// change callback.
		mTabHost.setCurrentTab(0);

		setCurrentTabBackground(0);

		Intent it = getIntent();
		Bundle bundle = it.getExtras();
		// getExtras can be null when the launch carries no extras; enterDetail only logs in that
		// case.
		enterDetail(bundle);

		// 应用升级
		upGrade();

		// 资源下载器
		Intent intent = new Intent(this, DownLoadStatusCheckService.class);
		// Started here and stopped again in exit.
		startService(intent);

		loadStartUpBackgroundByCompany();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void enterDetail(Bundle bundle) {
		if (bundle == null) {
			Log.d(tag, "bundle is null");

		} else {
			Log.d(tag, "show resource detail !!");
			String resource_type = bundle.getString("resource_type");
			// The resource_type extra selects the detail page to open; any other value opens
			// nothing.
			if ("VIEW_BOOK_DETAIL".equals(resource_type)) {
				bookEntity = new ResourceEntity();
				bookEntity.setAuthor(bundle.getString("author"));
				bookEntity.setTitle(bundle.getString("title"));
				bookEntity.setAuthor(bundle.getString("author"));				
				bookEntity.setResourceUrl(bundle.getString("resourceUrl"));
				bookEntity.setImageUrl(bundle.getString("imageUrl"));
				// Missing int extras fall back to 0 for coursewareId and -1 for type, which are
				// stored as the strings "0" and "-1".
				bookEntity.setCoursewareId(String.valueOf(bundle.getInt("coursewareId",0)));
				bookEntity.setType(String.valueOf(bundle.getInt("type",-1)));

				// Posting rather than starting the activity here means the launch runs only after
				// onCreate returns, because the handler shares the main looper.
				mainHandler.sendEmptyMessage(TabNavigation.resourceDetail.getValue());
			} else if ("VIEW_NEWS_DETAIL".equals(resource_type)) {
				opinionEntity = new OpinionEntity();
				opinionEntity.setOpinion_name(bundle.getString("opinion_name"));
				opinionEntity.setOpinion_abstract(bundle.getString("opinion_abstract"));
				opinionEntity.setOpinion_id(bundle.getString("opinion_id"));
				opinionEntity.setDate(bundle.getString("date"));
				opinionEntity.setOpinion_heat(bundle.getString("opinion_heat"));

				mainHandler.sendEmptyMessage(TabNavigation.resourceDetail.getValue());
			}
		}
	}

	@Override
	public void onTabChanged(String tabId) {
		// The index comes from the TabHost, not from tabId.
		int i = mTabHost.getCurrentTab();

		setCurrentTabBackground(i);

		UIService uiService = uiServices.get(i);

		if (uiService != null) {
			String title = uiService.getTitle();
			// This is the static setTitle, so the action bar title changes later, when the handler
			// runs.
			setTitle(title);
		}
	}

	private void setupTabs() {
		String[] tabNames = getResources().getStringArray(R.array.tab_name);

		// This array runs parallel to tabNames: entry i names the activity class for tab name i,
		// so it must be at least as long.
		String[] tabClassNames = getResources().getStringArray(
				R.array.tab_class_name);

		tabTotalCount = tabNames.length;

		for (int i = 0; i < tabTotalCount; i++) {
			String tabName = tabNames[i];
			String tabClassName = tabClassNames[i];

			Class<?> c = Utils.getClass(tabClassName);

			// An entry whose class cannot be resolved gets no tab and no indicator.
			if (c != null) {
				Intent intent = new Intent(this, c);
				TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tabName);
				TextView tv = new TextView(this);

				tv.setText(tabName);
				tv.setTextSize(18);
				tv.setTextColor(Color.BLACK);
				tv.setGravity(Gravity.CENTER);
				tv.setBottom(5);

				tabTextViews.put(i, tv);

				tabSpec = tabSpec.setIndicator(tv);
				tabSpec = tabSpec.setContent(intent);
				mTabHost.addTab(tabSpec);
			}
		}
	}

	/**
	 * Picks the focus drawable by position and clears the previous tab recorded in bak; with 4
	 * tabs, index 0 gets left, 3 gets right, and 1 and 2 get center.
	 */
	private void setCurrentTabBackground(int i) {

		TextView tv = tabTextViews.get(i);

		if (i == 0) {
			tv.setBackgroundResource(R.drawable.main_bottom_left_focus);
		} else if (i == tabTotalCount - 1) {
			tv.setBackgroundResource(R.drawable.main_bottom_right_focus);
		} else {
			tv.setBackgroundResource(R.drawable.main_bottom_center_focus);
		}

		// Clears the old highlight only when the tab has changed, so re-selecting a tab keeps its
		// highlight.
		if (bak != i) {
			TextView _tv = tabTextViews.get(bak);
			_tv.setBackgroundDrawable(null);
			bak = i;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			res = false;
			// Back is consumed: false is returned while the dialog is up; its confirm callback
			// calls exit and its cancel callback does nothing.
			UIUtils.popDialog(this, "是否真的退出？", "是的", "不退出", new Service() {
				@Override
				public Object service(Object object) throws Exception {
					exit();
					return null;
				}
			}, new Service() {
				@Override
				public Object service(Object object) throws Exception {
					return null;
				}
			});

		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}

	/**
	 * Steps run in order: the pool shuts down, the service stops, the activity finishes, then
	 * System.exit(0) ends the whole process.
	 */
	public void exit() {

		// 关闭现成池
		AbstractDataLoader.threadPool.shutdown();

		// 停止下载器
		Intent intent = new Intent(this, DownLoadStatusCheckService.class);
		stopService(intent);

		finish();
		System.exit(0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();

		menuInflater.inflate(R.menu.main_options_actions, menu);

		// 初始化菜单为隐藏
		menu.setGroupVisible(R.id.plan, false);
		menu.setGroupVisible(R.id.opinion, false);
		menu.setGroupVisible(R.id.map, false);
		this.menu = menu;

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	// 定义菜单选项单击事件处理方法
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.all:
			// The three opinion items need setOpinionAction to have been called first, because
			// opinionAction starts as null.
			opinionAction.loadallOpinion();
			break;
		case R.id.company:
			opinionAction.loadCompanyForOpinion();
			break;
		case R.id.person:
			opinionAction.loadCompanyForPersion();
			break;
		// 计划
		case R.id.choose:
			// Goes through the handler and selects tab 0.
			setTabIndex(0);
			break;
		case R.id.addPlan:
			UIUtils.nextPage(this, PlanEditActivity.class);
			break;
		case R.id.search:
			UIUtils.nextPage(this, SearchActivity.class);
			break;
		}
		// Returns false even after an item has been handled.
		return false;
	}  
	
	/**
	 * 网络获得起始背景图片，在后台运行
	 */
	private void loadStartUpBackgroundByCompany() { 
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 如果登录用户不存在，直接不加载
				if (!UserCache.userIsLogin) {
					return;
				}
				User user = UserCache.userEntity;
				Map<String, String> para = new HashMap<String, String>();				
				String requestCompanyUrl = UIUtils.getUrl(MainActivity.this, R.string.COMPANY_INFO);
				requestCompanyUrl+="&token="+user.getToken();
				Parameters parameters = new Parameters(requestCompanyUrl, para);
				try {
					// 网络加载单位信息
					HttpService.instance().loadNetWorkData(parameters, user);
				} catch (Exception e1) {
					e1.printStackTrace();
					// If the request fails, the thread stops and the user is not saved.
					return;
				}
				
				try {
					// Replaces the footer JSON array with its newline-joined text; on a parse
					// error the footer is left unchanged.
					String companyRelateInfo = makeCompanyRelateInfo(user);
					user.setFooter_array(companyRelateInfo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				/****************** 下载网络图片到本地，并保存-> 保存本地图片路径，本地下载 ******************/
				MainActivity context = MainActivity.this;
				String url = user.getPad_logo();
				// The literal string "null" is treated the same as a missing URL.
				if (url != null && !"null".equalsIgnoreCase(url)) {
					String downLoadPath = null;
					try {
						downLoadPath = InfoUtils.getDownLoadPath(context);
					} catch (DeviceException e1) {
						e1.printStackTrace();
						user.setLocal_logo(null);
					}
					// Without a download folder no logo is saved.
					if (downLoadPath != null) {
	    	    	// The file is named after the unit id, e.g. unit 12 gives <download
	    	    	// path>12.png.
	    	    	File file = new File(downLoadPath+user.getUnit_id()+".png");
	    	  		try {
	    	  			BitmapUtils.saveNetworkBitmapToFile(url, file.getAbsoluteFile());
	    	  			// The local logo path is set only after a successful download; every
	    	  			// failure path sets it to null.
	    	  			user.setLocal_logo(file.getAbsolutePath());
	    	  		} catch (IOException e) {
	    	  			e.printStackTrace();
	    	  			user.setLocal_logo(null);
	    	  		}
					}
				} else {
					user.setLocal_logo(null);
				}
				
				/* *************************存储用户至本地************************ */
				StudyPlatFormStartUpService.saveUserToLocal(context, user);
			}
		}).start();
	}
	
	
	/**
	 * 将公司底栏数据(JSON数组)拼接为按行分隔的文本
	 * @return 拼接后的文本，无数据时为空字符串
	 * @throws JSONException 
	 */
	private static String makeCompanyRelateInfo(User user) throws JSONException {
		// Joins the array entries with newlines: ["a","b","c"] gives "a\nb\nc", and an empty array
		// gives "".
		StringBuilder sb = new StringBuilder();
		String footer_array = user.getFooter_array();
		if(footer_array==null || "null".equalsIgnoreCase(footer_array)) {
			return "";
		}
		
		JSONArray js = new JSONArray(footer_array);
		int size = js.length();
		for(int i=0;i<size;i++) {
			sb.append(js.getString(i));
			if(i<size-1) {
				sb.append("\n");
			}
		}
		return sb.toString();
	}

	/**
	 * 设置当前Tab
	 * 
	 * @param index
	 */
	public static void setTabIndex(int index) {
		// The index travels in arg1 and is applied on the UI thread by the handler's set case.
		UIUtils.sendMessage2Handler(mainHandler, TabNavigation.set.getValue(), index);
	}

	/**
	 * 将当前的Tab切换到下一个显示
	 */
	public static void nextTab() {
		UIUtils.sendMessage2Handler(mainHandler, TabNavigation.next.getValue());
	}

	/**
	 * 将当前的Tab切换到上一个显示
	 */
	public static void previousTab() {
		UIUtils.sendMessage2Handler(mainHandler,
				TabNavigation.previous.getValue());
	}

	/**
	 * 设置活动的标题
	 * 
	 * @param title
	 */
	public static void setTitle(String title) {
		// Because it only posts a message, it can be called from any thread.
		UIUtils.sendMessage2Handler(mainHandler,
				TabNavigation.setTitle.getValue(), title);
	}

	/*
	 * 应用升级
	 */
	private void upGrade() {
		// 获得当前安装应用版本
		PackageInfo loaclPackageInfo = AppUtils.loadCurrentInstallPackageInfo(this);
		// 查询版本地址
		Map<String, String> para = new HashMap<String, String>();
		// Pad系统升级类型
		para.put("sys_type", "13");
		// 版本号
		para.put("version", loaclPackageInfo.versionName);
		// 版本检查地址
		String upgradeUrl = UIUtils.getUrl(this, R.string.UPGRADE);
		upgradeCustomTask = new UpgradeCustomTask(this, upgradeUrl, para);
		upgradeCustomTask.setViewUpdateListener(new listener(this));
		//延迟2s开启检测线程-防止网络影响显示效果
		new Thread(){
			public void run() {
				ThreadService.threadSleep(2000);
				upgradeCustomTask.startCheck();
			}
		}.start();
	}

	// 事件处理类
	class listener implements UpgradeTask.OnViewUpdateListener {
		/**
		 * Holds the most recently shown dialog so that the button callbacks can cancel it.
		 */
		AlertDialog dialog = null;
		Activity context;

		listener(Activity context) {
			this.context = context;
		}

		@Override
		public void onUpgradeProgressUpdate(Integer... values) {

		}

		@Override
		public void onUpgradeDownLoadSuccess(DownLoadInfo downloadInfo) {
			UIUtils.showMsgLong(context, "升级包下载成功！！");
			// The package path is the save directory, a "/" and the saved file name.
			AppUtils.installApp(context, downloadInfo.savePath + "/"
					+ downloadInfo.saveFileName);
		}

		@Override
		public void onUpgradeDownLoadFailure(DownLoadInfo downloadInfo) {
			dialog = UIUtils.popDialog(context, "升级包下载失败!!", "确定", null,
					new Service() {
						@Override
						public Object service(Object object) throws Exception {
							dialog.cancel();
							return null;
						}
					}, null, -1);
		}

		@Override
		public void onUpgradeDownLoadBefore() {

			// Confirm starts the upgrade download; decline only cancels the dialog.
			dialog = UIUtils.popDialog(context, R.string.ugGradeHint,
					R.string.ugGrade, R.string.notGrade, new Service() {
						@Override
						public Object service(Object object) throws Exception {

							upgradeCustomTask.startUpgrade();

							return null;
						}
					}, new Service() {
						@Override
						public Object service(Object object) throws Exception {
							// 关闭对话框
							dialog.cancel();
							return null;
						}
					}, -1, Gravity.CENTER);
		}

		@Override
		public void onNoUpgrade() {
		}

		@Override
		public void setUpgradeCustomTask(UpgradeCustomTask upgradeCustomTask) {

		}
	}

	/**
	 * Must be called before the options menu's opinion items are used.
	 */
	public void setOpinionAction(OpinionAction opinionAction) {
		this.opinionAction = opinionAction;
	}

	public void setBaiduMapAction(BaiduMapAction baiduMapAction) {
		this.baiduMapAction = baiduMapAction;
	}
}
