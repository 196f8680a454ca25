/*
 * A play-history entry filled by field name. The private fields have no setters, so only
 * reflection such as fill sets them.
 */
package com.common.entity;

/**
 * A play-history entry; subType is the ResourceType value as text.
 */
public class ResourcesChildTypeEntity {

	public String id;
	public String title;

	private String coursewareId;
	/**
	 * Text such as "5" for MICVEDIO, so compare it against ResourceType values as strings.
	 */
	private String subType;
	private String position;
	private String resourceUrl;

	public String getTitle() {
		return title;
	}

	public String getCoursewareId() {
		return coursewareId;
	}

	public String getSubType() {
		return subType;
	}

	public String getPosition() {
		return position;
	}

	public String getResourceUrl() {
		return resourceUrl;
	}
}
