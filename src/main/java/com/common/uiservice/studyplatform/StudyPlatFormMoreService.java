/*
 * Builds the "more" menu screen as a grid of nine tiles, pairing each drawable in menuImage with
 * the label at the same index in menuText. initUI registers this service, inflates the layout,
 * fills the entries through init and binds them to the grid through the adapter. A tap dispatches
 * on the tile's drawable id, either starting a screen or showing a confirmation dialog whose
 * callback does the work. The auto-login tile at index 3 mirrors a stored preference and is
 * relabelled when toggled. Horizontal flings over the grid switch the main tabs.
 */
package com.common.uiservice.studyplatform;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.base.utils.SharedPrefsUtils;
import com.android.base.utils.UIUtils;
import com.android.base.view.AbstractUIService;
import com.common.adapter.Adapter;
import com.common.adapter.MoreDataPublisher;
import com.common.cache.AppCache;
import com.common.cache.UserCache;
import com.common.service.Service;
import com.norvenix.activity.DownloadManagerActivity;
import com.norvenix.activity.FeedbackActivity;
import com.norvenix.activity.MainActivity;
import com.norvenix.activity.OpinionRuleActivity;
import com.norvenix.activity.PasswordModifyActivity;
import com.norvenix.activity.R;
import com.norvenix.activity.RecentlyActivity;
import com.norvenix.activity.UserLoginActivity;

import java.util.ArrayList;

/**
 * 更多页面控制类
 * 
 */
