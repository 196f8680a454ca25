/*
 * Builds the rows of a plan list and marks at most one row as selected. publishToView inflates or
 * reuses a row, binds the plan title, and compares the row's plan id with the plan given to
 * setPlan to choose the check state and radio drawable. The row, the title and the check box all
 * carry that row's PlanEntity under the planRow key and share one click listener, so the listener
 * can tell which plan was tapped. Call setPlan and then refresh the list to move the selection.
 */
package com.common.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.common.entity.PlanEntity;
import com.norvenix.activity.R;

/**
 * 计划列表发布器
 * 
 * 
 */
public class PlanListForResourcePublisher implements DataPublisher
{
	
	private View.OnClickListener clickListener;
	
	private Integer rowLayoutId;
	
	private Activity activity;
	
	private PlanEntity plan;
	
	public PlanListForResourcePublisher(Integer rowLayoutId,
			View.OnClickListener clickListener, Activity activity)
	{
		this.rowLayoutId = rowLayoutId;
		this.activity = activity;
		this.clickListener = clickListener;
	}
	
	@Override
	public View publishToView(int position, View view, Adapter adapter)
	{
		
		// Without a row layout, the incoming view is returned untouched, which may be null.
		if (rowLayoutId != null)
		{
			// 无论什么状态，都显示
			View rowView = view;
			ViewHolder viewHolder;
			// A null view means there is no recycled row. The holder is kept in the row's plain
			// tag, so reused rows skip the findViewById calls.
			if (rowView == null)
			{
				LayoutInflater inflater = activity.getLayoutInflater();
				viewHolder = new ViewHolder();
				
				rowView = inflater.inflate(rowLayoutId, null);
				viewHolder.title = (TextView) rowView
						.findViewById(R.id.planTitle);
				viewHolder.check = (CheckBox) rowView
						.findViewById(R.id.planCheck);
				
				rowView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) rowView.getTag();
			}
			
			PlanEntity me = (PlanEntity) adapter.getItem(position);
			
			viewHolder.title.setText(me.title);
			
			// Every branch sets both the check state and the drawable, because a recycled row
			// keeps its old values. For example, with plan "p2" selected, only the row whose
			// planId is "p2" is checked.
			if (plan == null)
			{
				viewHolder.check.setChecked(false);
				viewHolder.check.setButtonDrawable(
						R.drawable.common_radio_unfocus);
			}
			else if (plan.getPlanId().equals(me.planId))
			{
				viewHolder.check.setChecked(true);
				viewHolder.check
						.setButtonDrawable(R.drawable.common_radio_focus);
			}
			else
			{
				viewHolder.check.setChecked(false);
				viewHolder.check.setButtonDrawable(
						R.drawable.common_radio_unfocus);
			}
			
			// Keyed tags leave the holder in the plain tag intact.
			rowView.setTag(R.id.planRow, me);
			viewHolder.title.setTag(R.id.planRow, me);
			viewHolder.check.setTag(R.id.planRow, me);
			
			viewHolder.check.setOnClickListener(clickListener);
			viewHolder.title.setOnClickListener(clickListener);
			rowView.setOnClickListener(clickListener);
			
			view = rowView;
		}
		
		return view;
	}
	
	public class ViewHolder
	{
		
		// 计划标题
		public TextView title;
		
		// 选中
		public CheckBox check;
	}

	/**
	 * @param plan
	 *            the plan to set
	 */
	public void setPlan(PlanEntity plan)
	{
		this.plan = plan;
	}

	/**
	 * @return the plan
	 */
	public PlanEntity getPlan()
	{
		return plan;
	}
	
}
