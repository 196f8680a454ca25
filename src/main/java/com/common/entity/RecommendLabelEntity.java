package com.common.entity;

/**
 * A recommend tab label; show is "1" grid, "2" list or "3" opinion list.
 */
public class RecommendLabelEntity {

	public String id;

	public String name;

	public String show = "1";
}
