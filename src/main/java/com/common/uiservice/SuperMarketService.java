package com.common.uiservice;

/**
 * The resource market screen.
 */
public interface SuperMarketService {

	/**
	 * 资源列表点击
	 */
	void resourceListItemClick();

	/**
	 * 更新资源列表
	 */
	void updateResourceList();
}
