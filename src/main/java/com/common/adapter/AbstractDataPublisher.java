package com.common.adapter;

import android.app.Activity;
import android.view.View;

/**
 * Inflates rows and keeps a ViewHolder as each row's plain tag. A new row's holder reaches
 * publish with isFoundViewById false; after that first publish it is marked found.
 */
public abstract class AbstractDataPublisher implements DataPublisher {

	protected Integer rowLayoutId;
	protected Activity activity;
	private View.OnClickListener clickListener;

	public AbstractDataPublisher(Integer rowLayoutId, Activity activity) {
		this.rowLayoutId = rowLayoutId;
		this.activity = activity;
	}

	public abstract void publish(int position, View row, Adapter adapter, ViewHolder viewHolder);

	@Override
	public View publishToView(int position, View convertView, Adapter adapter) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(rowLayoutId, null);
			viewHolder = new ViewHolder();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		publish(position, convertView, adapter, viewHolder);
		viewHolder.isFoundViewById = true;
		return convertView;
	}

	/**
	 * Rows take the listener when they are bound, so set it before the list binds.
	 */
	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	protected void setClickListenerForView(View view) {
		view.setOnClickListener(clickListener);
	}
}
