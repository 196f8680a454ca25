/*
 * Runs end-to-end checks of the download manager screen. The first test queues a book from
 * ResourceDetailActivity while DownLoadStatusCheckService runs, and waits until
 * DownloadManagerActivity's grid shows it finished. It then compares the saved file with the
 * served bytes and checks the stored FINISH status and the refusal of a second download. The
 * second test fills the download list by hand and checks sorting, the edit toggle and the offline
 * menu. setUp logs in and marks external storage as mounted; tearDown destroys the service only
 * when a test built it.
 */
package com.common.uiservice.studyplatform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.base.utils.InfoUtils;
import com.android.common.db.DefaultDownDBService;
import com.common.service.DownLoadStatusCheckService;
import com.common.service.download.DownLoad;
import com.common.service.download.DownLoadInfo;
import com.common.service.download.FileDownLoaderTest;
import com.norvenix.activity.DownloadManagerActivity;
import com.norvenix.activity.R;
import com.norvenix.activity.ResourceDetailActivity;
import com.norvenix.host.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownLoadManagerTest {

	private ServiceController<DownLoadStatusCheckService> service;

	@Before
	public void setUp() throws Exception {
		Backend.login();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		if (service != null) {
			service.destroy();
		}
	}

	/** Queued from the detail page, the book downloads whole, the grid shows it done, a repeat is refused. */
	@Test
	public void queuedResourceDownloadsOnceAndShowsInManager() throws Exception {
		// The service is built and started before the click, so it is already running when the
		// download is queued.
		service = Robolectric.buildService(DownLoadStatusCheckService.class).create().startCommand(0, 1);
		Activity detail = Robolectric.buildActivity(ResourceDetailActivity.class,
				new Intent().putExtra("ResourceId", "31")).setup().get();
		final TextView title = (TextView) detail.findViewById(com.knowledgemap.R.id.title);
		// Waiting for a non-empty title means the detail has loaded before download is pressed.
		Backend.await(() -> title.getText().length() > 0);
		Activity manager = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
		final GridView grid = (GridView) manager.findViewById(R.id.downloadmanager_grid);
		assertEquals(0, grid.getAdapter().getCount());

		detail.findViewById(R.id.download).performClick();
		// The grid must hold exactly one entry, and its first text must read finished at 100%.
		Backend.await(() -> grid.getAdapter().getCount() == 1 && cell(grid, 0).contains("已完成 100%"));
		DownLoadInfo info = DefaultDownDBService.getInstance(detail).loadDownLoads("student").get(0);
		assertEquals(Backend.URL + "files/book/31.epub", info.url);
		assertTrue(info.savePath.startsWith(InfoUtils.getDownLoadPath(detail)));
		assertArrayEquals(FileDownLoaderTest.get(info.url),
				Files.readAllBytes(new File(info.savePath, info.saveFileName).toPath()));
		assertEquals(DownLoad.FINISH.getValue(),
				DefaultDownDBService.getInstance(detail).loadDownLoadInfoStatus(info.url, "student"));

		// A second click on the same resource must show the refusal toast and add no second record
		// for the user.
		detail.findViewById(R.id.download).performClick();
		assertEquals("该课件已下载，不能重复下载", ShadowToast.getTextOfLatestToast());
		assertEquals(1, DefaultDownDBService.getInstance(detail).loadDownLoads("student").size());
	}

	/** The checked radio sorts (time: newest first, name), edit adds delete buttons, offline shows login. */
	@Test
	public void gridSortsEditsAndOfflineOffersLogin() {
		// The assertions below expect these added entries in the manager grid, so this test relies
		// on the activity reading this same returned list.
		List<DownLoadInfo> list = DefaultDownDBService.getInstance(RuntimeEnvironment.getApplication())
				.loadDownLoads("student");
		list.add(info("b", 1));
		list.add(info("c", 3));
		list.add(info("a", 2));
		Activity manager = Robolectric.buildActivity(DownloadManagerActivity.class,
				new Intent().putExtra("isNetworkAble", "false")).setup().get();
		GridView grid = (GridView) manager.findViewById(R.id.downloadmanager_grid);
		// Before any radio changes, the order is by time, newest first: c (3), a (2), b (1).
		// Checking the name radio reorders them to a, b, c.
		assertEquals("c a b", names(grid));
		((RadioGroup) manager.findViewById(R.id.radioGroup)).check(R.id.radio_name);
		assertEquals("a b c", names(grid));

		Menu menu = new RoboMenu(manager);
		manager.onCreateOptionsMenu(menu);
		// Because the activity is started with isNetworkAble "false", the menu's second item
		// offers login.
		assertEquals("登录", menu.getItem(1).getTitle());
		MenuItem edit = menu.getItem(0);
		// Selecting edit flips its title to the done label and gives each cell a second child, the
		// delete button. Selecting it again restores one child and the edit title.
		manager.onMenuItemSelected(0, edit);
		assertEquals("完成", edit.getTitle());
		assertEquals(2, ((ViewGroup) grid.getAdapter().getView(0, null, grid)).getChildCount());
		manager.onMenuItemSelected(0, edit);
		assertEquals("编辑", edit.getTitle());
		assertEquals(1, ((ViewGroup) grid.getAdapter().getView(0, null, grid)).getChildCount());
	}

	private static DownLoadInfo info(String name, long time) {
		DownLoadInfo d = new DownLoadInfo();
		d.fileName = name;
		d.times = new Timestamp(time);
		d.status.set(DownLoad.FINISH.getValue());
		return d;
	}

	private static String cell(GridView grid, int i) {
		// A cell's text is taken from its first child; names keeps only the first line of each,
		// which is the file name.
		return ((TextView) ((ViewGroup) grid.getAdapter().getView(i, null, grid)).getChildAt(0)).getText().toString();
	}

	private static String names(GridView grid) {
		String s = "";
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			s += (i > 0 ? " " : "") + cell(grid, i).split("\n")[0];
		}
		return s;
	}
}
