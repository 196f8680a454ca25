package com.common.service;

import android.view.View;

/**
 * A callback about a bound row, e.g. MarketCategoryPublisher passes the row, its entity and
 * itself.
 */
public abstract class AbstractCallBack {

	public abstract void callBack(View view, Object data, Object source);
}
