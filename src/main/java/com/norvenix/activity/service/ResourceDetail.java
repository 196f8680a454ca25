/*
 * Resource-detail contract: add-to-plan messages, showing one resource entity, and refreshing
 * plans.
 */
package com.norvenix.activity.service;

import com.android.base.view.ActivityService;
import com.common.entity.ResourceEntity;

public interface ResourceDetail extends ActivityService{
	
	/**
	 * 添加到计划消息
	 * @param message 消息
	 */
	void showAddToPlanMessage(String message);
	
	void updateToView(ResourceEntity resourceEntity);
	
	void refreshPlanList();		
}
