/*
 * Shows the phone update layout under a "电话" title, with no further behaviour in this class.
 */
package com.evdevex.richwillful.activity;

import android.os.Bundle;

import com.evdevex.richwillful.R;
import com.evdevex.richwillful.application.BaseActivity;

public class UpdateMobileActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_mobile);
		initTitleIcon("电话", 1, 0);
	}
}
