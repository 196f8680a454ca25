/*
 * Stores downloads and the per-part progress of each in SQLite, and hands out cached per-user
 * lists. Each download is keyed by url and user in both tables. saveDownLoad writes the row and
 * replaces all its parts in one transaction, updatePart and updateDownLoad change progress in
 * place, and deleteDownLoad removes both rows and the cached object. The public methods
 * synchronize on the instance, so the cache and the database change together.
 */
package com.android.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.common.service.download.DownDBService;
import com.common.service.download.DownLoad;
import com.common.service.download.DownLoadInfo;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads in SQLite: table download (one row per url and user) and table download_part (the
 * progress of each part). Each user's list is read once and then kept, so every screen and
 * the download service share the same DownLoadInfo objects.
 */
public class DefaultDownDBService extends SQLiteOpenHelper implements DownDBService {

	/**
	 * Order matters: loadDownLoads reads these by index and saveDownLoad binds its values in the
	 * same order.
	 */
	private static final String COLUMNS = "url, user, savePath, saveFileName, fileName, imageUrl, coursewareId, "
			+ "type, threadNum, status, times, fileSize, downLoadSize";
	/**
	 * Appended to statements so each one targets a single download; url is bound first, then user.
	 */
	private static final String KEY = " WHERE url = ? AND user = ?";

	private static DefaultDownDBService instance;

	private Context context;
	/**
	 * Per-user cache. The lists are CopyOnWriteArrayList, so callers can iterate while another
	 * thread adds or removes entries.
	 */
	private Map<String, List<DownLoadInfo>> lists = new HashMap<String, List<DownLoadInfo>>();

	private DefaultDownDBService(Context context) {
		super(context, "download.db", null, 1);
		this.context = context;
	}

	/**
	 * One instance per application.
	 */
	public static synchronized DefaultDownDBService getInstance(Context context) {
		// Holding the application context, not the caller's activity, ties the helper to the
		// process rather than to a screen.
		Context app = context.getApplicationContext();
		// A different application context replaces the instance, which also starts a new, empty
		// list cache.
		if (instance == null || instance.context != app) {
			instance = new DefaultDownDBService(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Columns have no declared types, so SQLite stores values as bound; times holds epoch
		// milliseconds.
		db.execSQL("CREATE TABLE download (" + COLUMNS + ", PRIMARY KEY (url, user))");
		db.execSQL("CREATE TABLE download_part (url, user, part, startPos, endPos, done, PRIMARY KEY (url, user, part))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * The stored status of the download of url for the user; 0 when there is none.
	 */
	public synchronized int loadDownLoadInfoStatus(String url, String userName) {
		Cursor c = getReadableDatabase().rawQuery("SELECT status FROM download" + KEY, new String[] { url, userName });
		// At most one row can match, because url and user form the primary key.
		int status = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		return status;
	}

	/**
	 * A download stored as running is waiting again: the run that had it is over.
	 */
	@Override
	public synchronized List<DownLoadInfo> loadDownLoads(String userName) {
		List<DownLoadInfo> list = lists.get(userName);
		// Later calls return the same list object without rereading, so rows added to the table
		// afterwards appear only if a caller adds them to the list.
		if (list != null) {
			return list;
		}
		list = new CopyOnWriteArrayList<DownLoadInfo>();
		Cursor c = getReadableDatabase().rawQuery(
				"SELECT " + COLUMNS + " FROM download WHERE user = ? ORDER BY times DESC", new String[] { userName });
		while (c.moveToNext()) {
			DownLoadInfo info = new DownLoadInfo();
			info.url = c.getString(0);
			info.user = c.getString(1);
			info.savePath = c.getString(2);
			info.saveFileName = c.getString(3);
			info.fileName = c.getString(4);
			info.imageUrl = c.getString(5);
			info.coursewareId = c.getString(6);
			info.type = c.getString(7);
			info.threadNum = c.getInt(8);
			int status = c.getInt(9);
			// A row saved as DOWNLOADING, for example when the process ended mid-download, comes
			// back as WAITING; other statuses are kept.
			info.status.set(status == DownLoad.DOWNLOADING.getValue() ? DownLoad.WAITING.getValue() : status);
			// saveDownLoad writes times as getTime(), so it is read back as milliseconds.
			info.times = new Timestamp(c.getLong(10));
			info.fileSize = c.getLong(11);
			info.downLoadSize.set(c.getLong(12));
			list.add(info);
		}
		c.close();
		lists.put(userName, list);
		return list;
	}

	@Override
	public synchronized void saveDownLoad(DownLoadInfo info, long[][] parts) {
		// Read the user's list first, so it does not yet hold this download: the caller adds it.
		loadDownLoads(info.user);
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// INSERT OR REPLACE overwrites any download saved earlier for the same url and user.
			db.execSQL("INSERT OR REPLACE INTO download (" + COLUMNS + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
					new Object[] { info.url, info.user, info.savePath, info.saveFileName, info.fileName, info.imageUrl,
							info.coursewareId, info.type, info.threadNum, info.status.get(), info.times.getTime(),
							info.fileSize, info.downLoadSize.get() });
			// Old parts are deleted first, so a new split with fewer parts leaves no stale rows.
			db.execSQL("DELETE FROM download_part" + KEY, new Object[] { info.url, info.user });
			for (int i = 0; i < parts.length; i++) {
				// Each parts entry is {startPos, endPos, done}, and index i becomes the part
				// number; two parts give rows 0 and 1.
				db.execSQL("INSERT INTO download_part (url, user, part, startPos, endPos, done) VALUES (?, ?, ?, ?, ?, ?)",
						new Object[] { info.url, info.user, i, parts[i][0], parts[i][1], parts[i][2] });
			}
			// Without this, endTransaction rolls back both the download row and its parts.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public synchronized long[][] loadParts(DownLoadInfo info) {
		Cursor c = getReadableDatabase().rawQuery("SELECT startPos, endPos, done FROM download_part" + KEY
				+ " ORDER BY part", new String[] { info.url, info.user });
		// The array has one entry per part row; a download with no saved parts gives an empty
		// array.
		long[][] parts = new long[c.getCount()][];
		// ORDER BY part makes index i match part number i as saved.
		for (int i = 0; c.moveToNext(); i++) {
			parts[i] = new long[] { c.getLong(0), c.getLong(1), c.getLong(2) };
		}
		c.close();
		return parts;
	}

	@Override
	public synchronized void updatePart(DownLoadInfo info, int part, long done) {
		// Changes one part row; a part number that was never saved changes nothing.
		getWritableDatabase().execSQL("UPDATE download_part SET done = ?" + KEY + " AND part = ?",
				new Object[] { done, info.url, info.user, part });
	}

	@Override
	public synchronized void updateDownLoad(DownLoadInfo info) {
		// Only status and sizes change; paths, names and times stay as saved.
		getWritableDatabase().execSQL("UPDATE download SET status = ?, fileSize = ?, downLoadSize = ?" + KEY,
				new Object[] { info.status.get(), info.fileSize, info.downLoadSize.get(), info.url, info.user });
	}

	@Override
	public synchronized void deleteDownLoad(DownLoadInfo info) {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("DELETE FROM download" + KEY, new Object[] { info.url, info.user });
		db.execSQL("DELETE FROM download_part" + KEY, new Object[] { info.url, info.user });
		// Also drops the object from the cached list, so screens sharing that list no longer show
		// it.
		loadDownLoads(info.user).remove(info);
	}
}
