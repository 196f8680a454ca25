/*
 * Checks MainActivity's upgrade check against the backend replacement, whose UPGRADE answer
 * compares its own version with the version the app sends. setUp logs in first, so the activity
 * starts with a user and the download prefixes in place. Each test builds the activity, pumps the
 * looper with Backend.await until a dialog for that activity shows, and then presses its buttons.
 * The dialog helper filters by activity because ShadowDialog keeps dialogs from other activities
 * in its list.
 */
package com.norvenix.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.common.service.download.FileDownLoaderTest;
import com.norvenix.host.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

	@Before
	public void setUp() throws Exception {
		// Backend.login takes a token issued over the wire and sets UserCache and the DOMAIN
		// prefixes, since the app's own login always stops at the expiry check.
		Backend.login();
	}

	/** The server's newer version prompts; yes downloads the package and asks to install it. */
	@Test
	public void newerVersionPromptsAndYesInstallsTheDownloadedPackage() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The answer arrives from a worker thread, so the prompt appears only after the looper has
		// run.
		Backend.await(() -> dialog(main) != null);
		assertEquals(main.getString(R.string.ugGradeHint), shadowOf(dialog(main)).getMessage());
		dialog(main).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final ShadowActivity shadow = Shadow.extract(main);
		// The download runs off the main thread as well; peek leaves the intent in place so that
		// the next line can take it.
		Backend.await(() -> shadow.peekNextStartedActivity() != null);
		Intent install = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installed file must equal the package fetched again from the same URL, byte for
		// byte, so a partial download fails.
		assertArrayEquals(FileDownLoaderTest.get(Backend.URL + "files/upgrade.apk"),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	/** The installed version on the server shows nothing; a download that fails (no storage) shows its dialog. */
	@Test
	public void sameVersionShowsNothingAndFailedDownloadItsDialog() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// versionName is changed before each build, so the first activity checks as 2.0 and the
		// second as 1.0.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.0";
		MainActivity same = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
		// With storage unmounted, the download fails after the user says yes.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		final MainActivity older = Robolectric.buildActivity(MainActivity.class).setup().get();
		Backend.await(() -> dialog(older) != null);
		final AlertDialog prompt = dialog(older);
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The wait holds until a dialog other than the prompt is the newest one, which here is the
		// failure message.
		Backend.await(() -> dialog(older) != prompt);
		assertEquals("升级包下载失败!!", shadowOf(dialog(older)).getMessage());
		// A failed download must not start the install.
		assertNull(((ShadowActivity) Shadow.extract(older)).getNextStartedActivity());
		// Both checks began together, so the same version's answer has come by now.
		assertNull(dialog(same));
	}

	/** The latest dialog shown for the activity (earlier tests' activities may still post theirs). */
	private static AlertDialog dialog(Activity activity) {
		// The loop keeps the last match, so the newest dialog shown for this activity wins.
		AlertDialog found = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// A dialog's context wraps the activity, so the comparison is made with the base
			// context it wraps.
			if (((ContextWrapper) d.getContext()).getBaseContext() == activity) {
				found = (AlertDialog) d;
			}
		}
		return found;
	}
}
