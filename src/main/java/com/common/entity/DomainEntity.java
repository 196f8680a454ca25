package com.common.entity;

/**
 * The server's URL prefixes: other for files, m3u8 for streams.
 */
public class DomainEntity {

	private String other;

	private String m3u8;

	public String getOther() {
		return other;
	}

	public String getM3u8() {
		return m3u8;
	}
}
