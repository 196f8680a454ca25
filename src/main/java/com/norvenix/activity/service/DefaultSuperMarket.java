/*
 * SuperMarket activity service. Each of its two operations casts the inherited uiService to
 * SuperMarketService at call time and forwards to it, so nothing is cached between calls.
 */
package com.norvenix.activity.service;

import android.app.Activity;

import com.android.base.view.BaseActivityService;
import com.common.uiservice.SuperMarketService;

public class DefaultSuperMarket extends BaseActivityService implements SuperMarket {

	public DefaultSuperMarket(Activity baseActivity) {
		super(baseActivity);
	}

	/**
	 * 资源列表点击
	 */
	public void resourceListItemClick() {
		SuperMarketService superMarketService = (SuperMarketService) uiService;
		superMarketService.resourceListItemClick();
	}

	/**
	 * 更新资源列表
	 */
	public void updateResourceList() {
		SuperMarketService superMarketService = (SuperMarketService) uiService;
		superMarketService.updateResourceList();
	}

}
