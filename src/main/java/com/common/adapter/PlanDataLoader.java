/*
 * Loads the first twenty plans in a given state into planData.plans, reading the "plan" element.
 * It uses the company plan endpoint when type equals PlanType.Company's value and the personal
 * endpoint otherwise. state defaults to "1" and can be changed with setState before run.
 */
package com.common.adapter;

import com.android.base.entity.User;
import com.android.base.view.BaseActivity;
import com.android.common.communication.http.Parameters;
import com.common.entity.PlanData;
import com.common.entity.PlanEntity;
import com.common.entity.PlanType;
import com.common.service.Service;
import com.norvenix.activity.R;

import java.util.HashMap;
import java.util.Map;

public class PlanDataLoader extends AbstractDataLoader {
	
	private final String tag = getClass().getName();
	private PlanData planData;
	private int type;
	/**
	 * Also passed to the superclass constructor; this copy is kept in a field of its own.
	 */
	private Service service;
	private String state = "1";
	
	public PlanDataLoader(int type, User user, PlanData planData, Service service, BaseActivity activity) {
		super(activity, user,service);
		this.type = type;
		this.planData = planData;
		this.service = service;
	}

	@Override
	public void run() {
		Map<String, String> para = new HashMap<String, String>();
		
		para.put("state", state);
		// Rows bound after this load show this state's labels.
		PlanDataPublisher.setState(state);
		para.put("pageNo", "1");
		para.put("pageSize", "20");
		
		String url;
		// Any type other than the company value, including unknown ones, goes to the personal
		// endpoint.
		if (type == PlanType.Company.getValue()) {
			url = getUrl(R.string.loadCompanyPlan);
		} else {
			url = getUrl(R.string.loadPersonPlan);
		}
		Parameters parameters = new Parameters(url, para);
		// The request always asks for page 1, so each run replaces the first page rather than
		// paging further.
		super.load( parameters, planData, "plan", new PlanEntity(), planData.plans);
	}

	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}



}
