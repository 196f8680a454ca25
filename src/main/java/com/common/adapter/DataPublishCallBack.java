package com.common.adapter;

/**
 * Called after a row's default binding, so it can change any view of the holder.
 */
public interface DataPublishCallBack {

	void callBack(ViewHolder viewHolder, int position, Adapter adapter);
}
