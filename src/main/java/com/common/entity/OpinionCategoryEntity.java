/*
 * column_name has no setter; reflection by name, as in HttpService's fill, sets it.
 */
package com.common.entity;

/**
 * An opinion category.
 */
public class OpinionCategoryEntity {

	private String column_name;

	public String getColumn_name() {
		return column_name;
	}
}
