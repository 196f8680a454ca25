package com.common.service.download;

import java.sql.Timestamp;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One download: the file at url is saved as savePath + "/" + saveFileName for user. status
 * holds a DownLoad value; fileSize and downLoadSize are in bytes.
 */
public class DownLoadInfo {

	public String url;
	public String user;
	public String savePath;
	public String saveFileName;
	public String fileName;
	public String imageUrl;
	public String coursewareId;
	public String type;
	public int threadNum;
	public Timestamp times;
	public AtomicInteger status = new AtomicInteger();
	public long fileSize;
	public AtomicLong downLoadSize = new AtomicLong();
}
