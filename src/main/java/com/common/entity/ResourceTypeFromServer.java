package com.common.entity;

/**
 * A resource type as the server defines it: its id and how it is played ("1".."7").
 */
public class ResourceTypeFromServer {

	public String id;

	public String playType;
}
