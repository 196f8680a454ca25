/*
 * Binds study plans into rows of a layout chosen by the caller. Labels and visibility depend on
 * whether the list shows company or personal plans and on the shared static STATE. Company rows
 * show the year, a mandatory-assessment marker and a start-learning action; personal rows show
 * selected and finished course counts and a delete action. Every row gets a progress bar scaled
 * from the plan's schedule percentage. In company state "3" the time line is replaced by earned
 * credits or hours and a target marker.
 */
package com.common.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.base.utils.DisplayUtil;
import com.android.base.utils.UIUtils;
import com.common.entity.PlanEntity;
import com.norvenix.activity.R;

public class PlanDataPublisher implements DataPublisher {
	
	/**
	 * STATE is static, so every instance shares it. Rows read it at bind time; PlanDataLoader
	 * sets it to the state it loads, so rows bound after a load show that state's labels.
	 */
	public static void setState(String state) {
		STATE = state;
	}

	/**
	 * Inner class caching the nine child views of a row; it is stored in the row's plain tag, so a
	 * recycled row skips findViewById.
	 */
	public class ViewHolder {
		public TextView text_gname;
		public TextView text_year;
		public TextView text_kaohe;
		public TextView text_delete;
		public TextView text_sechduleName;
		public TextView text_sechduleInfo;
		public TextView text_info;
		public TextView text_time;
		public TextView text_selectNotice;
		
		
	}
	/**
	 * Stays null until setState is called, so a row bound before that matches none of the state
	 * checks and gets the learning label and the time-and-days branch.
	 */
	private static String STATE;

	private View.OnClickListener clickListener;
	private Integer rowLayoutId;
	private Activity activity;
	private boolean isCompany;
	
	public PlanDataPublisher(Integer rowLayoutId, Activity activity , boolean isCompany){
		this.rowLayoutId = rowLayoutId;
		this.activity = activity;
		this.isCompany = isCompany;
	}
	
