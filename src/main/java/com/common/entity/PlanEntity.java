/*
 * Every field is a String, so fill stores each JSON value as its text. Public and private fields
 * are filled alike, because fill makes each field accessible before it sets it.
 */
package com.common.entity;

/**
 * A study plan. schedule is a whole percentage as text; htype "0" counts credits, "1" hours.
 */
public class PlanEntity {

	public String title;
	public String planId;
	public String startTime;
	public String endTime;

	/**
	 * A JSON number such as 2 arrives as "2", and a JSON null arrives as null. Parse these before
	 * comparing them as numbers.
	 */
	private String year;
	private String isQuota;
	private String isStudy;
	private String selNum;
	private String finishNum;
	private String schedule;
	private String htype;
	private String score;
	private String isTarget;
	private String lastDay;

	public String getTitle() {
		return title;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getPlanId() {
		return planId;
	}

	public String getYear() {
		return year;
	}

	public String getIsQuota() {
		return isQuota;
	}

	public String getIsStudy() {
		return isStudy;
	}

	public String getSelNum() {
		return selNum;
	}

	public String getFinishNum() {
		return finishNum;
	}

	public String getSchedule() {
		return schedule;
	}

	public String getHtype() {
		return htype;
	}

	public String getScore() {
		return score;
	}

	public String getIsTarget() {
		return isTarget;
	}

	public String getLastDay() {
		return lastDay;
	}
}
