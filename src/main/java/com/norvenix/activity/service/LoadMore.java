/*
 * Callback contract invoked when a list reaches its last row.
 */
package com.norvenix.activity.service;

public interface LoadMore {
	
	/**
	 * 到达列表最后一行数据
	 */
	void lastrow();
	
}
