package com.android.base.view;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base type of the list adapters that publishers are given: rows are the items of one list.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Activity activity;
	protected List<T> list;
	/**
	 * list as of the last notifyDataSetChanged: loaders change list on their own threads and
	 * notify on the main one, and a list view must see only the rows it was told of.
	 */
	private List<T> shown;

	public BaseListAdapter(Activity activity, List<T> list) {
		this.activity = activity;
		this.list = list;
		shown = new ArrayList<T>(list);
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public Object getItem(int position) {
		return shown.get(position);
	}

	@Override
	public void notifyDataSetChanged() {
		shown = new ArrayList<T>(list);
		super.notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
