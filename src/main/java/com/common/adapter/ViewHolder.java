/*
 * Caches the child views of one list row so publishers look them up once per inflated row. A field
 * stays null when the row layout lacks that view, and ResourceDataPublisher checks for null before
 * using each one.
 */
package com.common.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder
	{
		
		/** 编号 */
		public TextView number;
		/** 题目 */
		public TextView title;
		
		/** 阅读或播放 */
		public TextView read;
		/** 前缀 */
		public TextView prefix;
		/** 缩略图 */
		public ImageView thumbnail;

		/** 作者 */
		public TextView author;

		/** 类型 */
		public TextView type;

		/** 上架时间 */
		public TextView createTime;

		/** 状态 */
		public TextView status;

		/** 进度  */
		public TextView schedule;

		/** 相关度 */
		public TextView relatePercent;

		/** 出品人 */
		public TextView publisher;

		public TextView other;
		public TextView other2;

		/**
		 * Checked by RecentlyDataPublisher to decide whether the lookups were already done; it
		 * starts false.
		 */
		public boolean isFoundViewById;

	}
