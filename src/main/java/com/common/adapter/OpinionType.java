package com.common.adapter;

/**
 * Opinion scope, sent as "opinion_scope": common 0, company 1, person 2.
 */
public enum OpinionType {
	common, company, person;

	public int getValue() {
		return ordinal();
	}
}
