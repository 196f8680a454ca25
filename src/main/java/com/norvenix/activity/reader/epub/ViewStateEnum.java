package com.norvenix.activity.reader.epub;

/**
 * The view currently showing: the books, the notes, or neither.
 */
public enum ViewStateEnum {
	/**
	 * 书本视图
	 */
	books,
	/**
	 * 笔记视图
	 */
	notes,
	/**
	 * 不可见
	 */
	invisible
}
