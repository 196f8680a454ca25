/*
 * Holds the logged-in user in static fields; DownItemAdapter reads userEntity's user name.
 */
package com.common.cache;

import com.android.base.entity.User;

/**
 * The logged-in user.
 */
public class UserCache {

	public static User userEntity;

	public static boolean userIsLogin;
}
