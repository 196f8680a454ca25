package com.common.service;

/**
 * A callback: a dialog button, a finished load, a retry.
 */
public interface Service {

	Object service(Object object) throws Exception;
}
