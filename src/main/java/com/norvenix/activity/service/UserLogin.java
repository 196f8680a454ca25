/*
 * Login-screen contract: start login from a message, register, and proceed after success.
 */
package com.norvenix.activity.service;

import android.os.Message;

import com.android.base.view.ActivityService;

public interface UserLogin extends ActivityService {

	/**
	 * 用户登陆
	 */
	void Login(Message msg);
	/**
	 * 注册
	 */
	void register(Message msg);
	/**
	 * 登陆成功
	 */
	void loginSuccess();

}
