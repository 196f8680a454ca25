/*
 * Loads one page of search results. The caller's query map gets the current page number and is
 * sent to the search endpoint. The base loader then fills resourceData.resources from the
 * "resource" element. Call setPageNo before each run to choose the page.
 */
package com.common.adapter;

import com.android.base.entity.User;
import com.android.base.view.BaseActivity;
import com.android.common.communication.http.Parameters;
import com.common.entity.ResourceData;
import com.common.entity.ResourceEntity;
import com.common.service.Service;
import com.norvenix.activity.R;

import java.util.Map;

/**
 * 加载搜索结果。
 * 
 * 
 */
public class SearchDataLoader extends AbstractDataLoader
{
	
	private final String tag = getClass().getSimpleName();
	
	// 数据仓库
	private ResourceData resourceData;
	
	// 查询参数
	private Map<String, String> params;
	
	private String pageNo;
	
	/**
	 * The params map is stored by reference, so run writes pageNo into the caller's own map.
	 */
	public SearchDataLoader(User user, ResourceData resourceData,
			BaseActivity context, Map<String, String> params, Service service)
	{
		super(context, user, service);
		this.user = user;
		this.resourceData = resourceData;
		this.params = params;
		
	}
	
	@Override
	public void run()
	{
		// 加载Url
		String url = getUrl(R.string.loadSearchResult);
		
		// pageNo is null until setPageNo is called.
		params.put("pageNo", pageNo);
		
		Parameters parameters = new Parameters(url, params);
		
		super.load(parameters, resourceData, "resource", new ResourceEntity(),
				resourceData.resources);
	}
	
	public String getPageNo()
	{
		return pageNo;
	}
	
	public void setPageNo(String pageNo)
	{
		this.pageNo = pageNo;
	}
	
}
