/*
 * Binds opinion categories into rows of a layout chosen by the caller, showing the category name
 * and a delete view whose visibility is fixed at construction. The row and the delete view both
 * call the listener set through setClickListener. The row carries its entity under the planRow
 * key, while the delete view carries it in its plain tag, so the listener reads each from a
 * different tag slot.
 */
package com.common.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.common.entity.OpinionCategoryEntity;
import com.norvenix.activity.R;

public class OpinionCategoryPublisher implements DataPublisher {

	private View.OnClickListener clickListener;
	private Integer rowLayoutId;
	private Activity activity;
	private boolean isVisibleDeleteButton = false;
	
	public OpinionCategoryPublisher(Integer rowLayoutId, 
			boolean isVisibleDeleteButton,
			Activity activity){
		this.rowLayoutId = rowLayoutId;
		this.activity = activity;
		this.isVisibleDeleteButton = isVisibleDeleteButton;
	}
	
	@Override
	public View publishToView(final int position, View rowView, Adapter adapter) {

		// Without a layout id nothing is inflated, and the passed rowView, possibly null, is
		// returned unchanged.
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
			OpinionCategoryEntity opinionCategoryEntity = (OpinionCategoryEntity) adapter
					.getItem(position);
			name.setText(opinionCategoryEntity.getColumn_name());
			TextView delete = (TextView) CommonViewHolder.get(rowView, R.id.delete);
			// INVISIBLE rather than GONE keeps the delete view's space, so the name keeps the same
			// layout whether or not deletion is offered.
			delete.setVisibility(isVisibleDeleteButton? View.VISIBLE : View.INVISIBLE);
			delete.setTag(opinionCategoryEntity);
			delete.setOnClickListener(clickListener);

			rowView.setTag(R.id.planRow, opinionCategoryEntity);
			rowView.setOnClickListener(clickListener);
		}

		return rowView;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}
}
