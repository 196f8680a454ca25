/*
 * A serializable opinion record. fill copies a JSON member only onto the field of the same name,
 * so these underscored names must match the keys the server sends.
 */
package com.common.entity;

import java.io.Serializable;

/**
 * A public-opinion article (舆情).
 */
public class OpinionEntity implements Serializable {

	/**
	 * fill skips it because it is static and final; it keeps serialized copies readable.
	 */
	private static final long serialVersionUID = 1L;

	private String opinion_id;
	private String opinion_name;
	private String opinion_abstract;
	private String opinion_heat;
	private String date;

	public void setOpinion_id(String opinion_id) {
		this.opinion_id = opinion_id;
	}

	public String getOpinion_name() {
		return opinion_name;
	}

	public void setOpinion_name(String opinion_name) {
		this.opinion_name = opinion_name;
	}

	public void setOpinion_abstract(String opinion_abstract) {
		this.opinion_abstract = opinion_abstract;
	}

	public String getOpinion_heat() {
		return opinion_heat;
	}

	public void setOpinion_heat(String opinion_heat) {
		this.opinion_heat = opinion_heat;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
