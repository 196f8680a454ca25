/*
 * Fills a recently viewed row from the ResourcesChildTypeEntity at the given position. It sets the
 * title and picks a continue-playing background for video items or a continue-reading background
 * for all others. The row and holder come from the base class. The entity is tagged on the row,
 * title and read views under the title id, and the base class's click listener is attached to all
 * three.
 */
package com.common.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.common.entity.ResourceType;
import com.common.entity.ResourcesChildTypeEntity;
import com.knowledgemap.R;

/**
 * 最近浏览发布器
 * 
 * 
 */
public class RecentlyDataPublisher extends AbstractDataPublisher
{
	
	public RecentlyDataPublisher(Integer rowLayoutId, Activity activity)
	{
		super(rowLayoutId, activity);
	}
	
	@Override
	public void publish(int position, View view, Adapter adapter,
			ViewHolder viewHolder)
	{
		View rowView = view;
		// Child views are looked up while the holder's isFoundViewById flag is false; otherwise
		// the holder is read back from the row's plain tag.
		if (!viewHolder.isFoundViewById)
		{
			viewHolder.title = (TextView) rowView
					.findViewById(R.id.title);
			viewHolder.read = (TextView) rowView
					.findViewById(com.norvenix.activity.R.id.read);
		}
		else
		{
			viewHolder = (ViewHolder) rowView.getTag();
		}
		
		ResourcesChildTypeEntity me = (ResourcesChildTypeEntity) adapter
				.getItem(position);
		
		viewHolder.title.setText(me.title);
		// The sub type is compared as a string with the video value, so a null sub type gets the
		// reading background.
		if (String.valueOf(ResourceType.VEDIO.getValue()).equals(me.getSubType())) {
			viewHolder.read.setBackgroundResource(com.norvenix.activity.R.drawable.continue_playing_selector);
		} else {
			viewHolder.read.setBackgroundResource(com.norvenix.activity.R.drawable.continue_reading_selector);
		}
		rowView.setTag(R.id.title, me);
		viewHolder.title.setTag(R.id.title, me);
		viewHolder.read.setTag(R.id.title, me);
		setClickListenerForView(viewHolder.title);
		setClickListenerForView(viewHolder.read);
		setClickListenerForView(rowView);
	}
	
}
