/*
 * The list starts empty because fill leaves List fields alone; its entries must be appended.
 */
package com.common.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The recently read list.
 */
public class RecentlyReaderData {

	public List<ResourcesChildTypeEntity> recentlyList = new ArrayList<ResourcesChildTypeEntity>();
}
