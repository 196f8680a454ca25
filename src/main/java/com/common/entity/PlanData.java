package com.common.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of plans.
 */
public class PlanData {

	public List<PlanEntity> plans = new ArrayList<PlanEntity>();
}
