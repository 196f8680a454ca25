package com.android.base.service;

/**
 * Texts for error statuses: exception statuses and the login status sent by the server.
 */
public class MessageService {

	private static final MessageService INSTANCE = new MessageService();

	public static MessageService instance() {
		return INSTANCE;
	}

	/** 401 session expired, -1 server unreachable, -2 bad data, other codes a server error. */
	public String getMessageFromExceptionStatus(int status) {
		switch (status) {
		case 401:
			return "登录已过期，请重新登录";
		case -1:
			return "无法连接服务器，请检查网络";
		case -2:
			return "数据解析失败";
		default:
			return "服务器错误(" + status + ")";
		}
	}

	/** The login answer's status: "1" no such user, "2" wrong password. */
	public String getMessageByServerStatus(String status) {
		if ("1".equals(status)) {
			return "用户不存在";
		}
		if ("2".equals(status)) {
			return "密码错误";
		}
		return "登录失败";
	}
}
