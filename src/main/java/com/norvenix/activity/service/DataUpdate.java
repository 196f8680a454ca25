/*
 * Activity service contract that delivers one typed value through updateData.
 */
package com.norvenix.activity.service;

import com.android.base.view.ActivityService;

public interface DataUpdate<T> extends ActivityService{
	void updateData(T data);
}
