/*
 * Builds and shows an AlertDialog whose content is an inflated layout holding a ListView, a noData
 * text view and optional clickable text views that share one listener. setAdapter must run before
 * createDialog, because createDialog hands the stored adapter to the list. refresh relies on
 * setAdapter, and close relies on createDialog.
 */
package com.common.uiservice.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norvenix.activity.R;

/**
 * 创建ListView的Dialog
 */
public class ListDialog {
    private AlertDialog dialog;
    private View.OnClickListener viewClickListener;
    private int dialogLayout;
    private int[] buttonIds;
    private int listViewId;
    private ListView listView;
    private Activity activity;
    private BaseAdapter adapter;
    public TextView noData;

    public ListDialog(View.OnClickListener viewClickListener,
                      int dialogLayout, int[] buttonIds, int listViewId,
                      Activity activity) {
        this.viewClickListener = viewClickListener;
        this.dialogLayout = dialogLayout;
        this.buttonIds = buttonIds;
        this.listViewId = listViewId;
        this.activity = activity;
    }

    public void createDialog() {
        dialog = new AlertDialog.Builder(activity).create();
        // The dialog is shown before its content view is set, because AlertDialog installs its own
        // layout when first shown and would replace an earlier content view.
        dialog.show();
        LayoutInflater factory = LayoutInflater.from(activity);
        View view = factory.inflate(dialogLayout, null);
        dialog.setContentView(view);
        // noData is null when the layout has no view with R.id.noData.
        noData = (TextView)view.findViewById(R.id.noData);
        if (buttonIds != null) {
            for (int i = 0; i < buttonIds.length; i++) {
                TextView tv = (TextView) view.findViewById(buttonIds[i]);
                // IDs that are not found in the layout are skipped, so buttonIds may list views
                // that some layouts lack.
                if (tv != null) {
                    tv.setOnClickListener(viewClickListener);
                }
            }
        }
        listView = (ListView) view.findViewById(listViewId);
        // If setAdapter was not called first, the list is given a null adapter and shows nothing.
        listView.setAdapter(adapter);
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public void close() {
        // Dismisses only a visible dialog, so repeated close calls do nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public ListView getListView() {
        return listView;
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
    }
}
