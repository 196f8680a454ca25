package com.common.entity;

/**
 * Resource types; the values are the server's type ids.
 */
public enum ResourceType {
	KNOWLEDGE(1), VEDIO(2), BOOK(3), ARTICLE(4), MICVEDIO(5), RICH_MEDIA_LIB(6);

	private final int value;

	ResourceType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
