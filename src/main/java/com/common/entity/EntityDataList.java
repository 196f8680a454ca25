package com.common.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of entities of any kind.
 */
public class EntityDataList<T> {

	public List<T> dataList = new ArrayList<T>();
}
