package com.android.base.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.service.Service;
import com.norvenix.activity.R;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Map;

/**
 * Small UI helpers: handler messages, starting activities, dialogs and text views.
 */
public class UIUtils {

	/** Posts an empty message; a null handler is ignored. Any thread. */
	public static void sendMessage2Handler(Handler handler, int what) {
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}

	/** Posts a message with arg1. */
	public static void sendMessage2Handler(Handler handler, int what, int arg1) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(what, arg1, 0));
		}
	}

	/** Posts a message with obj. */
	public static void sendMessage2Handler(Handler handler, int what, Object obj) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(what, obj));
		}
	}

	public static void nextPage(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	/** The bundle, if any, becomes the intent's extras. */
	public static void nextPage(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	/** The entry becomes one string extra. */
	public static void nextPage(Context context, Class<?> cls, Map.Entry<String, String> entry) {
		nextPage(context, cls, entry, 0);
	}

	public static void nextPage(Context context, Class<?> cls, Map.Entry<String, String> entry, int flags) {
		Intent intent = new Intent(context, cls);
		intent.putExtra(entry.getKey(), entry.getValue());
		intent.addFlags(flags);
		context.startActivity(intent);
	}

	/** The object goes under the extra "object". */
	public static void nextPage(Context context, Class<?> cls, Serializable object) {
		Intent intent = new Intent(context, cls);
		intent.putExtra("object", object);
		context.startActivity(intent);
	}

	public static AlertDialog popDialog(Activity activity, String message, String ok, String cancel,
			Service okService, Service cancelService) {
		return popDialog(activity, message, ok, cancel, okService, cancelService, -1);
	}

	/**
	 * Shows a dialog; a null cancel text gives one button. A button runs its service (if any)
	 * with null and closes the dialog. messageGravity -1 keeps the default.
	 */
	public static AlertDialog popDialog(Activity activity, String message, String ok, String cancel,
			Service okService, Service cancelService, int messageGravity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message)
				.setPositiveButton(ok, click(okService));
		if (cancel != null) {
			builder.setNegativeButton(cancel, click(cancelService));
		}
		AlertDialog dialog = builder.show();
		if (messageGravity != -1) {
			((TextView) dialog.findViewById(android.R.id.message)).setGravity(messageGravity);
		}
		return dialog;
	}

	/** Texts from string resources; gravity places the dialog on the screen. */
	public static AlertDialog popDialog(Activity activity, int message, int ok, int cancel,
			Service okService, Service cancelService, int messageGravity, int gravity) {
		AlertDialog dialog = popDialog(activity, activity.getString(message), activity.getString(ok),
				activity.getString(cancel), okService, cancelService, messageGravity);
		dialog.getWindow().setGravity(gravity);
		return dialog;
	}

	private static DialogInterface.OnClickListener click(final Service service) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (service != null) {
					try {
						service.service(null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
	}

	/** The server address followed by the endpoint string, e.g. "http://host/loadRank?". */
	public static String getUrl(Context context, int res) {
		return context.getString(R.string.server) + context.getString(res);
	}

	public static void showMsg(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showMsgLong(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/** Shows a date picker set to today. */
	public static DatePickerDialog createDateDialog(Activity activity,
			DatePickerDialog.OnDateSetListener listener) {
		Calendar c = Calendar.getInstance();
		DatePickerDialog dialog = new DatePickerDialog(activity, listener, c.get(Calendar.YEAR),
				c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dialog.show();
		return dialog;
	}

	public static void startAnimation(Activity activity, int animRes, ImageView view) {
		view.startAnimation(AnimationUtils.loadAnimation(activity, animRes));
	}

	public static void hiddenView(Activity activity, int viewId) {
		activity.findViewById(viewId).setVisibility(View.GONE);
	}

	/** The text size (sp) that fits textLength characters in the screen width less the blank, at most max. */
	public static float calcTextSizeByScreenSize(Activity activity, int textLength, int bothEndsBlankPx,
			int maxTextSize) {
		DisplayMetrics dm = getDisplayMetrics(activity);
		float size = (dm.widthPixels - bothEndsBlankPx) / (float) textLength / dm.density;
		return Math.min(size, maxTextSize);
	}

	public static TextView setTextToTextView(Activity activity, int viewId, String text) {
		TextView view = (TextView) activity.findViewById(viewId);
		view.setText(text);
		return view;
	}

	public static void setSizeToTextView(Activity activity, int viewId, float size) {
		((TextView) activity.findViewById(viewId)).setTextSize(size);
	}

	public static DisplayMetrics getDisplayMetrics(Activity activity) {
		return activity.getResources().getDisplayMetrics();
	}
}