public class StudyPlatFormMoreService extends AbstractUIService implements
		AdapterView.OnItemClickListener, View.OnTouchListener, GestureDetector.OnGestureListener {
	/** log */
	private final String tag = getClass().getName();

	/** grid显示内容 */
	private static final int[] menuImage = new int[] {
			R.drawable.common_menu_item_recently_selector,
			R.drawable.common_menu_item_download_selector,
			R.drawable.common_menu_item_opinion_selector,
			R.drawable.common_menu_item_autologin_selector,
			R.drawable.common_menu_item_changeuser_selector,
			R.drawable.common_menu_item_modify_selector,
			R.drawable.common_menu_item_feedback_selector,
			R.drawable.common_menu_item_advice_selector,
			R.drawable.common_menu_item_exit_selector 
			};
	/**
	 * This array and menuImage are read in parallel: init walks this array's length and indexes
	 * menuImage with the same i. Both must keep the same count and order, and index 3 must stay
	 * the auto-login entry, because init and the toggle callbacks update it by position.
	 */
	private final String[] menuText = new String[] {
			"最近观看",
			"下载管理", 
			"舆情订制", 
			"自动登录",
			"切换用户",
			"修改密码", 
			"提需求",
			"提意见", 
			"退出应用"};
	

	/** 功能内容 */
	private ArrayList<FunctionEntity> functions = new ArrayList<FunctionEntity>();
	/** grid内容适配器 */
	private Adapter adapter = null;
	/**
	 * Created in initUI and used by onTouch, so touches reach it only after initUI has run.
	 */
	GestureDetector gd;
	@Override
	public void initUI() {
		AppCache.mainActivity.uiServices.put(4, this);
		activity.setContentView(R.layout.grid);
		// Fills functions before the adapter is built over it. functions is never cleared, so a
		// second initUI on the same instance would append another nine entries.
		init();
		GridView functionGridView = (GridView) activity
				.findViewById(R.id.grid_content);
		functionGridView.setOnItemClickListener(this);
		functionGridView.setOnTouchListener(this);
		gd = new GestureDetector(activity, this);
		functionGridView.setOnTouchListener(this);

		// The adapter is given the functions list itself, so later renames in that list appear
		// after notifyDataSetChanged.
		adapter = new Adapter<FunctionEntity>(activity, functions, 1, null);
		MoreDataPublisher moreDataPublisher = new MoreDataPublisher(adapter,activity);
		adapter.setDataPublisher(moreDataPublisher);		
		functionGridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		String title = "更多";
		super.setTitle(title);
		MainActivity.setTitle(title);

	}

	private void init() {
		int length = menuText.length;
		for (int i = 0; i < length; i++) {
			FunctionEntity item = new FunctionEntity();
			item.setImage(menuImage[i]);
			item.setName(menuText[i]);
			functions.add(item);
		}
		// Only the exact string "true" counts as enabled. Null or any other value gives the "turn
		// on" label.
		String isAutoLogin = StudyPlatFormUserLoginService
				.getIsAutoLogin(activity);
		int index = 3;
		FunctionEntity fe = functions.get(index);
		if ("true".equals(isAutoLogin)) {
			fe.name = "取消自动登录";
		} else {
			fe.name = "开启自动登录";
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		 // position indexes menuImage, and the switch works on the drawable id. A tile's action
		 // therefore follows its image, not its slot.
		 int image =menuImage[(int) position];
		Intent intent = new Intent();
		switch (image) {
		// 最近观看
		case R.drawable.common_menu_item_recently_selector:
			intent.setClass(activity, RecentlyActivity.class);
			activity.startActivity(intent);
			break;
		// 下载管理
		case R.drawable.common_menu_item_download_selector:
			intent.setClass(activity, DownloadManagerActivity.class);
			activity.startActivity(intent);
			break;
		// 舆情订制
		case R.drawable.common_menu_item_opinion_selector:
			activity.startActivity(new Intent().setClass(activity,
					OpinionRuleActivity.class));
			break;

		case R.drawable.common_menu_item_modify_selector:
			intent.setClass(activity, PasswordModifyActivity.class);
			activity.startActivity(intent);
			break;
		// 向我们提意见
		case R.drawable.common_menu_item_advice_selector:
			// The same feedback screen serves two tiles and tells them apart by this extra: "2"
			// for advice and "1" for feedback.
			intent.putExtra("type", "2");
			intent.setClass(activity, FeedbackActivity.class);
			activity.startActivity(intent);
			break;
		case R.drawable.common_menu_item_feedback_selector:
			intent.putExtra("type", "1");
			intent.setClass(activity, FeedbackActivity.class);
			activity.startActivity(intent);
			break;
		case R.drawable.common_menu_item_autologin_selector:
			String isAutoLogin = StudyPlatFormUserLoginService
					.getIsAutoLogin(activity);

			// Each branch asks for confirmation. The confirm callback writes the opposite value
			// under the auto-login key, then renames entry 3 and refreshes the adapter, so the
			// label tracks the stored value.
			if ("true".equals(isAutoLogin)) {
				UIUtils.popDialog(activity, "您确定要取消自动登录吗？", "确定", "取消",
						new Service() {
							@Override
							public Object service(Object entity)
									throws Exception {

								String key = 	StudyPlatFormUserLoginService
										. getAutoLoginKey(activity);
								SharedPrefsUtils.putValue(activity,
										key, "false");
								UIUtils.showMsg(activity, "取消自动登录成功");
								
								int index = 3;
								FunctionEntity fe = functions.get(index);
								fe.name = "开启自动登录";
								adapter.notifyDataSetChanged();
								return null;
							}
						}, null);
			} else {

				UIUtils.popDialog(activity, "您确定要开启自动登录吗？", "确定", "取消",
						new Service() {
							@Override
							public Object service(Object entity)
									throws Exception {

								String key = 	StudyPlatFormUserLoginService
										. getAutoLoginKey(activity);
								SharedPrefsUtils.putValue(activity,
										key, "true");
								UIUtils.showMsg(activity, "开启自动登录成功");
							
								int index = 3;
								FunctionEntity fe = functions.get(index);
								fe.name = "取消自动登录";
								adapter.notifyDataSetChanged();
								return null;
							}
						}, null);

			}
			break;
		// 切换用户
		case R.drawable.common_menu_item_changeuser_selector:
			// On confirm, the login cache is cleared before the login screen is started with the
			// logout extra, and then the main activity is finished.
			UIUtils.popDialog(activity, "您确定要切换用户吗？", "确定", "取消",
					new Service() {
						@Override
						public Object service(Object entity) throws Exception {
							// 清除用户登录缓存
							UserCache.userEntity = null;
							// 设置为未登录状态
							UserCache.userIsLogin = false;
							// 进入登录界面
							Intent intent = new Intent();
							intent.putExtra("logout", true);
							intent.setClass(activity, UserLoginActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							AppCache.mainActivity.startActivity(intent);
							AppCache.mainActivity.finish();
							return null;
						}
					}, null);

			break;
		// 退出应用
		case R.drawable.common_menu_item_exit_selector:
			// A no-op service is passed for the "no" button, so declining only closes the dialog.
			UIUtils.popDialog(activity, "是否真的退出？", "是", "否",

					new Service() {
						@Override
						public Object service(Object entity) throws Exception {
							AppCache.mainActivity.exit();
							return null;
						}
					}, new Service() {
						@Override
						public Object service(Object entity) throws Exception {
							return null;
						}
					});

			break;
		default:
			break;
		}
	}

	/** 功能内容Entity */
	public class FunctionEntity {
		/** 图片 */
		private int image;
		/** 文字 */
		private String name;

		public int getImage() {
			return image;
		}

		public void setImage(int image) {
			this.image = image;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returning false leaves every key event unconsumed for other handlers.
		return false; 
	}
	

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Every touch on the grid goes through the gesture detector first, and its result decides
		// whether the grid sees the touch.
		return gd.onTouchEvent(event);

	}

	@Override
	public boolean onDown(MotionEvent e) {

		// Returning false here keeps down events unconsumed, so the grid's own item clicks and
		// scrolling still work.
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// Only the horizontal distance matters. For example, a fling from x=100 to x=300 gives 200
		// > 150 and moves to the previous tab, while 300 to 100 gives -200 and jumps to tab 0. Any
		// distance within ±150 does nothing. Returning false leaves the fling unconsumed.
		float result_x = e2.getX() - e1.getX();

		if (result_x > 150) {

			MainActivity.previousTab();
		} else if (result_x < -150) {

			MainActivity.setTabIndex(0);
		}

		return false;
	}
}
