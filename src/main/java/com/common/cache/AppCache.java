package com.common.cache;

import com.common.entity.DomainEntity;
import com.common.entity.ResourceTypeFromServer;
import com.norvenix.activity.MainActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide state shared by the screens.
 */
public class AppCache {

	public static MainActivity mainActivity;

	/**
	 * The server's resource types, by type id.
	 */
	public static Map<Integer, ResourceTypeFromServer> ResourceTypes = new HashMap<Integer, ResourceTypeFromServer>();

	/**
	 * Filled in place after login.
	 */
	public static DomainEntity DOMAIN = new DomainEntity();
}
