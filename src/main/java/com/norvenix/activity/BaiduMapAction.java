package com.norvenix.activity;

/**
 * Map actions of the main menu's map group (none yet).
 */
public interface BaiduMapAction {
}
