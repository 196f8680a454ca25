package com.common.uiservice.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The indeterminate "loading" dialog that BaseActivity shows between messages 3000 and 4000.
 */
public class WaittingDialog extends ProgressDialog {

	public WaittingDialog(Context context) {
		super(context);
		setIndeterminate(true);
		setMessage("正在加载...");
	}
}
