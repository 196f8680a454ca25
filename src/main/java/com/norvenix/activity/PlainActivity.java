package com.norvenix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * A screen whose own content is not part of this app: it opens and shows only its "title"
 * extra, or else its label.
 */
public abstract class PlainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		String title = getIntent().getStringExtra("title");
		text.setText(title != null ? title : getTitle());
		setContentView(text);
	}
}
