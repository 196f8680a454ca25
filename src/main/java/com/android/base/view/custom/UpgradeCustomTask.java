package com.android.base.view.custom;

import android.app.Activity;

import com.android.base.utils.InfoUtils;
import com.android.common.communication.http.Parameters;
import com.android.common.service.HttpService;
import com.common.service.download.DownLoadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Checks the UPGRADE address for a newer version and downloads its package. Listener calls run
 * on the main thread.
 */
public class UpgradeCustomTask {

	/** The UPGRADE answer: the server's version and the package address. */
	public static class UpgradeInfo {
		public String version;
		public String url;
	}

	private Activity activity;
	private String url;
	private Map<String, String> params;
	private UpgradeTask.OnViewUpdateListener listener;
	private UpgradeInfo info = new UpgradeInfo();

	/** params carries "version", the installed versionName. */
	public UpgradeCustomTask(Activity activity, String url, Map<String, String> params) {
		this.activity = activity;
		this.url = url;
		this.params = params;
	}

	public void setViewUpdateListener(UpgradeTask.OnViewUpdateListener listener) {
		this.listener = listener;
	}

	/** Blocks on the network, so call it off the main thread. A failed check means no upgrade. */
	public void startCheck() {
		boolean newer = false;
		try {
			HttpService.instance().loadNetWorkData(new Parameters(url, params), info);
			newer = isNewer(info.version, params.get("version"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		final boolean upgrade = newer;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (upgrade) {
					listener.onUpgradeDownLoadBefore();
				} else {
					listener.onNoUpgrade();
				}
			}
		});
	}

	/** Downloads the package found by startCheck into the download folder on a worker thread. */
	public void startUpgrade() {
		new Thread() {
			@Override
			public void run() {
				final DownLoadInfo d = new DownLoadInfo();
				boolean ok = false;
				try {
					d.url = info.url;
					d.fileName = d.saveFileName = d.url.substring(d.url.lastIndexOf('/') + 1);
					d.savePath = new File(InfoUtils.getDownLoadPath(activity)).getPath();
					download(d);
					ok = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				final boolean done = ok;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (done) {
							listener.onUpgradeDownLoadSuccess(d);
						} else {
							listener.onUpgradeDownLoadFailure(d);
						}
					}
				});
			}
		}.start();
	}

	/** Copies d.url to savePath/saveFileName, reporting each new whole percent. */
	private void download(DownLoadInfo d) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(d.url).openConnection();
		try (InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(new File(d.savePath, d.saveFileName))) {
			long length = conn.getContentLength();
			long total = 0;
			int last = -1;
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
				total += n;
				final int percent = length > 0 ? (int) (total * 100 / length) : 0;
				if (percent != last) {
					last = percent;
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listener.onUpgradeProgressUpdate(percent);
						}
					});
				}
			}
		} finally {
			conn.disconnect();
		}
	}

	/** Compares dotted numbers, e.g. "1.10" is newer than "1.9"; non-digits are ignored. */
	static boolean isNewer(String server, String local) {
		if (server == null) {
			return false;
		}
		String[] s = server.split("\\.");
		String[] l = (local == null ? "" : local).split("\\.");
		for (int i = 0; i < Math.max(s.length, l.length); i++) {
			int a = i < s.length ? number(s[i]) : 0;
			int b = i < l.length ? number(l[i]) : 0;
			if (a != b) {
				return a > b;
			}
		}
		return false;
	}

	private static int number(String part) {
		String digits = part.replaceAll("\\D", "");
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}
}
