/*
 * Contract for a resource-list click and refreshing that resource list.
 */
package com.norvenix.activity.service;

import com.android.base.view.ActivityService;

public interface SuperMarket extends ActivityService {

	/**
	 * 资源列表点击
	 */
	void resourceListItemClick();

	/**
	 * 更新资源列表
	 */
	void updateResourceList();

}
