package com.common.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of resources and the answer's status ("0" is OK).
 */
public class ResourceData {

	public List<ResourceEntity> resources = new ArrayList<ResourceEntity>();

	public String status;
}
