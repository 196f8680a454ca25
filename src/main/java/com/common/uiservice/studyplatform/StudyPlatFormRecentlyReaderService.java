/*
 * Drives a "recently viewed" screen. initUI sets up the title bar and a list adapter whose loader
 * fetches the loadRecently URL into RecentlyReaderData.recentlyList, and whose publisher sends row
 * clicks back to onClick. When loading finishes, the loader's service posts message 10000 to the
 * handler, which handle turns into a list refresh; message 5000 opens the token-failure dialog,
 * whose continue action reloads the list. onClick opens a resource's detail page or a viewer
 * chosen by its subtype. For video, a worker thread resolves the stream address into the shared ht
 * and url fields, opens the player on the main thread, and then reports play history on another
 * thread.
 */
package com.common.uiservice.studyplatform;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.base.entity.User;
import com.android.base.utils.UIUtils;
import com.android.base.utils.UtilsLog;
import com.android.base.view.AbstractUIService;
import com.android.base.view.BaseActivity;
import com.android.common.communication.http.Parameters;
import com.android.common.exception.DataParseException;
import com.android.common.exception.HttpException;
import com.android.common.exception.HttpIOException;
import com.android.common.service.HttpService;
import com.common.adapter.AbstractDataLoader;
import com.common.adapter.Adapter;
import com.common.adapter.RecentlyDataPublisher;
import com.common.cache.AppCache;
import com.common.cache.UserCache;
import com.common.entity.RecentlyReaderData;
import com.common.entity.ResourceEntity;
import com.common.entity.ResourceType;
import com.common.entity.ResourcesChildTypeEntity;
import com.common.parser.XMLParser;
import com.common.service.Service;
import com.common.service.TokenFailureService;
import com.common.uiservice.DataUpdateUIService;
import com.common.utils.GeneralEntry;
import com.norvenix.activity.CommonUI;
import com.norvenix.activity.R;
import com.norvenix.activity.ResourceDetailActivity;
import com.norvenix.activity.reader.BookReaderActivity;
import com.norvenix.activity.reader.EKnowledgeMapActivity;
import com.norvenix.activity.reader.S_BookHtmlActivity;
import com.norvenix.activity.reader.VideoPlayerActivity;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * 最近观看业务处理类
 */
