/*
 * Runs the loaders against the Backend test server and checks what the user sees when HTTP fails.
 * A rejected token, an HTTP error status and an unreachable host each end in a dialog or a message
 * text. Dialogs are fetched from Backend by their message text, and list contents are awaited by
 * polling a condition.
 */
package com.common.adapter;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.base.entity.User;
import com.android.base.service.MessageService;
import com.android.common.communication.http.Parameters;
import com.android.common.exception.HttpIOException;
import com.android.common.service.HttpService;
import com.common.entity.ResourcesChildTypeEntity;
import com.norvenix.activity.PlanDetailActivity;
import com.norvenix.activity.R;
import com.norvenix.activity.RecentlyActivity;
import com.norvenix.host.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The HTTP layer through the loaders, and the messages the user gets. */
@RunWith(RobolectricTestRunner.class)
public class AbstractDataLoaderTest {

	/** A stale token gives the session dialog (5000); continue retries and the list is parsed by name. */
	@Test
	public void tokenFailureShowsSessionDialogWhoseContinueLoadsTheList() throws Exception {
		// Logs in for real, then swaps in a bad token, so the first request made by the recently
		// watched screen fails its token check.
		User user = Backend.login();
		String token = user.getToken();
		user.setToken("stale");
		RecentlyActivity a = Robolectric.buildActivity(RecentlyActivity.class).setup().get();
		AlertDialog session = Backend.dialog("登录已过期，请重新登录");
		assertEquals("继续", session.getButton(BUTTON_POSITIVE).getText().toString());
		// The good token goes back before continue is pressed, so the retry that the button starts
		// succeeds.
		user.setToken(token);
		session.getButton(BUTTON_POSITIVE).performClick();
		// The adapter is read once here; await then polls its count until the retried load fills
		// it.
		ListAdapter list = ((ListView) a.findViewById(R.id.list_content)).getAdapter();
		Backend.await(() -> list.getCount() > 0);
		// The data file's first history entry lists last.
		ResourcesChildTypeEntity e = (ResourcesChildTypeEntity) list.getItem(list.getCount() - 1);
		assertEquals("21 党史 第一讲 2", e.getCoursewareId() + " " + e.getTitle() + " " + e.getSubType());
	}

	/** An HTTP error: the error dialog (退出 closes); the message dialog; no server: its text. */
	@Test
	public void httpErrorShowsErrorDialogAndUnreachableServerItsMessage() throws Exception {
		Backend.login();
		// Plan id 999 makes the detail request come back 404, as the next line expects.
		PlanDetailActivity a = Robolectric.buildActivity(PlanDetailActivity.class,
				new Intent().putExtra("planId", "999")).setup().get();
		AlertDialog error = Backend.dialog("服务器错误(404)");
		assertEquals("继续", error.getButton(BUTTON_POSITIVE).getText().toString());
		// The negative button closes the screen; the looper is idled so that any work posted by
		// the click runs before isFinishing is checked.
		error.getButton(BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
		// A plain message shows a dialog with only the confirm button; the negative button exists
		// but is GONE.
		a.getMessageService().showMessage("已保存");
		assertEquals("确定", Backend.dialog("已保存").getButton(BUTTON_POSITIVE).getText().toString());
		assertEquals(View.GONE, Backend.dialog("已保存").getButton(BUTTON_NEGATIVE).getVisibility());
		try {
			// Nothing is expected to listen on localhost port 1, so the request must throw
			// HttpIOException. Getting past the call reaches the AssertionError.
			HttpService.instance().loadNetWorkData(new Parameters("http://127.0.0.1:1/LOGIN?", null), new User());
			throw new AssertionError();
		} catch (HttpIOException e) {
			// MessageService maps the exception's status to the no-connection text shown to users.
			assertEquals("无法连接服务器，请检查网络", MessageService.instance().getMessageFromExceptionStatus(e.getStatus()));
		}
	}
}
