/*
 * Shows a web page: the link and title of a Guide passed as the "guide" extra, or, when that extra
 * is absent, the fixed uurl.xieyi page under the disclaimer-agreement title.
 */
package com.evdevex.richwillful.activity;

import com.evdevex.richwillful.application.uurl;
import android.os.Bundle;
import android.webkit.WebView;

import com.evdevex.richwillful.R;
import com.evdevex.richwillful.application.BaseActivity;
import com.evdevex.richwillful.entity.Guide;

/**
 * 新手指南详情
 */
public class GuideDetailsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_details);
		WebView webview = (WebView) findViewById(R.id.webview);
		Guide guide = (Guide) getIntent().getSerializableExtra("guide");
		if (guide!=null) {
			initTitleIcon(guide.getName(), 1, 0);
			webview.loadUrl(guide.getLink());
			
		}else {
			initTitleIcon("免责协议", 1, 0);
			webview.loadUrl(uurl.xieyi);
		}
		

	}

}
