package com.common.adapter;

import android.os.Handler;

import com.android.base.entity.User;
import com.android.base.service.MessageService;
import com.android.base.utils.UIUtils;
import com.android.base.view.BaseActivity;
import com.android.common.communication.http.Parameters;
import com.android.common.exception.DataParseException;
import com.android.common.exception.HttpException;
import com.android.common.exception.HttpIOException;
import com.android.common.service.HttpService;
import com.common.entity.Data;
import com.common.service.Service;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the loaders: loader() runs run() on the shared pool, and the load methods fetch JSON
 * from the server, then call the service back on that worker thread when the load succeeded.
 * A failed load posts 4000 to the handler; a token failure (HTTP 401) then posts 5000, any
 * other failure shows its message.
 */
public abstract class AbstractDataLoader implements Runnable, DataLoader {

	public static ExecutorService threadPool = Executors.newCachedThreadPool();

	protected BaseActivity activity;
	/**
	 * Where 4000/5000 go; when null, the activity's handler.
	 */
	protected Handler handler;
	protected User user;
	protected Service service;
	protected Data data;

	public AbstractDataLoader(BaseActivity activity, User user, Service service) {
		this.activity = activity;
		this.user = user;
		this.service = service;
	}

	public AbstractDataLoader(BaseActivity activity, Handler handler, User user, Service service) {
		this(activity, user, service);
		this.handler = handler;
	}

	public AbstractDataLoader(BaseActivity activity, User user, Service service, Data data) {
		this(activity, user, service);
		this.data = data;
	}

	@Override
	public void loader() {
		// MainActivity.exit shuts the pool down; a later start in the same process gets a new one.
		if (threadPool.isShutdown()) {
			threadPool = Executors.newCachedThreadPool();
		}
		threadPool.execute(this);
	}

	/**
	 * The endpoint's URL with the user's token.
	 */
	protected String getUrl(int res) {
		return UIUtils.getUrl(activity, res) + "&token=" + user.getToken();
	}

	protected <T> void load(Parameters p, Object holder, String jsonKey, T prototype, List<T> target) {
		load(p, holder, jsonKey, prototype, target, null);
	}

	/**
	 * Copies the answer's top-level fields onto holder and appends the objects under jsonKey to
	 * target (it is not cleared), then calls service.service(extra).
	 */
	protected <T> void load(Parameters p, Object holder, String jsonKey, T prototype, List<T> target, String extra) {
		if (fetch(p, holder, jsonKey, prototype, target)) {
			callBack(extra);
		}
	}

	/**
	 * Copies the answer's fields onto target, then calls service.service(target).
	 *
	 * @return true when the load succeeded
	 */
	protected boolean load(Parameters p, Object target) {
		boolean ok = fetch(p, target, null, null, null);
		if (ok) {
			callBack(target);
		}
		return ok;
	}

	/**
	 * GETs the text at url (a resource's config XML); null when that fails.
	 */
	protected String load(String url) {
		try {
			return HttpService.instance().loadNetWorkData(url);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private <T> boolean fetch(Parameters p, Object holder, String jsonKey, T prototype, List<T> target) {
		int status;
		try {
			HttpService.instance().loadNetWorkData(p, holder, jsonKey, prototype, target);
			return true;
		} catch (HttpException e) {
			status = e.getStatus();
		} catch (DataParseException e) {
			status = e.getStatus();
		} catch (HttpIOException e) {
			status = e.getStatus();
		}
		Handler h = handler != null ? handler : activity.getHandler();
		UIUtils.sendMessage2Handler(h, 4000);
		if (status == 401) {
			UIUtils.sendMessage2Handler(h, 5000);
			return false;
		}
		final String text = MessageService.instance().getMessageFromExceptionStatus(status);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activity.getMessageService() != null) {
					activity.getMessageService().showErrorMessage(text);
				} else {
					UIUtils.showMsg(activity, text);
				}
			}
		});
		return false;
	}

	private void callBack(Object o) {
		if (service == null) {
			return;
		}
		try {
			service.service(o);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
