package com.common.entity;

/**
 * Plan owners: 0 is the company (单位), 1 the person.
 */
public enum PlanType {
	Company, Persion;

	public int getValue() {
		return ordinal();
	}
}
