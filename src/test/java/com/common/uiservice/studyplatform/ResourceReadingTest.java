/*
 * Exercises resource detail screens, the video player and ReadService against the backend
 * replacement. setUp logs in and fills AppCache.ResourceTypes from the loadResourceType endpoint.
 * Helpers build a detail screen for an id and wait for its author line, build the player of video
 * 21 from a saved position, and find the quality dialog's list. They also call endpoints directly
 * through HttpService with the user's token, both to prepare data and to read back what the
 * screens sent. Tests that change the server's history or plans set them back at their end.
 */
package com.common.uiservice.studyplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.base.view.BaseActivity;
import com.android.common.communication.http.Parameters;
import com.android.common.db.DefaultDownDBService;
import com.android.common.service.HttpService;
import com.baidu.cyberplayer.core.BVideoView;
import com.common.cache.AppCache;
import com.common.cache.UserCache;
import com.common.entity.PlanEntity;
import com.common.entity.ResourceEntity;
import com.common.entity.ResourceTypeFromServer;
import com.common.entity.ResourcesChildTypeEntity;
import com.common.service.download.DownLoadInfo;
import com.norvenix.activity.R;
import com.norvenix.activity.RecentlyActivity;
import com.norvenix.activity.RelateResultActivity;
import com.norvenix.activity.ResourceDetailActivity;
import com.norvenix.activity.reader.KnowledgeActivity;
import com.norvenix.activity.reader.S_BookHtmlActivity;
import com.norvenix.activity.reader.VideoPlayerActivity;
import com.norvenix.host.Backend;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Resource detail, the video player and ReadService, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceReadingTest {

	@Before
	public void setUp() throws Exception {
		Backend.login();
		// What the recommend tab fills: the server's resource types.
		for (ResourceTypeFromServer t : call("loadResourceType", null, "type", new ResourceTypeFromServer())) {
			AppCache.ResourceTypes.put(Integer.valueOf(t.id), t);
		}
	}

	@Test
	public void bookVideoAndMapOpenTheirReadersFromTheDetail() throws Exception {
		ResourceDetailActivity book = detail("31");
		assertEquals("党章 学习读本", text(book, com.knowledgemap.R.id.title));
		assertEquals("作者: 编写组", text(book, R.id.author));
		assertEquals("出品人: 人民出版社", text(book, R.id.publisher));
		assertEquals("党章读本。", text(book, R.id.detail).trim());
		book.findViewById(R.id.read).performClick();
		Intent in = opened(book, S_BookHtmlActivity.class);
		assertEquals("31", ((ResourceEntity) in.getSerializableExtra("resource")).coursewareId);
		// The four related buttons pass types 1 to 4 in this order: map, video, book, article.
		// Each intent's id, type and title are joined and compared as one string, starting "31/1/"
		// for the map.
		int[] related = {R.id.relative_map, R.id.relative_video, R.id.relative_book, R.id.relative_article};
		for (int i = 0; i < related.length; i++) {
			book.findViewById(related[i]).performClick();
			in = opened(book, RelateResultActivity.class);
			assertEquals("31/" + (i + 1) + "/党章 学习读本", in.getStringExtra("id") + "/" + in.getStringExtra("type")
					+ "/" + in.getStringExtra("title"));
		}
		book.findViewById(R.id.closeDetail).performClick();
		assertTrue(book.isFinishing());

		ResourceDetailActivity video = detail("21");
		assertEquals("播放", text(video, R.id.read));
		video.findViewById(R.id.read).performClick();
		// The levels show once the stream url is known, not at the click.
		assertNull(levelList());
		ListView levels = levels();
		// Clicking position 2 chooses level 2, which the player intent then carries under "level".
		levels.performItemClick(levels.getAdapter().getView(2, null, levels), 2, 2);
		in = opened(video, VideoPlayerActivity.class);
		assertEquals(Backend.URL + "hls/video/21.m3u8", in.getStringExtra("resourceUrl"));
		assertEquals(2, in.getIntExtra("level", -1));

		ResourceDetailActivity map = detail("13");
		assertEquals("作者: 资源中心", text(map, R.id.author));
		assertEquals("出品人: 资源中心", text(map, R.id.publisher));
		map.findViewById(R.id.read).performClick();
		in = opened(map, KnowledgeActivity.class);
		assertEquals(Backend.URL + "files/map/13.json", in.getStringExtra("resourceUrl"));
	}

	@Test
	public void aFailedPlayHistoryKeepsTheVideosIdForTheRelatedSearch() throws Exception {
		ResourceDetailActivity video = detail("23");
		String token = UserCache.userEntity.getToken();
		// The session has expired: the server refuses the history id; that request ends meanwhile.
		UserCache.userEntity.setToken("expired");
		try {
			video.findViewById(R.id.read).performClick();
			levels();
			Thread.sleep(500);
		} finally {
			UserCache.userEntity.setToken(token);
		}
		video.findViewById(R.id.relative_video).performClick();
		// The related search must still carry id 23 although the history request failed.
		assertEquals("23", opened(video, RelateResultActivity.class).getStringExtra("id"));
	}

	@Test
	public void aResourceAddedToAPlanShowsInThatPlan() throws Exception {
		PlanEntity mine = new PlanEntity();
		// savePlan fills mine with the new plan, including its planId, which the finally block
		// uses to delete the plan again.
		call("savePlan", mine, null, null, "title", "h7", "startTime", "2025-1-1", "endTime", "2030-1-1");
		try {
			ResourceDetailActivity a = detail("41");
			a.findViewById(R.id.addPlan).performClick();
			ListView plans = service(a).listDialog.getListView();
			Backend.await(() -> plans.getAdapter().getCount() > 0);
			View add = plans.getRootView().findViewById(R.id.addToPlan);
			add.performClick();
			// Pressing add with no plan selected only shows a toast asking the user to pick a
			// plan.
			assertEquals("请选择学习计划", ShadowToast.getTextOfLatestToast());
			int i = 0;
			// The user may have other plans, so the rows are scanned until the one created above
			// is found.
			while (!mine.planId.equals(((PlanEntity) plans.getItemAtPosition(i)).planId)) {
				i++;
			}
			plans.getAdapter().getView(i, null, plans).findViewById(R.id.planTitle).performClick();
			add.performClick();
			Backend.await(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
			List<ResourceEntity> courses = call("loadPersonPlanResource", null, "courses", new ResourceEntity(),
					"planId", mine.planId, "state", "2");
			assertEquals("41", courses.get(0).coursewareId);
			assertEquals(1, courses.size());
		} finally {
			call("deletePersonPlan", null, null, null, "planId", mine.planId);
		}
	}

	@Test
	public void downloadQueuesAGoodPathOnceAndRefusesABadOne() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ResourceDetailActivity a = detail("31");
		StudyPlatFormResourceDetailService s = service(a);
		// The detail service sets its private downloadPath only once loading is done, and the test
		// reads it by reflection. A click before that finds no path.
		Backend.await(() -> field(s, s.getClass(), "downloadPath") != null);
		a.findViewById(R.id.download).performClick();
		assertEquals("已添加“党章 学习读本”到下载列表中！", ShadowToast.getTextOfLatestToast());
		List<DownLoadInfo> queue = DefaultDownDBService.getInstance(a).loadDownLoads("student");
		Backend.await(() -> !queue.isEmpty());
		assertEquals(Backend.URL + "files/book/31.epub", queue.get(0).url);
		// A second click on the same resource is refused, and the queue keeps a single entry.
		a.findViewById(R.id.download).performClick();
		assertEquals("该课件已下载，不能重复下载", ShadowToast.getTextOfLatestToast());
		assertEquals(1, queue.size());

		// A micro-video has no file type: its loader ends with no uncaught exception (which ends
		// the app on a device), and there is no path to download.
		List<Throwable> uncaught = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// The handler collects throwables from any thread while it is installed; finally puts back
		// the previous handler so later tests are not affected.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.add(e));
		try {
			ResourceDetailActivity micro = detail("24");
			// The sleep gives the micro-video's loader time to end while the collecting handler is
			// still in place.
			Thread.sleep(300);
			micro.findViewById(R.id.download).performClick();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		assertEquals("[]", uncaught.toString());
		assertEquals("该课件下载地址异常，无法下载", ShadowToast.getTextOfLatestToast());

		// No such resource: the detail fails, and there is no path to download.
		ResourceDetailActivity none = Robolectric.buildActivity(ResourceDetailActivity.class,
				new Intent().putExtra("ResourceId", "99")).setup().get();
		none.findViewById(R.id.download).performClick();
		assertEquals("该课件下载地址异常，无法下载", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void playerResumesASavedPositionAndExitPutsItOnTheServer() throws Exception {
		// The part after the underscore is milliseconds: 125000 ms is 2 min 5 s, which the toast
		// shows as 00:02:05 and the clock as 02:05.
		VideoPlayerActivity p = player("1_125000").get();
		assertEquals("您上次观看到 00:02:05 ,系统为您自动续播.", ShadowToast.getTextOfLatestToast());
		assertEquals("02:05", text(p, R.id.time_current));
		idle(10);
		// Paused, the next tick shows the position exactly.
		p.findViewById(R.id.play_btn).performClick();
		idle(1);
		// Ten seconds of play after 02:05 gives 02:15. Exiting saves 1_135000, that is 125000 +
		// 10000 ms.
		assertEquals("02:15", text(p, R.id.time_current));
		p.findViewById(R.id.media_controler_head_exit).performClick();
		assertTrue(p.isFinishing());
		Backend.await(() -> "1_135000".equals(position()));
		// Sets video 21's history back to the starting position that the other tests expect.
		call("submitRecod", null, null, null, "id", "21", "postion", "1_125000");
	}

	@Test
	public void playerControlsPositionFormatBackAndCompletion() throws Exception {
		// Under 10 s the saved position is not resumed.
		VideoPlayerActivity p = player("1_5000").get();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals("00:00", text(p, R.id.time_current));
		BVideoView vv = (BVideoView) p.findViewById(R.id.video_view);
		View play = p.findViewById(R.id.play_btn);
		play.performClick();
		assertFalse(vv.isPlaying());
		play.performClick();
		assertTrue(vv.isPlaying());
		SeekBar bar = (SeekBar) p.findViewById(R.id.media_progress);
		SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
		l.onStartTrackingTouch(bar);
		// Progress 300 shows as 05:00 and leaves the video at 300, so the bar counts seconds;
		// exiting saves 300000 ms.
		bar.setProgress(300);
		l.onStopTrackingTouch(bar);
		idle(0);
		assertEquals("05:00", text(p, R.id.time_current));
		// Replay opens the stream again, where it was.
		p.findViewById(R.id.pre_btn).performClick();
		Backend.await(() -> vv.isPlaying());
		assertEquals(300, vv.getCurrentPosition());
		AudioManager am = p.getSystemService(AudioManager.class);
		// The volume starts at 5, so one step up gives 6 and one step down gives 5 again.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		p.findViewById(R.id.voice_add).performClick();
		assertEquals(6, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		p.findViewById(R.id.voice_low).performClick();
		assertEquals(5, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		// The first tap hides the control bar; the second shows the controls again, checked on the
		// voice control.
		tap(p);
		assertEquals(View.INVISIBLE, p.findViewById(R.id.controlbar).getVisibility());
		tap(p);
		assertEquals(View.VISIBLE, p.findViewById(R.id.voice_control).getVisibility());
		p.onBackPressed();
		assertTrue(p.isFinishing());
		Backend.await(() -> "1_300000".equals(position()));
		call("submitRecod", null, null, null, "id", "21", "postion", "1_125000");

		// Playing to the end closes the player.
		p = player("").get();
		bar = (SeekBar) p.findViewById(R.id.media_progress);
		bar.setProgress(600);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		idle(0);
		assertTrue(p.isFinishing());
	}

	@Test
	public void pauseReleasesTheWakeLockAndResumePlaysOnWithoutAStartAfterTheEnd() throws Exception {
		ActivityController<VideoPlayerActivity> c = player("");
		BVideoView vv = (BVideoView) c.get().findViewById(R.id.video_view);
		// The player holds a wake lock while it is resumed and releases it on pause.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		c.pause();
		assertFalse(lock.isHeld());
		assertFalse(vv.isPlaying());
		c.resume();
		assertTrue(lock.isHeld());
		assertTrue(vv.isPlaying());
		SeekBar bar = (SeekBar) c.get().findViewById(R.id.media_progress);
		bar.setProgress(600);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		idle(0);
		assertTrue(c.get().isFinishing());
		// After completion has finished the player, the sleep and idle let pending work run, and
		// the video must not start again.
		Thread.sleep(500);
		idle(0);
		assertFalse(vv.isPlaying());
	}

	@Test
	public void readServiceOpensTheReaderOfTheTypesPlayType() throws Exception {
		RecentlyActivity a = Robolectric.buildActivity(RecentlyActivity.class).setup().get();
		// The first ranked resource of type "3" is read, and that opens the book reader.
		new ReadService(a, call("loadRank", null, "resource", new ResourceEntity(), "type", "3").get(0)).read();
		opened(a, S_BookHtmlActivity.class);

		// A video gets level 0; the same service reads again (the loader calls back twice a load).
		ReadService video = new ReadService(a, call("loadRank", null, "resource", new ResourceEntity(), "type", "2").get(0));
		video.read();
		// For a video, ReadService passes level 0 instead of showing the quality dialog.
		assertEquals(0, opened(a, VideoPlayerActivity.class).getIntExtra("level", -1));
		video.read();
		opened(a, VideoPlayerActivity.class);
	}

	private static ResourceDetailActivity detail(String id) throws Exception {
		ResourceDetailActivity a = Robolectric.buildActivity(ResourceDetailActivity.class,
				new Intent().putExtra("ResourceId", id)).setup().get();
		// The author line is filled only after the detail has loaded, so its text marks the screen
		// as ready.
		Backend.await(() -> text(a, R.id.author).length() > 0);
		return a;
	}

	/** The player of video 21 from the given saved position, prepared. */
	private static ActivityController<VideoPlayerActivity> player(String position) throws Exception {
		ResourceEntity r = new ResourceEntity();
		call("loadResourceDetail", r, null, null, "id", "21");
		r.setPosition(position);
		Intent in = new Intent().putExtra("resource", r).putExtra("resourceUrl", Backend.URL + "hls/video/21.m3u8");
		ActivityController<VideoPlayerActivity> c = Robolectric.buildActivity(VideoPlayerActivity.class, in).setup();
		// The total time reads 10:00 once the stream is prepared.
		Backend.await(() -> "10:00".equals(text(c.get(), R.id.time_total)));
		return c;
	}

	/** The video quality dialog's list, once it shows. */
	private static ListView levels() throws Exception {
		Backend.await(() -> levelList() != null);
		return levelList();
	}

	/** The video quality dialog's list if that dialog is the latest, else null. */
	private static ListView levelList() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Null both when no dialog has been shown and when the latest dialog lacks the level list.
		return d == null ? null : (ListView) d.findViewById(R.id.videoLevelList);
	}

	/** The position of video 21 in the server's history. */
	private static String position() throws Exception {
		for (ResourcesChildTypeEntity h : call("loadRecently", null, "history", new ResourcesChildTypeEntity())) {
			if ("21".equals(h.getCoursewareId())) {
				return h.getPosition();
			}
		}
		return null;
	}

	private static void idle(int seconds) {
		// idleFor moves the main looper's clock forward by the given seconds and runs the
		// callbacks that come due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static void tap(Activity a) {
		// A down event followed by an up event at (0, 0) makes one tap on the activity.
		a.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		a.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** The next activity a starts (waiting for it), which must be a c. */
	private static Intent opened(Activity a, Class<?> c) throws Exception {
		// peek leaves the intent queued so the wait does not use it up; getNextStartedActivity
		// then takes it.
		Backend.await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent in = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), in.getComponent().getClassName());
		return in;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static StudyPlatFormResourceDetailService service(BaseActivity a) throws Exception {
		// The detail activity keeps its service in BaseActivity's private uiService field, which
		// is read here by reflection.
		return (StudyPlatFormResourceDetailService) field(a, BaseActivity.class, "uiService");
	}

	private static Object field(Object o, Class<?> c, String name) throws Exception {
		// getDeclaredField looks only in c itself, so c must be the class that declares the field,
		// not a subclass of it.
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** An endpoint of the replacement with the user's token: fields into holder, the list under key. */
	private static <T> List<T> call(String name, Object holder, String key, T prototype, String... kv) throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		// kv holds names and values in turn; an odd count throws ArrayIndexOutOfBoundsException at
		// the last name.
		for (int i = 0; i < kv.length; i += 2) {
			p.put(kv[i], kv[i + 1]);
		}
		List<T> list = new ArrayList<T>();
		// The url is Backend.URL plus the endpoint name, with the token as a query parameter. A
		// null holder is replaced by a throwaway Object.
		HttpService.instance().loadNetWorkData(new Parameters(Backend.URL + name + "?&token="
				+ UserCache.userEntity.getToken(), p), holder == null ? new Object() : holder, key, prototype, list);
		return list;
	}
}
