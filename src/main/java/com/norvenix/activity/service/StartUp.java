/*
 * Startup-screen contract: showing messages and the skip button, moving to login, auto-login or
 * download manager, and skip, which stops waiting.
 */
package com.norvenix.activity.service;

import android.os.Message;

import com.android.base.view.ActivityService;

public interface StartUp extends ActivityService{
	
	/**
	 * 显示消息
	 * @param msg
	 */
	void showMessage(Message msg);
	
	/**
	 * 显示跳过按钮
	 */
	void showSkip();

	/**
	 * 跳转到下载管理页面
	 */
	void toDownloadManager();

	/**
	 * 跳转到登陆主页
	 */
	void toLogin(Message msg);

	/**
	 * 跳转到自动登陆
	 */
	void toAutoLogin();

	/**
	 * 停止等待
	 */
	void skip();

}
