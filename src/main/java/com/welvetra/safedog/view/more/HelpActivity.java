/*
 * Shows the help page bundled in the app's assets in a WebView. An action-bar item opens the web
 * version of the help through an ACTION_VIEW intent.
 */
package com.welvetra.safedog.view.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.view.BaseActivity;

/**
 * 帮助界面
 */
public class HelpActivity extends BaseActivity {
	private WebView mWvLegal;
	/**
	 * A file URL into the APK's assets folder, so the page is shown without a network connection.
	 */
	private static final String LEGAL_URL = "file:///android_asset/help.html";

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
		// The scroll bar is hidden, and zoom works by gesture without on-screen zoom buttons.
		mWvLegal.setVerticalScrollBarEnabled(false);
		mWvLegal.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		mWvLegal.getSettings().setSupportZoom(true);
		mWvLegal.getSettings().setBuiltInZoomControls(false);
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		mWvLegal.loadUrl(LEGAL_URL);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item is shown in the action bar when there is room, otherwise in the overflow menu;
		// its click is handled in the listener itself.
		menu.add(R.string.action_help)
				.setIcon(R.drawable.ic_menu_help)
				.setOnMenuItemClickListener(
						new MenuItem.OnMenuItemClickListener() {
							@Override
							public boolean onMenuItemClick(MenuItem item) {
								go2WebHelp();
								return true;
							}
						})
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 前往网页版帮助文档
	 */
	private void go2WebHelp() {
		// The page opens in whichever app handles ACTION_VIEW for web URLs, not inside this
		// WebView.
		Intent intent = new Intent("android.intent.action.VIEW",
				Uri.parse("http://docs.example/help.html"));
		startActivity(intent);
	}
}
