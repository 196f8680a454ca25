/*
 * Renders a tree of market categories as a flat list. Each row's left padding grows with the
 * category level, and an indicator shows whether the category is open or closed and is hidden for
 * leaves. Row clicks go, with their position, to the listener set through
 * setListItemClickListener. When a level-1 row is bound on a non-phone device while flag is true,
 * the row, its entity and this publisher are handed to the callback, which can then clear flag.
 */
package com.common.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.base.view.BaseListAdapter;
import com.common.entity.MarketCategoryEntity;
import com.common.service.AbstractCallBack;
import com.norvenix.activity.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class MarketCategoryPublisher implements DataPublisher {

	public interface OnListItemClickListener {
		public void onClickListener(View view, int position);
	}

	private final String tag = getClass().getName();
	private Activity activity;
	private OnListItemClickListener listItemClickListener;
	private boolean isPhone;
	/**
	 * Gates the level-1 callback; it starts true and is only read in this class, so the holder of
	 * this publisher decides when to turn it off.
	 */
	public AtomicBoolean flag = new AtomicBoolean(true);

	private AbstractCallBack callBack;

	/**
	 * The adapter argument is not stored. listItemClickListener stays null until its setter runs,
	 * so row clicks do nothing before then.
	 */
	public MarketCategoryPublisher(BaseListAdapter<?> adapter, boolean isPhone,
			Activity activity, AbstractCallBack callBack) {
		this.isPhone = isPhone;
		this.activity = activity;
		this.callBack = callBack;

	}

	@Override
	public View publishToView(final int position, View rowView, Adapter adapter) {

		ViewHolder holder;
		if (rowView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();

			rowView = inflater
					.inflate(R.layout.super_market_category_row, null);
			holder = new ViewHolder();
			holder.title = (TextView) rowView.findViewById(com.knowledgemap.R.id.title);
			holder.thumbnail = (ImageView) rowView.findViewById(R.id.indicator);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}

		MarketCategoryEntity entity = (MarketCategoryEntity) adapter
				.getItem(position);
		// The indent is (level - 2) * 20 pixels: level 2 gets 0, level 4 gets 40, and level 1 gets
		// -20.
		rowView.setPadding((entity.level - 2) * 20, 5, 5, 5);
		holder.title.setText(entity.getName());
		if (entity.isOpen)
			holder.thumbnail
					.setBackgroundResource(R.drawable.search_type_bg_v);
		else
			holder.thumbnail
					.setBackgroundResource(R.drawable.search_type_bg_h);

		if (!entity.isParent)
			holder.thumbnail.setVisibility(View.INVISIBLE);
		else
			holder.thumbnail.setVisibility(View.VISIBLE);

		// A new listener is created on each bind so that it captures this call's position.
		rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listItemClickListener != null)
					listItemClickListener.onClickListener(v, position);
			}
		});

		// The rowView null check always passes here, because the row was inflated or recycled
		// above.
		if (entity.level == 1 && flag.get() && !isPhone) {
			if (rowView != null) {
				callBack.callBack(rowView, entity, this);
			}
		}
		return rowView;
	}
	
	public void setListItemClickListener(OnListItemClickListener listItemClickListener) {
		this.listItemClickListener = listItemClickListener;
	}
}
