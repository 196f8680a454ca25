package com.common.uiservice;

/**
 * A UI service that refreshes itself with a value of type T.
 */
public interface DataUpdateUIService<T> {

	void updateData(T data);
}
