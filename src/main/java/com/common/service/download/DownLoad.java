package com.common.service.download;

/**
 * Download states. The values are not 0, which the database answers for "no such download".
 */
public enum DownLoad {
	WAITING, DOWNLOADING, PAUSE, FINISH, ERROR;

	public int getValue() {
		return ordinal() + 1;
	}
}
