/*
 * Binds opinion entries into ranked rows of a layout chosen by the caller, showing the name, a
 * one-based rank taken from the list position, and a heat value. Clicks go to the listener set
 * with setClickListener, which finds the entity under the row's planRow tag key. When rowLayoutId
 * is null, the given rowView is returned untouched.
 */
package com.common.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.common.entity.OpinionEntity;
import com.norvenix.activity.R;

public class OpinionResourcePublisher implements DataPublisher {

	private View.OnClickListener clickListener;
	private Integer rowLayoutId;
	private Activity activity;
	
	public OpinionResourcePublisher(Integer rowLayoutId, Activity activity){
		this.rowLayoutId = rowLayoutId;
		this.activity = activity;
	}
	
	@Override
	public View publishToView(final int position, View rowView, Adapter adapter) {

		if (rowLayoutId != null){
			// While the adapter is empty, binding any row asks it to load more.
			if (adapter.getCount() == 0) {
				adapter.loadMore();
			}

			if (rowView == null) {
				LayoutInflater inflater = activity.getLayoutInflater();
				rowView = inflater.inflate(rowLayoutId, null);
			}

			TextView name = (TextView) CommonViewHolder.get(rowView, R.id.name);
			OpinionEntity opinionEntity = (OpinionEntity) adapter
					.getItem(position);
			name.setText(opinionEntity.getOpinion_name());
			TextView num = (TextView) CommonViewHolder.get(rowView, R.id.num);
			// The rank is position plus one, so the first row shows 1; it follows list order, not
			// any field of the entity.
			num.setText(String.valueOf(position + 1));
			TextView hot = (TextView) CommonViewHolder.get(rowView, R.id.hot);
			// The heat label is followed by the heat value joined as a string.
			hot.setText("热度:" + opinionEntity.getOpinion_heat());
			

			rowView.setTag(R.id.planRow, opinionEntity);
			rowView.setOnClickListener(clickListener);
		}

		return rowView;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}
}
