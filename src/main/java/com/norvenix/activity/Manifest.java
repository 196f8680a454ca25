/*
 * Holds the app's custom permission name as a string constant, used in place of platform manifest
 * types.
 */
package com.norvenix.activity;

/**
 * 内部类，代替AndroidMainfest中系统定义的类型
 * 
 */
public final class Manifest {

    /**
     * 自定义AndroidManifest Permission
     */
	public static final class permission {
		
	   public static final String PERMISSION_VIEW_BOOK_DETAIL = "com.norvenix.pad.PERMISSION_VIEW_BOOK_DETAIL";

	}
   
}
