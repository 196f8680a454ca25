/*
 * A serializable resource record filled from JSON by field name. Every field is a String, so JSON
 * numbers are stored as their text. The public fields can also be read directly. Among the private
 * ones, id, info, source and schedule are reached only through their getters.
 */
package com.common.entity;

import java.io.Serializable;

/**
 * A resource (course ware). type is the ResourceType value as text; position is
 * "prefix_milliseconds", e.g. "1_125000"; resourceUrl is the address of its config XML.
 */
public class ResourceEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public String title;
	public String author;
	public String producer;
	public String imageUrl;
	/**
	 * Compare with the enum's value as text, for example
	 * String.valueOf(ResourceType.VEDIO.getValue()), which is "2".
	 */
	public String type;
	public String coursewareId;
	public String octime;
	public String created;
	public String rate;

	private String id;
	/**
	 * AbstractDataLoader.load(String) GETs such an address and returns null when the request
	 * fails.
	 */
	private String resourceUrl;
	private String info;
	/**
	 * Split at the underscore: "1_125000" gives the prefix "1" and 125000 ms, which is 125
	 * seconds.
	 */
	private String position;
	private String source;
	private String schedule;
	private String percent;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCoursewareId() {
		return coursewareId;
	}

	public void setCoursewareId(String coursewareId) {
		this.coursewareId = coursewareId;
	}

	public String getResourceUrl() {
		return resourceUrl;
	}

	public void setResourceUrl(String resourceUrl) {
		this.resourceUrl = resourceUrl;
	}

	public String getInfo() {
		return info;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getSource() {
		return source;
	}

	public String getSchedule() {
		return schedule;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}
}
