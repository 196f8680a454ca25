package com.common.uiservice;

import com.android.base.view.UIService;

/**
 * The plan editing screen.
 */
public interface PlanEditService extends UIService {

	/**
	 * 保存计划
	 */
	void save();
}
