/*
 * Fills rows that each show an icon, drawn as the background of a TextView, and a name, both taken
 * from the StudyPlatFormMoreService.FunctionEntity at the given position. Inflated rows are reused
 * through the holder kept in each row's tag.
 */
package com.common.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.base.view.BaseListAdapter;
import com.common.uiservice.studyplatform.StudyPlatFormMoreService;
import com.norvenix.activity.R;

public class MoreDataPublisher implements DataPublisher {

	/**
	 * Holds the two child views of an inflated row so that a reused row skips findViewById.
	 */
	public static class ViewHolder {
		public TextView img;
		public TextView text_gname;
	}

	private Activity activity;

	public MoreDataPublisher(BaseListAdapter<?> adapter, Activity activity) {
		this.activity = activity;
	}

	@Override
	public View publishToView(final int position, View rowView, Adapter adapter) {
		ViewHolder holder;
		if (rowView == null) {

			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(R.layout.more_item, null);

			holder = new ViewHolder();
			holder.img = (TextView) rowView.findViewById(R.id.ItemImage);
			holder.text_gname = (TextView) rowView.findViewById(R.id.ItemText);

			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		StudyPlatFormMoreService.FunctionEntity entity = (StudyPlatFormMoreService.FunctionEntity) adapter.getItem(position);
		// getImage must return a drawable resource id, because it is resolved through the
		// activity's resources on every bind.
		holder.img.setBackgroundDrawable(activity.getResources().getDrawable(entity.getImage()));
		holder.text_gname.setText(entity.getName());

		return rowView;
	}
}
