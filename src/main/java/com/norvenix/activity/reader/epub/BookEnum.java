/*
 * Identifies which of the two displayed books is meant.
 */
package com.norvenix.activity.reader.epub;

public enum BookEnum {

	/**
	 * 所展现的第一本书
	 */
	first,

	/**
	 * 所展现的第二本书
	 */
	second
}
