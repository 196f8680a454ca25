package com.common.entity;

/**
 * A market category; level 1 is the top. isOpen is the row's state on screen.
 */
public class MarketCategoryEntity {

	public String columnId;

	public String parentId;

	public int level;

	public boolean isParent;

	public boolean isOpen;

	private String name;

	public String getName() {
		return name;
	}
}
