package com.common.service.download;

import java.util.List;

/**
 * Keeps downloads and the progress of their parts. A part is {start, end, done}: the bytes
 * start..end (inclusive) of the file, of which done are saved.
 */
public interface DownDBService {

	/**
	 * The user's downloads, newest first: always the same live list for a user.
	 */
	List<DownLoadInfo> loadDownLoads(String userName);

	/**
	 * Stores the download and replaces its parts.
	 */
	void saveDownLoad(DownLoadInfo info, long[][] parts);

	/**
	 * The download's parts; empty when none are stored.
	 */
	long[][] loadParts(DownLoadInfo info);

	void updatePart(DownLoadInfo info, int part, long done);

	/**
	 * Stores status, fileSize and downLoadSize.
	 */
	void updateDownLoad(DownLoadInfo info);

	/**
	 * Forgets the download (the saved file stays).
	 */
	void deleteDownLoad(DownLoadInfo info);
}
