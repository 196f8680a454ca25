package com.common.adapter;

import android.view.View;

/**
 * Binds one row of an Adapter.
 */
public interface DataPublisher {

	/**
	 * @param convertView a recycled row, or null
	 * @return the bound row
	 */
	View publishToView(int position, View convertView, Adapter adapter);
}
