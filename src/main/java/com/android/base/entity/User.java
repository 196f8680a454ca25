package com.android.base.entity;

/**
 * The logged-in user. HttpService fills the fields from JSON keys of the same names.
 */
public class User {

	private String userName;
	/** The MD5 of the password, as sent at login. */
	private String password;
	private String user_id;
	private String token;
	private String slevel;
	private String unit_id;
	private String unit_alias;
	/** Local path of the saved company logo. */
	private String local_logo;
	/** A JSON array of lines, later the lines joined by "\n". */
	private String footer_array;
	private String pad_logo;
	/** "1" about to expire, "2" expired. */
	private String regUserStatus;
	private String userExpriedTime;
	/** Login answer: "0" ok. */
	private String status;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getSlevel() {
		return slevel;
	}

	public void setSlevel(String slevel) {
		this.slevel = slevel;
	}

	public String getUnit_id() {
		return unit_id;
	}

	public void setUnit_id(String unit_id) {
		this.unit_id = unit_id;
	}

	public String getUnit_alias() {
		return unit_alias;
	}

	public void setUnit_alias(String unit_alias) {
		this.unit_alias = unit_alias;
	}

	public String getLocal_logo() {
		return local_logo;
	}

	public void setLocal_logo(String local_logo) {
		this.local_logo = local_logo;
	}

	public String getFooter_array() {
		return footer_array;
	}

	public void setFooter_array(String footer_array) {
		this.footer_array = footer_array;
	}

	public String getPad_logo() {
		return pad_logo;
	}

	public String getRegUserStatus() {
		return regUserStatus;
	}

	public String getUserExpriedTime() {
		return userExpriedTime;
	}

	public String getStatus() {
		return status;
	}
}
