/*
 * initUI builds the map service first, then an adapter over that service's static resource list,
 * and then calls load. load opens the waiting dialog with 3000. The loader's callback posts 10000,
 * which handle turns into a list refresh, and then 4000, which closes the dialog. A 5000 message
 * shows the session prompt, whose 继续 runs load again.
 */
package com.common.uiservice.studyplatform;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.android.base.utils.UIUtils;
import com.android.base.view.AbstractUIService;
import com.android.base.view.BaseActivity;
import com.common.adapter.Adapter;
import com.common.adapter.MapMarkerResourcePublisher;
import com.common.entity.ResourceEntity;
import com.common.service.Service;
import com.common.service.TokenFailureService;
import com.common.utils.GeneralEntry;
import com.norvenix.activity.R;
import com.norvenix.activity.ResourceDetailActivity;

/**
 * A map marker's resources: the marker's "columns" and "keyword" extras are loaded through
 * StudyPlatFormBaiduMapService, and a row opens the resource's detail.
 */
public class StudyPlatFormMapMarkerDetailService extends AbstractUIService implements View.OnClickListener {

	private Adapter<ResourceEntity> adapter;
	/**
	 * Does the loading; the adapter shows its static resourceData.resources list.
	 */
	private StudyPlatFormBaiduMapService mapService;

	@Override
	public void initUI() {
		activity.setContentView(R.layout.list);
		// The map service replaces its static resourceData, so the adapter is built after it.
		mapService = new StudyPlatFormBaiduMapService((BaseActivity) activity, handler);
		adapter = new Adapter<ResourceEntity>(activity, StudyPlatFormBaiduMapService.resourceData.resources, 1, null);
		adapter.setDataPublisher(new MapMarkerResourcePublisher(activity, this));
		((ListView) activity.findViewById(R.id.list_content)).setAdapter(adapter);
		load();
	}

	private void load() {
		Intent intent = activity.getIntent();
		// The dialog stays open until the callback posts 4000.
		UIUtils.sendMessage2Handler(handler, 3000);
		mapService.loadResourceEntity(intent.getStringExtra("columns"), intent.getStringExtra("keyword"), new Service() {
			@Override
			public Object service(Object object) throws Exception {
				// The refresh is posted before 4000, so the rows are updated before the dialog
				// closes.
				UIUtils.sendMessage2Handler(handler, 10000);
				UIUtils.sendMessage2Handler(handler, 4000);
				return null;
			}
		});
	}

	/** 继续 loads the marker's resources again. */
	@Override
	public void showPromptForTokenTimeout() {
		new TokenFailureService(activity).notifyTokenFailure(com.android.base.R.string.sessionTimeout, new Service() {
			@Override
			public Object service(Object object) throws Exception {
				// Repeats the fetch with the same intent extras and a new waiting dialog.
				load();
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
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The tag holds the row's entity under MapMarkerResourcePublisher.resource; its
		// coursewareId becomes the detail screen's ResourceId extra.
		ResourceEntity entity = (ResourceEntity) v.getTag(MapMarkerResourcePublisher.resource);
		UIUtils.nextPage(activity, ResourceDetailActivity.class, new GeneralEntry<String, String>("ResourceId", entity.getCoursewareId()));
	}
}
