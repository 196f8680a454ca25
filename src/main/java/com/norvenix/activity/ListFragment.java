package com.norvenix.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.common.adapter.Adapter;

/**
 * A page showing one list or grid. Arguments: "layoutId" (the page layout), "contentViewId"
 * (its ListView or GridView), optional "buttonIds" (views given the click listener) and
 * "buttonTexts" (labels of the first buttons, as many as there are texts).
 */
public class ListFragment extends Fragment {

	private Adapter adapter;
	private View.OnClickListener clickListener;
	private AbsListView contentView;

	/**
	 * Kept until the page's view is created.
	 */
	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		View root = inflater.inflate(args.getInt("layoutId"), container, false);
		contentView = (AbsListView) root.findViewById(args.getInt("contentViewId"));
		contentView.setAdapter(adapter);
		int[] buttonIds = args.getIntArray("buttonIds");
		String[] buttonTexts = args.getStringArray("buttonTexts");
		if (buttonIds != null) {
			for (int i = 0; i < buttonIds.length; i++) {
				View button = root.findViewById(buttonIds[i]);
				if (button == null) {
					continue;
				}
				button.setOnClickListener(clickListener);
				if (buttonTexts != null && i < buttonTexts.length) {
					((TextView) button).setText(buttonTexts[i]);
				}
			}
		}
		return root;
	}

	/**
	 * A view of this page, or null while the pager has not yet created the page's view.
	 */
	public View getViewById(int id) {
		View root = getView();
		return root == null ? null : root.findViewById(id);
	}

	public AbsListView getContentView() {
		return contentView;
	}
}