public class StudyPlatFormRecentlyReaderService extends AbstractUIService
		implements DataUpdateUIService<Object>, View.OnClickListener {
	public final String tag = this.getClass().getName();
	private BaseActivity baseActivity;
	private TextView top_title;
	private TextView close_icon;
	private TextView save;
	private TextView close_text;
	/**
	 * Null until initUI runs. After that it is used by updateData for refreshes and by the
	 * token-timeout retry to reload.
	 */
	private Adapter adapter = null;
	/**
	 * Written by the worker thread in getVedioPath. url is read by the runnable that thread posts
	 * to the handler.
	 */
	Hashtable<String, String> ht = null;
	String url = null;

	@Override
	public void initUI() {
		
		activity.setContentView(R.layout.recently);
		baseActivity = (BaseActivity) activity;
		ActionBar bar = activity.getActionBar();

		top_title = (TextView) activity.findViewById(R.id.top_title);

		// 布局中有自定义标题栏时使用它，否则使用ActionBar
		if (top_title != null) {
			if (bar != null)
				bar.hide();
			top_title.setText("最近观看");
			close_icon = (TextView) activity.findViewById(R.id.close_icon);
			close_icon.setOnClickListener(this);
			save = (TextView) activity.findViewById(R.id.save);
			save.setVisibility(View.INVISIBLE);
		} else {
			if (bar != null) {
				bar.show();
				bar.setDisplayHomeAsUpEnabled(true);
				CommonUI.setActionBarBackground(activity);
				bar.setTitle("最近观看");
			}
		}
		RecentlyReaderData data;
		ListView listView = (ListView) activity.findViewById(R.id.list_content);
		// The adapter and the loader both hold this same data object, so rows the loader puts into
		// recentlyList are the rows the adapter shows.
		data = new RecentlyReaderData();
		adapter = new Adapter(activity, data.recentlyList, -1, null);

		listView.setAdapter(adapter);
		RecentlyDataLoader dataLoader = new RecentlyDataLoader(
				UserCache.userEntity, data, baseActivity, new Service(){
					@Override
					public Object service(Object object) throws Exception {
						UIUtils.sendMessage2Handler(handler, 10000);
						UIUtils.sendMessage2Handler(handler, 4000);
						return null;
					}
		});
		adapter.setDataLoader(dataLoader);
		// Rows are built from recently_list_row, and their clicks land in this class's onClick.
		RecentlyDataPublisher publisher = new RecentlyDataPublisher(
				R.layout.recently_list_row, activity);
		publisher.setClickListener(this);
		adapter.setDataPublisher(publisher);
		// The same 3000-then-loadMore pair is repeated by the token-timeout retry.
		UIUtils.sendMessage2Handler(handler, 3000);
		adapter.loadMore();
	}

	@Override
	public void onClick(View v) {
		Intent intent=null;
		Bundle bundle = null;
		ResourceEntity re=null;

		//获取标签
		ResourcesChildTypeEntity ge=(ResourcesChildTypeEntity)v.getTag(com.knowledgemap.R.id.title);
		switch (v.getId()) {
		case com.knowledgemap.R.id.title:
			
			// The detail page receives the courseware id under the "ResourceId" key.
			Map.Entry<String, String> entry = new GeneralEntry<String, String>(
					"ResourceId", ge.getCoursewareId());
			UIUtils.nextPage(activity, ResourceDetailActivity.class, entry);

			break;

		case R.id.read:
			// Copies the row's fields into a ResourceEntity, which every viewer receives as the
			// serialized "resource" extra.
			re=new ResourceEntity();
			re.setTitle(ge.getTitle());
			re.setType(ge.getSubType());
			re.setPosition(ge.getPosition());
			re.setResourceUrl(ge.getResourceUrl());
			re.setCoursewareId(ge.getCoursewareId());
			
			intent=new Intent();
			bundle = new Bundle();
			bundle.putSerializable("resource",re);
			String type_ = re.getType();
			// A non-numeric subtype throws NumberFormatException here. A number matching none of
			// the branches below opens nothing.
			int type = Integer.parseInt(type_);
			if (ResourceType.KNOWLEDGE.getValue() == type) {
				UIUtils.nextPage(activity,EKnowledgeMapActivity.class,bundle);
			}else if(ResourceType.VEDIO.getValue() == type || ResourceType.MICVEDIO.getValue() == type){			
				getVedioPath(re, bundle);
			}else if (ResourceType.BOOK.getValue() == type || ResourceType.ARTICLE.getValue() == type) {
				// A model name that contains "eben" in any letter case gets BookReaderActivity, so
				// "EBEN-X" becomes "eben-x" and matches. Every other device gets
				// S_BookHtmlActivity.
				String model = android.os.Build.MODEL;
				if (model.toLowerCase().contains("eben")) {
					UIUtils.nextPage(activity,BookReaderActivity.class,bundle);
				} else {
					UIUtils.nextPage(activity,S_BookHtmlActivity.class,bundle);
				}
			}
			break;
		case R.id.close_icon:
			activity.finish();
			break;
		}
	}
	
	@Override
	public void showPromptForTokenTimeout() {
		// Reload action handed to the dialog: it repeats the start-up load if the adapter exists.
		Service serivce = new Service() {

			@Override
			public Object service(Object object) throws Exception {
				if (adapter != null) {
					// 重新加载数据
					UIUtils.sendMessage2Handler(handler, 3000);
					adapter.loadMore();
				}
				return null;
			}
		};
		this.showTokenTimeoutDialog(serivce);
	}

	/**
	 * 提示用户令牌已失效或账号在其他地点登录.
	 * 
	 * @param continueUse
	 */
	public void showTokenTimeoutDialog(Service continueUse) {

		// Shows the sessionTimeout text and passes continueUse along as the action to run.
		new TokenFailureService(activity).notifyTokenFailure(
				com.android.base.R.string.sessionTimeout, continueUse);

	}
	
	@Override
	public void handle(Message msg) {
		Object obj = null;
		switch (msg.what) {
		
		case 5000:
			showPromptForTokenTimeout();
			break;
		case 10000:
			// Expects an Integer in msg.obj, but updateData ignores its argument and only notifies
			// the adapter.
			obj = msg.obj;
			@SuppressWarnings("unchecked")
			Integer type = (Integer) obj;
			this.updateData(type);
			break;
		}
	}

	@Override
	public void updateData(Object obj) {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Runs on a new thread and writes the ht and url fields from it; then the player opens on the
	 * main thread with bundle and that url as "resourceUrl".
	 */
	private void getVedioPath(final ResourceEntity re, final Bundle bundle)
	{
	
		new Thread(){
			@Override
			public void run() {		
				try {
					
										
					// The API level is compared with 4.0's: 4.0 and later take the m3u8 branch.
					int check = Build.VERSION.SDK_INT - Build.VERSION_CODES.ICE_CREAM_SANDWICH;
					if (check >= 0) {
						UtilsLog.e("start");
						String xmlContent = HttpService.instance().loadNetWorkData(re.getResourceUrl());
						UtilsLog.e("xmlContent=="+xmlContent);
			        	// The resource URL returns XML. Its m3u8 value is prefixed with the
			        	// domain's m3u8 base, and url is set only when that value is non-empty.
			        	ht = XMLParser.newInstance().parserXML2Map(xmlContent,"m3u8",new String[]{"m3u8"});
			        	String m3u8 = ht.get("m3u8");
			        	if(m3u8!=null&&!"".equals(m3u8)){
			        		url = AppCache.DOMAIN.getM3u8()+ ht.get("m3u8");
			        		UtilsLog.e("level0=="+url);
			        	}
					}else{
						
						String xmlContent = HttpService.instance().loadNetWorkData(re.getResourceUrl());
						// This branch fills ht with the dq, pq and gq entries and leaves url as it
						// is.
						ht=XMLParser.newInstance().parserXML2Map(xmlContent,"mp4",new String[]{"dq","pq","gq"});
					}
					// Starting an activity has to happen on the main thread, so the navigation is
					// posted to the handler along with whatever url holds at that moment.
					handler.post(new Runnable() {
						@Override
						public void run() {
							bundle.putString("resourceUrl", url);
							UIUtils.nextPage(activity, VideoPlayerActivity.class, bundle);
						}
					});
					
					if(re !=null) {
						// Reports the play with source "0" and the row's saved position. It runs
						// after the player is queued, not after it opens.
						loadIdOfPlayHistory(re.getCoursewareId(),"0",re.getPosition());
					}
				} catch (Exception e) {
					
					UtilsLog.e("catch" + url);
				}
			}
		}.start();
	}
	
	/**
	 * 提交播放历史的ID
	 * @param cid
	 * @param source
	 * @param position
	 */
	public void loadIdOfPlayHistory(final String cid,final String source,final String position){
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				// The request body holds the courseware id, source and position. The session token
				// goes into the URL instead.
				Map<String, String> para = new HashMap<String, String>();
				para.put("subId", cid);
				para.put("source", source);
				para.put("postion", position);
				String loadIdOfPlayHistoryUrl = UIUtils.getUrl(activity, R.string.loadIdOfPlayHistory);
				loadIdOfPlayHistoryUrl += "&token=" + UserCache.userEntity.getToken();
				Parameters parameters = new Parameters(loadIdOfPlayHistoryUrl, para);
				// Receives the parsed response. Its id is logged even when the request failed, in
				// which case it keeps whatever value the new entity started with.
				ResourcesChildTypeEntity resourcesChildType = new ResourcesChildTypeEntity();
				try {
					
					// Network and parse exceptions are printed and swallowed, so a failed history
					// report never reaches the user.
					HttpService.instance().loadNetWorkData(parameters, resourcesChildType, null);
					
				} catch (HttpException e) {
					e.printStackTrace();
				} catch (DataParseException e) {
					e.printStackTrace();
				} catch (HttpIOException e) {
					e.printStackTrace();
				}
				UtilsLog.e("提交播放历史的ID"+resourcesChildType.id);
			}
		}).start();
	}
	
	/**
	 * Loader the adapter runs to fetch the recent list for the given user and fill the shared data
	 * object.
	 */
	class RecentlyDataLoader extends AbstractDataLoader {

		RecentlyReaderData data;

		RecentlyDataLoader(User user, RecentlyReaderData data,
				BaseActivity activity, Service service) {
			super(activity, user, service);
			this.data = data;
		}

		@Override
		public void run() {

			// The parameter map is empty, so the request carries only what the loadRecently URL
			// itself holds.
			Map<String, String> para = new HashMap<String, String>();

			String url = getUrl(R.string.loadRecently);

			Parameters parameters = new Parameters(url, para);

			// Hands the request to the inherited load, passing "history" as the element key, a
			// fresh ResourcesChildTypeEntity, and the list the adapter displays.
			super.load(parameters, data, "history",
					new ResourcesChildTypeEntity(), data.recentlyList);
		}

	}
}
