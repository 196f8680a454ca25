package com.common.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.android.base.view.BaseListAdapter;

import java.util.List;

/**
 * List adapter whose rows come from a DataPublisher and whose data comes from a DataLoader
 * filling the same list.
 */
public class Adapter<T> extends BaseListAdapter<T> {

	/** As callers pass it: 1 for tab lists and grids, -1 for dialog lists. Not read here. */
	protected int flag;
	/** As callers pass it (always null). Not read here. */
	protected Object extra;
	private DataLoader dataLoader;
	private DataPublisher dataPublisher;

	public Adapter(Activity activity, List<T> list, int flag, Object extra) {
		super(activity, list);
		this.flag = flag;
		this.extra = extra;
	}

	public void setDataLoader(DataLoader dataLoader) {
		this.dataLoader = dataLoader;
	}

	public void setDataPublisher(DataPublisher dataPublisher) {
		this.dataPublisher = dataPublisher;
	}

	/**
	 * Starts the loader; it fills the list and its callback refreshes the view.
	 */
	public void loadMore() {
		dataLoader.loader();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return dataPublisher.publishToView(position, convertView, this);
	}
}
