/*
 * Shows the text from the intent's message extra under a fixed title, with every title-bar button
 * hidden. A single button opens MainActivity and then finishes this screen through the shared
 * finish path.
 */
package com.brilezo;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.brilezo.common.Tools;

public class JPushEnterActivity extends BaseActivity implements OnClickListener {
	
	private TextView tvMessage;
	private Button btnEntryMain;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_activity);
		initTitle("消息推送", false);
		buttonLeft.setVisibility(View.GONE);
		buttonRight.setVisibility(View.GONE);
		topLeft.setVisibility(View.GONE);
		tvMessage = (TextView) findViewById(R.id.message);
		// The prefix is two full-width spaces that indent the first line.
		tvMessage.setText("　　" + getIntent().getStringExtra("message"));
		btnEntryMain = (Button) findViewById(R.id.entryMenu1);
		btnEntryMain.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.entryMenu1: Tools.startActivity(this, MainActivity.class); finishActivity(); break;
		}
	}
}
