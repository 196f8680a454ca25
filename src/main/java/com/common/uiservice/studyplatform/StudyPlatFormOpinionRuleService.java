package com.common.uiservice.studyplatform;

import android.os.Message;
import android.widget.ListView;

import com.android.base.utils.UIUtils;
import com.android.base.view.AbstractUIService;
import com.android.base.view.BaseActivity;
import com.common.adapter.Adapter;
import com.common.adapter.OpinionCategoryLoader;
import com.common.adapter.OpinionCategoryPublisher;
import com.common.adapter.OpinionType;
import com.common.cache.UserCache;
import com.common.entity.OpinionCategoryData;
import com.common.entity.OpinionCategoryEntity;
import com.common.service.Service;
import com.common.service.TokenFailureService;
import com.norvenix.activity.R;

/**
 * 舆情定制: the user's opinion columns of every scope (common, company, person, loaded one
 * after another into one list).
 */
public class StudyPlatFormOpinionRuleService extends AbstractUIService {

	private OpinionCategoryData categoryData = new OpinionCategoryData();
	private Adapter<OpinionCategoryEntity> adapter;
	private OpinionCategoryLoader loader;
	/** The scope loading now, an index into OpinionType.values(). */
	private int scope;

	@Override
	public void initUI() {
		activity.setContentView(R.layout.list);
		adapter = new Adapter<OpinionCategoryEntity>(activity, categoryData.opinionCategorys, 1, null);
		loader = new OpinionCategoryLoader(OpinionType.common, UserCache.userEntity, categoryData,
				(BaseActivity) activity, new Service() {
					@Override
					public Object service(Object object) throws Exception {
						if (++scope < OpinionType.values().length) {
							loader.setOpinionType(OpinionType.values()[scope]);
							loader.loader();
						} else {
							UIUtils.sendMessage2Handler(handler, 10000);
							UIUtils.sendMessage2Handler(handler, 4000);
						}
						return null;
					}
				});
		adapter.setDataLoader(loader);
		// Columns are listed only: there is no delete on the server.
		adapter.setDataPublisher(new OpinionCategoryPublisher(R.layout.opinion_category_row, false, activity));
		((ListView) activity.findViewById(R.id.list_content)).setAdapter(adapter);
		UIUtils.sendMessage2Handler(handler, 3000);
		adapter.loadMore();
	}

	/** 继续 loads the scopes again from the first, in place of the rows that came. */
	@Override
	public void showPromptForTokenTimeout() {
		new TokenFailureService(activity).notifyTokenFailure(com.android.base.R.string.sessionTimeout, new Service() {
			@Override
			public Object service(Object object) throws Exception {
				scope = 0;
				loader.setOpinionType(OpinionType.common);
				categoryData.opinionCategorys.clear();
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
			break;
		}
	}
}
