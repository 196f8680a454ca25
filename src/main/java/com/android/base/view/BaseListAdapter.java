package com.android.base.view;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base type of the list adapters that publishers are given: rows are the items of one list.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Activity activity;
	protected List<T> list;

	public BaseListAdapter(Activity activity, List<T> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
