/*
 * Requests the first page of up to 20 resources in one plan and passes the response to the base
 * loader. The base loader fills resourceData.resources from the "courses" element, using
 * ResourceEntity as the item template. The plan type picks both the endpoint and the name under
 * which the state is sent.
 */
package com.common.adapter;

import android.util.Log;

import com.android.base.entity.User;
import com.android.base.view.BaseActivity;
import com.android.common.communication.http.Parameters;
import com.common.entity.PlanType;
import com.common.entity.ResourceData;
import com.common.entity.ResourceEntity;
import com.common.service.Service;
import com.norvenix.activity.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 加载计划下的资源列表。
 * 
 * 
 */
public class PlanResourceDataLoader extends AbstractDataLoader
{
	
	private final String tag = getClass().getName();
	
	private ResourceData resourceData;
	
	private Service service;
	
	private PlanType type;
	
	/**
	 * 计划id
	 */
	private String planId;
	
	/**
	 * 资源状态
	 */
	private String state = "1";
	
	/**
	 * This is the only constructor, so the field default of "1" for state is always replaced by
	 * the argument.
	 */
	public PlanResourceDataLoader(PlanType type, String planId, String state,
			User user, ResourceData resourceData, Service service,
			BaseActivity activity)
	{
		super(activity, user, service);
		this.type = type;
		this.resourceData = resourceData;
		this.service = service;
		this.planId = planId;
		this.state = state;
	}
	
	@Override
	public void run()
	{
		// 加载Url
		Map<String, String> para = new HashMap<String, String>();
		para.put("planId", planId);
		// Page number and size are fixed, so this loader only ever asks for the first 20 items.
		para.put("pageNo", "1");
		para.put("pageSize", "20");
		
		String url = null;
		// Company plans send the state as "ctype" to the company endpoint. Any other type, null
		// included, sends it as "state" to the person endpoint.
		if (type == PlanType.Company)
		{
			para.put("ctype", state);
			url = getUrl(R.string.loadCompanyPlanResource);
		}
		else
		{
			para.put("state", state);
			url = getUrl(R.string.loadPersonPlanResource);
		}
		Log.i(tag, "url = " + url);
		
		Parameters parameters = new Parameters(url, para);
		
		super.load(parameters, resourceData, "courses", new ResourceEntity(),
				resourceData.resources);
	}
	
}
