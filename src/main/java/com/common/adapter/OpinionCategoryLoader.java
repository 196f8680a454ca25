/*
 * Requests the opinion categories for the current user and company under one opinion scope. The
 * inherited load stores them in opinionCategoryData.opinionCategorys, reading the "column_list"
 * element of the response. setOpinionType switches the scope before the next run.
 */
package com.common.adapter;

import com.android.base.entity.User;
import com.android.base.view.BaseActivity;
import com.android.common.communication.http.Parameters;
import com.common.entity.OpinionCategoryData;
import com.common.entity.OpinionCategoryEntity;
import com.common.service.Service;
import com.norvenix.activity.R;

import java.util.HashMap;
import java.util.Map;

public class OpinionCategoryLoader extends AbstractDataLoader {

	private OpinionType type;
	private OpinionCategoryData opinionCategoryData;
	
	public OpinionCategoryLoader(OpinionType type, 
			User user, 
			OpinionCategoryData opinionCategoryData,
			BaseActivity activity, 
			Service service) {
		super(activity, user, service);
		this.type = type;
		this.opinionCategoryData = opinionCategoryData;
	}

	@Override
	public void run() {
		Map<String, String> para = new HashMap<String, String>();
		
		para.put("user_id", user.getUser_id());
		// The scope is sent as the OpinionType's numeric value, written as a string.
		para.put("opinion_scope", String.valueOf(type.getValue()));
		para.put("company_id", user.getUnit_id());
		
		String url = getUrl(R.string.loadOpinionCategory);
		Parameters parameters = new Parameters(url, para);

		// Calls the six-argument load overload with null as its last argument.
		super.load(parameters, opinionCategoryData, "column_list", new OpinionCategoryEntity(), opinionCategoryData.opinionCategorys, null);
	}

	public void setOpinionType(OpinionType type) {
		this.type = type;
	}

}
