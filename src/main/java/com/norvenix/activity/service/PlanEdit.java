/*
 * Marker contract for the plan-editing activity service; it adds no methods.
 */
package com.norvenix.activity.service;

import com.android.base.view.ActivityService;

public interface PlanEdit extends ActivityService{

}
