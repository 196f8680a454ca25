package com.common.uiservice.studyplatform;

/**
 * Preference keys of the start-up screen's saved company information.
 */
public class StudyPlatFormStartUpInfoKey {

	/**
	 * Key of the local logo path of a company (the id may be null).
	 */
	public static String getCompanyLocalPicturePathKey(String companyId) {
		return "companyLocalPicturePath-" + companyId;
	}

	/**
	 * Key of a user's company footer lines.
	 */
	public static String getRelateInfoKey(String userName) {
		return "companyRelateInfo-" + userName;
	}
}
