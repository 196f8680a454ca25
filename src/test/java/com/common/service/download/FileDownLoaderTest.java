/*
 * Checks FileDownLoader against a file served by Backend. init must size the local file and record
 * each part's byte range in the DownDBService, and download must resume every part from its stored
 * progress. setUp gives each test a fresh temporary save folder and a WAITING DownLoadInfo. Each
 * test sets threadNum before init, because the split depends on it. get fetches the served bytes
 * directly so that the downloaded file can be compared with them.
 */
package com.common.service.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.android.common.db.DefaultDownDBService;
import com.norvenix.host.Backend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FileDownLoaderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private DownDBService db;
	private DownLoadInfo info = new DownLoadInfo();

	@Before
	public void setUp() throws Exception {
		Backend.start();
		db = DefaultDownDBService.getInstance(RuntimeEnvironment.getApplication());
		info.url = Backend.URL + "files/upgrade.apk";
		info.user = "u";
		info.savePath = folder.getRoot().getPath();
		info.times = new Timestamp(0);
		info.status.set(DownLoad.WAITING.getValue());
	}

	/** init sizes the file and splits it into adjoining parts; the last takes the remainder. */
	@Test
	public void initSplitsTheFileIntoAdjoiningParts() throws Exception {
		// With 8192 bytes and 3 parts, each part spans 8192 / 3 = 2730 bytes. The ranges are
		// 0..2729 and 2730..5459, and the last runs 5460..8191, taking the 2 leftover bytes. Each
		// stored row is start, end, progress.
		info.threadNum = 3;
		new FileDownLoader(info, db).init();
		assertEquals(8192, info.fileSize);
		assertEquals(8192, new File(info.savePath, "upgrade.apk").length());
		long[][] parts = db.loadParts(info);
		assertArrayEquals(new long[] { 0, 2729, 0 }, parts[0]);
		assertArrayEquals(new long[] { 2730, 5459, 0 }, parts[1]);
		assertArrayEquals(new long[] { 5460, 8191, 0 }, parts[2]);
		assertEquals(DownLoad.WAITING.getValue(), ((DefaultDownDBService) db).loadDownLoadInfoStatus(info.url, "u"));
	}

	/** A download goes on from each part's stored progress and fetches none of it again. */
	@Test
	public void downloadGoesOnFromStoredProgress() throws Exception {
		info.threadNum = 2;
		new FileDownLoader(info, db).init();
		// Two parts split at 4096. Marking part 1 as 1000 bytes done makes download start it at
		// 4096 + 1000 = 5096. Bytes 4096..5095 are then never written and stay zero in the
		// pre-sized file, which the assertions below use to show they were not fetched again.
		db.updatePart(info, 1, 1000);
		new FileDownLoader(info, db).download();
		assertEquals(DownLoad.FINISH.getValue(), info.status.get());
		// The total counts the 1000 stored bytes as well as those fetched: 4096 + 1000 + 3096 =
		// 8192.
		assertEquals(8192, info.downLoadSize.get());
		byte[] want = get(info.url);
		byte[] got = Files.readAllBytes(new File(info.savePath, "upgrade.apk").toPath());
		assertArrayEquals(Arrays.copyOf(want, 4096), Arrays.copyOf(got, 4096));
		assertArrayEquals(new byte[1000], Arrays.copyOfRange(got, 4096, 5096));
		assertArrayEquals(Arrays.copyOfRange(want, 5096, 8192), Arrays.copyOfRange(got, 5096, 8192));
		assertArrayEquals(new long[] { 4096, 8191, 4096 }, db.loadParts(info)[1]);
	}

	/** The bytes at url, for comparing with a download. */
	public static byte[] get(String url) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = new URL(url).openStream()) {
			byte[] buf = new byte[4096];
			// Reads in 4096-byte chunks until read returns -1 at the end of the stream.
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
		}
		return out.toByteArray();
	}
}
