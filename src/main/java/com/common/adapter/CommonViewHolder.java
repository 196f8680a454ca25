package com.common.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * Looks up a row's child views once, caching them in a SparseArray kept as the row's plain tag.
 * A row whose plain tag already holds something else is searched on every call.
 */
public class CommonViewHolder {

	@SuppressWarnings("unchecked")
	public static View get(View row, int id) {
		Object tag = row.getTag();
		if (tag == null) {
			tag = new SparseArray<View>();
			row.setTag(tag);
		} else if (!(tag instanceof SparseArray)) {
			return row.findViewById(id);
		}
		SparseArray<View> views = (SparseArray<View>) tag;
		View view = views.get(id);
		if (view == null) {
			view = row.findViewById(id);
			views.put(id, view);
		}
		return view;
	}
}
