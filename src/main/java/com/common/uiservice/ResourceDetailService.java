/*
 * Declares what the resource detail screen must offer; the behaviour of each method is left to
 * implementing classes.
 */
package com.common.uiservice;

import com.android.base.view.UIService;
import com.common.entity.ResourceEntity;

/**
 * The resource detail screen.
 */
public interface ResourceDetailService extends UIService {

	void updateToView(ResourceEntity resourceEntity);

	void refreshPlanList();

	/**
	 * 添加到计划消息
	 */
	void showAddToPlanMessage(String message);
}
