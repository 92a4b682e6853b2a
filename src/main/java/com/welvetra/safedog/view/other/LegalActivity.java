/*
 * Shows the legal text from a bundled asset HTML page in a WebView, with the vertical scrollbar
 * off and zoom supported but without the built-in zoom controls. onAfterCreate loads the page and
 * relies on initViews having already assigned the WebView.
 */
package com.welvetra.safedog.view.other;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.welvetra.safedog.R;
import com.welvetra.safedog.common.view.BaseActivity;

public class LegalActivity extends BaseActivity {
	private static final String LEGAL_URL = "file:///android_asset/legal.html";

	private WebView mWvLegal;

	@Override
	protected boolean isFlingRight4Back() {
		return true;
	}

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.legal_activity);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void initViews() {
		mWvLegal = (WebView) findViewById(R.id.wv_legal);
		// 关闭垂直滚动条
		mWvLegal.setVerticalScrollBarEnabled(false);
		// 滚动条叠加在内容区域内
		mWvLegal.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWvLegal.getSettings().setSupportZoom(true);
		mWvLegal.getSettings().setBuiltInZoomControls(false);// 不使用内置缩放控件
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		mWvLegal.loadUrl(LEGAL_URL);
	}
}
