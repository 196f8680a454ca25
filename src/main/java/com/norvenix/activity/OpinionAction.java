package com.norvenix.activity;

/**
 * Opinion actions reached from the main menu (all / company / person) and the opinion list.
 */
public interface OpinionAction {

	/**
	 * 加载全部舆情
	 */
	void loadallOpinion();

	/**
	 * 加载单位舆情
	 */
	void loadCompanyForOpinion();

	/**
	 * 加载个人订制舆情
	 */
	void loadCompanyForPersion();

	/**
	 * 打开舆情订制
	 */
	void showOpinionCustomized();

	/**
	 * 到达列表最后一行
	 */
	void lastRow();
}
