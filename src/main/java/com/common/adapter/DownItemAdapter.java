package com.common.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.base.view.BaseListAdapter;
import com.android.common.db.DefaultDownDBService;
import com.common.cache.UserCache;
import com.common.service.download.DownLoad;
import com.common.service.download.DownLoadInfo;
import com.norvenix.activity.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The logged-in user's downloads, one cell each: name, state and percent, plus a delete button
 * in edit mode. notifyDataSetChanged re-reads and re-sorts them.
 */
public class DownItemAdapter extends BaseListAdapter<DownLoadInfo> implements View.OnClickListener {

	/** State texts in the order of DownLoad's constants. */
	private static final String[] STATES = { "等待中", "下载中", "已暂停", "已完成", "下载失败" };

	private int sortId = R.id.radio_time;
	private boolean edit;

	public DownItemAdapter(Activity activity) {
		super(activity, new ArrayList<DownLoadInfo>());
	}

	/**
	 * Sorts by the checked radio: radio_name by name, else (radio_time) newest first.
	 */
	public void changeSort(int checkedRadioId) {
		sortId = checkedRadioId;
		notifyDataSetChanged();
	}

	public void setEdit(boolean edit) {
		this.edit = edit;
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		list = new ArrayList<DownLoadInfo>(DefaultDownDBService.getInstance(activity)
				.loadDownLoads(UserCache.userEntity.getUserName()));
		Collections.sort(list, new Comparator<DownLoadInfo>() {
			@Override
			public int compare(DownLoadInfo a, DownLoadInfo b) {
				if (sortId == R.id.radio_name) {
					return String.valueOf(a.fileName).compareTo(String.valueOf(b.fileName));
				}
				return b.times.compareTo(a.times);
			}
		});
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DownLoadInfo info = list.get(position);
		LinearLayout cell = new LinearLayout(activity);
		cell.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(activity);
		int status = info.status.get();
		String state = "";
		for (DownLoad d : DownLoad.values()) {
			if (d.getValue() == status) {
				state = STATES[d.ordinal()];
			}
		}
		long percent = info.fileSize > 0 ? info.downLoadSize.get() * 100 / info.fileSize : 0;
		text.setText(info.fileName + "\n" + state + " " + percent + "%");
		cell.addView(text);
		if (edit) {
			TextView delete = new TextView(activity);
			delete.setText("删除");
			delete.setTag(info);
			delete.setOnClickListener(this);
			cell.addView(delete);
		}
		return cell;
	}

	/**
	 * Delete: stops the download (a running one ends its parts) and forgets it.
	 */
	@Override
	public void onClick(View v) {
		DownLoadInfo info = (DownLoadInfo) v.getTag();
		info.status.set(DownLoad.PAUSE.getValue());
		DefaultDownDBService.getInstance(activity).deleteDownLoad(info);
		notifyDataSetChanged();
	}
}
