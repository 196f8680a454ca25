package com.common.service.download;

import com.android.common.exception.HttpException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file in threadNum parts, each with a Range request, keeping every part's
 * progress in the database so that a later run goes on where the last one stopped.
 */
public class FileDownLoader {

	private DownLoadInfo info;
	private DownDBService db;

	public FileDownLoader(DownLoadInfo info, DownDBService db) {
		this.info = info;
		this.db = db;
	}

	/**
	 * Sizes the file, creates it at full length (saveFileName defaults to the last part of the
	 * url) and stores the download with threadNum parts, none of them begun. Blocks: call it
	 * off the main thread.
	 */
	public void init() throws Exception {
		if (info.saveFileName == null) {
			info.saveFileName = info.url.substring(info.url.lastIndexOf('/') + 1);
		}
		HttpURLConnection c = open();
		int code = c.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			throw new HttpException(code);
		}
		long length = c.getContentLengthLong();
		c.disconnect();
		if (length < 0) {
			throw new IOException("no length for " + info.url);
		}
		new File(info.savePath).mkdirs();
		RandomAccessFile file = new RandomAccessFile(file(), "rw");
		file.setLength(length);
		file.close();
		int n = info.threadNum;
		long size = length / n;
		long[][] parts = new long[n][];
		for (int i = 0; i < n; i++) {
			parts[i] = new long[] { i * size, i == n - 1 ? length - 1 : (i + 1) * size - 1, 0 };
		}
		info.fileSize = length;
		info.downLoadSize.set(0);
		db.saveDownLoad(info, parts);
	}

	/**
	 * Runs the unfinished parts, one thread each, and returns when they end. The status is
	 * DOWNLOADING meanwhile, then FINISH, or ERROR when anything failed. Setting the status to
	 * something else (e.g. PAUSE) while it runs stops the parts; their progress is kept. When no
	 * parts are stored, init() runs first.
	 */
	public void download() {
		try {
			long[][] parts = db.loadParts(info);
			if (parts.length == 0) {
				init();
				parts = db.loadParts(info);
			}
			long done = 0;
			for (long[] p : parts) {
				done += p[2];
			}
			info.downLoadSize.set(done);
			info.status.set(DownLoad.DOWNLOADING.getValue());
			db.updateDownLoad(info);
			Thread[] threads = new Thread[parts.length];
			for (int i = 0; i < parts.length; i++) {
				final int part = i;
				final long[] p = parts[i];
				threads[i] = new Thread() {
					@Override
					public void run() {
						try {
							downloadPart(part, p);
						} catch (Exception e) {
							e.printStackTrace();
							info.status.set(DownLoad.ERROR.getValue());
						}
					}
				};
				threads[i].start();
			}
			for (Thread t : threads) {
				t.join();
			}
			// Still DOWNLOADING means every part ran to its end.
			info.status.compareAndSet(DownLoad.DOWNLOADING.getValue(), DownLoad.FINISH.getValue());
		} catch (Exception e) {
			e.printStackTrace();
			info.status.set(DownLoad.ERROR.getValue());
		}
		db.updateDownLoad(info);
	}

	/**
	 * Fetches the rest of part p = {start, end, done}, saving its progress after every write.
	 */
	private void downloadPart(int part, long[] p) throws Exception {
		long length = p[1] - p[0] + 1;
		if (p[2] >= length) {
			return;
		}
		HttpURLConnection c = open();
		c.setRequestProperty("Range", "bytes=" + (p[0] + p[2]) + "-" + p[1]);
		int code = c.getResponseCode();
		if (code != HttpURLConnection.HTTP_PARTIAL) {
			throw new HttpException(code);
		}
		InputStream in = c.getInputStream();
		RandomAccessFile file = new RandomAccessFile(file(), "rw");
		try {
			file.seek(p[0] + p[2]);
			byte[] buf = new byte[32 * 1024];
			while (p[2] < length && info.status.get() == DownLoad.DOWNLOADING.getValue()) {
				int n = in.read(buf, 0, (int) Math.min(buf.length, length - p[2]));
				if (n < 0) {
					throw new IOException("the answer ended early");
				}
				file.write(buf, 0, n);
				p[2] += n;
				info.downLoadSize.addAndGet(n);
				db.updatePart(info, part, p[2]);
			}
		} finally {
			file.close();
			in.close();
		}
	}

	private HttpURLConnection open() throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(info.url).openConnection();
		c.setConnectTimeout(10000);
		c.setReadTimeout(30000);
		return c;
	}

	private File file() {
		return new File(info.savePath, info.saveFileName);
	}
}
