/*
 * Shows error and plain messages as dialogs on the given activity through UIUtils.popDialog.
 */
package com.norvenix.activity.service;

import android.app.Activity;

import com.android.base.service.PopDialogService;
import com.android.base.utils.UIUtils;
import com.android.base.view.MessageService;
import com.common.service.Service;

public class MessageServiceCustom implements MessageService {

	private Activity activity;
	private PopDialogService popDialogService;
	
	public MessageServiceCustom(Activity activity) {
		this.activity = activity;
		popDialogService = new PopDialogService(activity);
	}

	/**
	 * 显示错误信息
	 */
	@Override
	public void showErrorMessage(String errorMessage) {
		// The error dialog offers "继续", whose action does nothing, and "退出", whose action finishes
		// the activity.
		UIUtils.popDialog(activity, errorMessage, "继续", "退出", new Service(){

			@Override
			public Object service(Object object) throws Exception {
				return null;
			}}, new Service(){

			@SuppressWarnings("deprecation")
			@Override
			public Object service(Object object) throws Exception {
				activity.finish();
				return null;
			}},3);
	}

	/**
	 * 显示信息
	 */
	@Override
	public void showMessage(String message) {
		// One "确定" button with a no-op action; the second label and action are passed as null.
		UIUtils.popDialog(activity, message, "确定", null, new Service(){

			@Override
			public Object service(Object object) throws Exception {
				return null;
			}}, null);
	}

	/**
	 * 验证token失败
	 */
	@Override
	public void showPromptForTokenTimeout() {
		
	}
}
