/*
 * Binds resource entities from an adapter into list rows that show a thumbnail, a title and a
 * creation time, reusing inflated rows through a ViewHolder kept in the row's plain tag. The click
 * listener passed at construction is attached to the row and to its title and time views. Each of
 * these views carries the bound entity under a keyed tag, so one listener can tell which resource
 * was tapped.
 */
package com.common.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.entity.ResourceEntity;
import com.common.entity.ResourceType;
import com.norvenix.activity.R;

import java.util.HashMap;
import java.util.Map;

public class MapMarkerResourcePublisher implements DataPublisher, View.OnClickListener {

	/**
	 * Maps a resource type value, written as a string, to a string resource id; the static block
	 * fills it once, for four types.
	 */
	private static Map<String,Integer> resourceTypeEn2Cn = new HashMap<String, Integer>();

	static {
		resourceTypeEn2Cn.put(String.valueOf(ResourceType.KNOWLEDGE.getValue()), R.string.search_type_knowledge);
		resourceTypeEn2Cn.put(String.valueOf(ResourceType.VEDIO.getValue()), R.string.search_type_video);
		resourceTypeEn2Cn.put(String.valueOf(ResourceType.BOOK.getValue()), R.string.search_type_book);
		resourceTypeEn2Cn.put(String.valueOf(ResourceType.ARTICLE.getValue()), R.string.search_type_article);
	}

	private final String tag = getClass().getName();
	private Activity activity;
	private View.OnClickListener clickListener;

	/**
	 * Equals the key that publishToView uses for its keyed setTag calls, so a listener can read
	 * the entity back with getTag on this id.
	 */
	public static final int resource = com.knowledgemap.R.id.title;
	
	public MapMarkerResourcePublisher(Activity activity, View.OnClickListener clickListener){
		this.activity = activity;
		this.clickListener = clickListener;
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public View publishToView(int position, View rowView, Adapter adapter) {
		ViewHolder holder;
		// A null rowView means there is no recycled view: inflate a new row and cache its child
		// views in a holder. Otherwise reuse the holder saved earlier.
		if (rowView == null){
			LayoutInflater inflater = activity.getLayoutInflater();
			holder = new ViewHolder();
			rowView = inflater.inflate(R.layout.map_marker_resource_row, null);
			rowView.setTag(holder);
			
			holder.thumbnail = (ImageView) rowView.findViewById(R.id.thumbnail);
			holder.title = (TextView) rowView.findViewById(com.knowledgemap.R.id.title);
			holder.createTime = (TextView) rowView.findViewById(R.id.date);

		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		
		ResourceEntity resourceEntity = (ResourceEntity) adapter.getItem(position);
		
		ImageView thumbnail = holder.thumbnail;
		
		// findViewById returns null when the layout lacks an id, so only the child views that
		// exist get text, a listener and the entity.
		if (holder.title != null){
			holder.title.setText(resourceEntity.title);
			holder.title.setOnClickListener(clickListener);
			holder.title.setTag(com.knowledgemap.R.id.title, resourceEntity);
		}
		
		if (holder.createTime != null){
			holder.createTime.setText(resourceEntity.octime);
			holder.createTime.setOnClickListener(clickListener);
			holder.createTime.setTag(com.knowledgemap.R.id.title, resourceEntity);
		}
		
		rowView.setOnClickListener(clickListener);
		// A keyed tag leaves the plain tag slot to the holder, which the reuse branch reads back
		// on the next bind.
		rowView.setTag(com.knowledgemap.R.id.title, resourceEntity);
		
		return rowView;
	}

}
