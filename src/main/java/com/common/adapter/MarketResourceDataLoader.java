/*
 * Loads one page of up to fifty resources for a market category into the shared ResourceData. run
 * builds the request from the user's level, the page number and the category's column id. It then
 * hands the request to the inherited load, which fills resourceData.resources from the "resource"
 * element. The setters change the category and the page before the next run.
 */
package com.common.adapter;

import com.android.base.entity.User;
import com.android.base.view.BaseActivity;
import com.android.common.communication.http.Parameters;
import com.common.entity.MarketCategoryEntity;
import com.common.entity.ResourceData;
import com.common.entity.ResourceEntity;
import com.common.service.Service;
import com.norvenix.activity.R;

import java.util.HashMap;
import java.util.Map;

public class MarketResourceDataLoader extends AbstractDataLoader {
      
	private final String tag = getClass().getSimpleName();
	private User user;	
	private ResourceData resourceData;
	private MarketCategoryEntity marketCategory;
	/**
	 * Sent as a string; it stays "1" unless the six-argument constructor or setPageNo sets another
	 * value.
	 */
	private String pageNo = "1";
	
	public MarketResourceDataLoader(
			User user, 
			ResourceData resourceData,
			BaseActivity activity, 
			Object marketCategory, 
			Service service) {
		super(activity, user, service);
		this.user = user;
		this.resourceData = resourceData;
		// The category arrives as Object and is cast here, so a value of any other type fails with
		// ClassCastException at construction.
		this.marketCategory = (MarketCategoryEntity) marketCategory;
	}
	
	public MarketResourceDataLoader(
			User user, 
			ResourceData resourceData,
			BaseActivity activity, 
			Object marketCategory,
			String pageNo,
			Service service) {
		super(activity, user, service);
		this.user = user;
		this.resourceData = resourceData;
		this.marketCategory = (MarketCategoryEntity) marketCategory;
		this.pageNo  = pageNo;
	}

	@Override
	public void run() {
		Map<String, String> para = new HashMap<String, String>();
		
		para.put("userLevel", user.getSlevel());
		para.put("pageNo", pageNo);
		para.put("pageSize", "50");
		// marketCategory must be non-null by the time run is called, because its columnId is read
		// here.
		para.put("columnId", marketCategory.columnId);
		
		String url = getUrl(R.string.loadResourceByColumnId);
		Parameters parameters = new Parameters(url, para);
		super.load(parameters, resourceData, "resource", new ResourceEntity(), resourceData.resources);
	}

	public void setMarketCategory(MarketCategoryEntity marketCategory) {
		this.marketCategory = marketCategory;
	}
	
	public void setPageNo(String pageNo) {
		this.pageNo = pageNo;
	}
}