	@Override
	public View publishToView(final int position, View rowView, Adapter adapter) {
		// Without a layout id, rowView is returned as it was passed.
		if (rowLayoutId != null){
			
			// While the adapter is empty, binding any row asks it to load more.
			if (adapter.getCount() == 0) {
				adapter.loadMore();
			}
			ViewHolder holder;
			if (rowView == null) {
				LayoutInflater inflater = activity.getLayoutInflater();
				holder = new ViewHolder();
				rowView = inflater.inflate(rowLayoutId, null);
				holder.text_gname = (TextView) rowView.findViewById(R.id.person_studyplan_list_row_name);
				holder.text_year = (TextView) rowView.findViewById(R.id.person_studyplan_list_row_year);
				holder.text_selectNotice = (TextView) rowView.findViewById(R.id.person_studyplan_list_row_selectnotice);
				holder.text_kaohe = (TextView) rowView.findViewById(R.id.person_studyplan_list_row_kaohe);
				holder.text_delete = (TextView) rowView.findViewById(R.id.person_studyplan_list_row_delete);
				holder.text_sechduleName = (TextView) rowView.findViewById(R.id.person_studyplan_list_row_sechdule_name);
				holder.text_sechduleInfo = (TextView) rowView.findViewById(R.id.person_studyplan_list_row_sechdule_info);
				holder.text_time = (TextView) rowView.findViewById(R.id.person_studyplan_list_row_time);
				holder.text_info = (TextView) rowView.findViewById(R.id.person_studyplan_list_row_info);
				rowView.setTag(holder);
			}else {
				holder=(ViewHolder)rowView.getTag();
			}
			
			PlanEntity planEntity = (PlanEntity) adapter.getItem(position);
			
			holder.text_gname.setText(planEntity.title);
			// The mandatory-assessment marker and the start-learning action are each shown only
			// when their flag is exactly "1"; otherwise they are set to GONE.
			if (isCompany) {
				holder.text_year.setVisibility(View.VISIBLE);
				holder.text_year.setText("学年：" + planEntity.getYear());
				if ("1".equals(planEntity.getIsQuota())) {
					holder.text_kaohe.setVisibility(View.VISIBLE);
					holder.text_kaohe.setText("硬性考核指标");
				}else {
					holder.text_kaohe.setVisibility(View.GONE);
				}
				
				if ("1".equals(planEntity.getIsStudy())) {
					holder.text_delete.setVisibility(View.VISIBLE);
					holder.text_delete.setText("开始学习");
				}else {
					holder.text_delete.setVisibility(View.GONE);
				}
			}else if (!isCompany) {
				holder.text_year.setVisibility(View.VISIBLE);
				// The notice is hidden first and shown only when no courses are selected, so a
				// recycled row never keeps an old notice.
				holder.text_selectNotice.setVisibility(View.INVISIBLE);
				// An empty count and a count of zero both show zero courses and the prompt; any
				// other count must be numeric for Integer.valueOf.
				if (TextUtils.isEmpty(planEntity.getSelNum()) || 
						Integer.valueOf(planEntity.getSelNum()) == 0) {
					holder.text_year.setText("已选择：" + "0门" + "；");
					holder.text_selectNotice.setVisibility(View.VISIBLE);
					holder.text_selectNotice.setText("(请点“选课”按钮,为计划选内容!)");
				}else {
					holder.text_year.setText("已选择：" + planEntity.getSelNum() + "门；已完成："+planEntity.getFinishNum()+ "门；");
				}
				holder.text_delete.setText("删除");
				holder.text_delete.setVisibility(View.VISIBLE);
			}
			
			// The label defaults to learning. Company rows switch it to course selection only in
			// state "1"; states "2" and "3", and personal rows, keep learning.
			String sechduleName = "学习";
			if (isCompany) {
				if ("1".equals(STATE)) {//选课		
					sechduleName = "选课";
				}else if ("2".equals(STATE) ||
						"3".equals(STATE)) {//学习	
					sechduleName = "学习";
				}
			}
			
			holder.text_sechduleName.setText(sechduleName + "进度：");
			DisplayMetrics dm = UIUtils.getDisplayMetrics(activity);
			// The bar gets the screen width less 379 dp, scaled by the schedule with the
			// multiplication first. For example, a 1080 px screen minus a margin converted to 758
			// px gives pWidth 322, and a schedule of 50 gives 50 * 322 / 100 = 161 px.
			int pWidth = dm.widthPixels - DisplayUtil.dip2px(379, dm.density);
			
			int width = Integer.valueOf(planEntity.getSchedule()) * pWidth / 100;
			
			// A result of zero or less gets a fixed 30 dp width and no bar background, so the
			// percentage text still fits. This happens when the schedule is 0, when integer
			// division rounds a small schedule down, or when the screen is narrower than the
			// margin.
			if (width > 0) {
				holder.text_sechduleInfo.getLayoutParams().width = width;
				holder.text_sechduleInfo.setBackgroundResource(R.drawable.plan_progress_bar);
			}else {
				holder.text_sechduleInfo.getLayoutParams().width = DisplayUtil.dip2px(30, dm.density);
				holder.text_sechduleInfo.setBackgroundDrawable(null);
			}
			
			holder.text_sechduleInfo.setText(planEntity.getSchedule() + "%");
			
			// In company state "3", an htype of "0" shows credits and "1" shows hours; any other
			// htype leaves the time text as it was.
			if (isCompany && "3".equals(STATE)) {
				if (planEntity.getHtype().equals("0")) {
					holder.text_time.setText("获得学分：" + planEntity.getScore());
				}else if (planEntity.getHtype().equals("1")) {
					holder.text_time.setText("获得学时：" + planEntity.getScore());
				}
				
				if ("1".equals(planEntity.getIsTarget())) {
					holder.text_info.setBackgroundResource(R.drawable.plan_ok_yes);
				}else {
					holder.text_info.setBackgroundResource(R.drawable.plan_ok_no);
				}
				
				
			}else {
				// Every other case shows the date range and the days left, with the label chosen
				// above.
				holder.text_time.setText(sechduleName + "时间：" + planEntity.getStartTime() + " 至 " + planEntity.getEndTime());
				holder.text_info.setText("剩余" + planEntity.getLastDay()+"天");
				// In states "2" and "3", personal rows set the days-left view to GONE; nothing in
				// this method sets it back to visible.
				if (!isCompany) {
					if ("2".equals(STATE) ||
							"3".equals(STATE)) {
						holder.text_info.setVisibility(View.GONE);
					}
				}
				
			}

			rowView.setTag(R.id.planRow, planEntity);
			rowView.setOnClickListener(clickListener);
			
			// The action view carries the same plan under the same key, so the shared listener
			// must tell the row and the action apart by the view it receives.
			holder.text_delete.setTag(R.id.planRow, planEntity);
			holder.text_delete.setOnClickListener(clickListener);
		}
		

		return rowView;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}
}
