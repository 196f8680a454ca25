/*
 * HttpService's fill skips List fields, so this list is only filled by code that appends to it.
 */
package com.common.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The opinion categories.
 */
public class OpinionCategoryData {

	public List<OpinionCategoryEntity> opinionCategorys = new ArrayList<OpinionCategoryEntity>();
}
