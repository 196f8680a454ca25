/*
 * Lets the user enter a plan title and pick start and end dates, then sends the plan to the
 * server. Choosing the save menu item posts message 10, and handle then calls save. save copies
 * the trimmed fields into a new PlanEntity and runs a PlanDataSave loader, whose callback posts
 * 4000 and closes the activity. Message 5000 shows the session-timeout dialog, whose continuation
 * reruns that same PlanDataSave, so a save must have run before it.
 */
package com.common.uiservice.studyplatform;

import android.app.ActionBar;
import android.app.DatePickerDialog;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.android.base.entity.User;
import com.android.base.utils.UIUtils;
import com.android.base.view.BaseActivity;
import com.android.common.communication.http.Parameters;
import com.common.adapter.AbstractDataLoader;
import com.common.cache.UserCache;
import com.common.entity.Data;
import com.common.entity.PlanEntity;
import com.common.service.Service;
import com.common.service.TokenFailureService;
import com.common.uiservice.AbstractViewPagerUIService;
import com.common.uiservice.PlanEditService;
import com.common.utils.DateUtils;
import com.norvenix.activity.CommonUI;
import com.norvenix.activity.R;

import java.util.HashMap;
import java.util.Map;

public class StudyPlatFormPlanEditService extends AbstractViewPagerUIService
		implements PlanEditService {

	private final String tag = getClass().getName();
	private PlanEntity plan;
	private EditText start;
	private EditText end;
	private EditText title;
	/**
	 * Shared by both date fields; each click replaces it, and the listener cancels whichever
	 * dialog is current.
	 */
	DatePickerDialog date_dlg;
	private BaseActivity baseActivity;

	@Override
	public void initUI() {
		final ActionBar bar = activity.getActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		CommonUI.setActionBarBackground(activity);

		baseActivity = (BaseActivity) activity;
		activity.setContentView(R.layout.plan_add_edit);
		start = (EditText) activity.findViewById(R.id.start);
		title = (EditText) activity.findViewById(com.knowledgemap.R.id.title);
		end = (EditText) activity.findViewById(com.knowledgemap.R.id.end);
		// Tapping the field opens a date picker, so the date is filled in by the picker.
		start.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				date_dlg = UIUtils.createDateDialog(activity,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// monthOfYear is zero-based, so 1 is added; no part is
								// zero-padded, so month index 2 with day 7 is written as year-3-7.
								start.setText(new StringBuilder().append(year)
										.append("-").append(monthOfYear + 1)
										.append("-").append(dayOfMonth)
										.toString());
								date_dlg.cancel();
							}
						});
			}
		});
		end.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				date_dlg = UIUtils.createDateDialog(activity,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// Same format as the start field.
								end.setText(new StringBuilder().append(year)
										.append("-").append(monthOfYear + 1)
										.append("-").append(dayOfMonth)
										.toString());
								date_dlg.cancel();
							}
						});
			}

		});

	}

	@Override
	public void handle(Message msg) {

		switch (msg.what) {
		case 10:
			// Saving runs from the handler rather than directly inside the menu callback.
			save();
			break;
		case 5000:
			showPromptForTokenTimeout();
			break;

		}

	}

	private PlanDataSave planDataSave;

	@Override
	public void save() {
		// Values are read from the fields at save time; a blank field is sent as an empty string.
		plan = new PlanEntity();
		plan.startTime = start.getText().toString().trim();
		plan.endTime = end.getText().toString().trim();
		plan.title = title.getText().toString().trim();
		final Data data = new Data();
		 // Kept in a field so the token-timeout retry can send the same request again.
		 planDataSave = new PlanDataSave(UserCache.userEntity,
				this.plan, data, baseActivity, new Service() {

					@Override
					public Object service(Object object) throws Exception {
						UIUtils.sendMessage2Handler(handler, 4000);
						activity.finish();
						return null;
					}
				});
		// 3000 is posted before the request starts, and the success callback posts 4000.
		UIUtils.sendMessage2Handler(handler, 3000);
		planDataSave.loader();

	}

	/**
	 * 判断开始日期是否不晚于结束日期
	 */
	private boolean checkDate(String dateStart, String dateEnd) {
		// Returns false when either date is null or empty; equal dates count as valid because the
		// test is start <= end.
		boolean is = false;
		if (dateEnd != null && dateStart != null && !"".equals(dateEnd)
				&& !"".equals(dateStart)) {
			long start = DateUtils.formatDate(dateStart);
			long end = DateUtils.formatDate(dateEnd);
			if (start <= end) {
				is = true;
			}
		}
		return is;
	}

	String begin;
	String over;

	@Override
	public void showMessage(String errorMessage) {

	}

	@Override
	public void showPromptForTokenTimeout() {
		Service serivce = new Service() {

			@Override
			public Object service(Object object) throws Exception {
				UIUtils.sendMessage2Handler(handler, 3000);
				// Reuses the saver from the latest save(), so the values entered then are sent
				// again and the fields are not reread.
				planDataSave.loader();
				return null;
			}
		};
		showTokenTimeoutDialog(serivce);
	}

	public void showTokenTimeoutDialog(Service continueUse) {
		TokenFailureService tfs = new TokenFailureService(activity);
		tfs.notifyTokenFailure(com.android.base.R.string.sessionTimeout, continueUse);
	}

	@Override
	public int getOptionsActionsID() {
		return R.menu.save_options_actions;
	}

	@Override
	public boolean optionsActionsHandle(MenuItem item) {
		// Never changed, so every item, including unknown ones, is reported as handled.
		boolean isHandled = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			activity.onBackPressed();
			break;
		case R.id.save:
			UIUtils.sendMessage2Handler(handler, 10);
			break;
		default:
			break;
		}
		return isHandled;
	}

	/**
	 * 保存计划
	 */
	class PlanDataSave extends AbstractDataLoader {
		/**
		 * Holds the entity built in save(); its values were copied from the form, so later edits
		 * to the fields don't change a pending save.
		 */
		private PlanEntity planEntity;

		PlanDataSave(User user, PlanEntity planEntity, Data data,
				BaseActivity activity, Service service) {
			super(activity, user, service, data);
			this.planEntity = planEntity;
		}

		@Override
		public void run() {
			// Request parameters are title, startTime and endTime, and the URL comes from the
			// savePlan string resource through the base loader's getUrl.
			Map<String, String> para = new HashMap<String, String>();
			para.put("title", planEntity.getTitle());
			para.put("startTime", planEntity.getStartTime());
			para.put("endTime", planEntity.getEndTime());
			String url = getUrl(R.string.savePlan);
			Log.i(StudyPlatFormPlanEditService.this.tag, "url = " + url);
			// 保存结果集数据
			Parameters parameters = new Parameters(url, para);
			// Hands the request and the Data given to the constructor to the base loader.
			super.load(parameters, data);

		}

	}
}
