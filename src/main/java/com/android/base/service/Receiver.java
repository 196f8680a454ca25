package com.android.base.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.BaseAdapter;

/**
 * Refreshes an adapter on each download status broadcast ("com.download.status").
 */
public class Receiver extends BroadcastReceiver {

	private BaseAdapter adapter;

	/** The handler is not used (callers pass null). */
	public Receiver(Handler handler, BaseAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.download.status".equals(intent.getAction())) {
			adapter.notifyDataSetChanged();
		}
	}
}
