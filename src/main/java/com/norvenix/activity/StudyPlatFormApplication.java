/*
 * Sets up the shared ImageLoader singleton with its default configuration when the process's
 * Application is created, which happens before any activity starts.
 */
package com.norvenix.activity;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up the image loader once per process.
 */
public class StudyPlatFormApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
