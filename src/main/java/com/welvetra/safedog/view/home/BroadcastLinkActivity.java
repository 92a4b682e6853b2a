/*
 * Shows a web page whose address arrives in the launching intent under the key "BroadcastLink",
 * with a progress bar over it. initViews sets up the WebView and its two callbacks before
 * onAfterCreate loads the address. Load progress goes from the chrome client through mHandler to
 * the bar. Back steps through the page history before the screen closes.
 */
package com.welvetra.safedog.view.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.actionbarsherlock.view.MenuItem;
import com.base.commons.helper.ToastHelper;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.view.BaseActivity;

/**
 * 新闻内容Activity
 */
public class BroadcastLinkActivity extends BaseActivity{

	/**
	 * Filled by load progress; hidden once loading reaches 100.
	 */
	private ProgressBar mProgressBar;
	private WebView mWvBroadcast;

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.boradcast_link_activity);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void initViews() {		
		mProgressBar = (ProgressBar) findViewById(R.id.pb_broadcast);
		// mWvBroadcast must be set here before onAfterCreate calls loadUrl on it.
		mWvBroadcast = (WebView) findViewById(R.id.wv_broadcast);
		mWvBroadcast.setVerticalScrollBarEnabled(false);
		mWvBroadcast.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings webSettings = mWvBroadcast.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);	// 设置支持Javascript
		webSettings.setSupportZoom(true);		// 设置可以支持缩放  
		webSettings.setBuiltInZoomControls(false);// 不显示缩放工具
		
		// 加载进度侦视器
		mWvBroadcast.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// Progress travels as the message's what field, 0 to 100, and mHandler reads it
				// back.
				mHandler.sendEmptyMessage(progress);
			}
		});
		// 错误监控
		mWvBroadcast.setWebViewClient(new WebViewClient(){
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Any page error shows the same load-failed toast; the page itself stays as the
				// WebView leaves it.
				ToastHelper.toast(getBaseContext(), R.string.tip_load_failed);
			}
		});
		mWvBroadcast.requestFocus();
	}
	
	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		String strLink = getIntent().getStringExtra("BroadcastLink");
		mWvBroadcast.loadUrl(strLink);
	}
	
	@Override
	public void onBackPressed() {
		// Pages opened from links inside the WebView are undone one at a time; the screen closes
		// only when no history is left.
		if(mWvBroadcast.canGoBack())
			mWvBroadcast.goBack();
		else
			finish();
	}
	
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		boolean isProcessed = true;
		switch (menuItem.getItemId()) {
		// The up arrow closes the screen at once, skipping the page history that Back walks
		// through.
		case android.R.id.home:
			finish();
			break;
		default:
			isProcessed = super.onOptionsItemSelected(menuItem);
			break;
		}
		return isProcessed;
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			int progress = msg.what;
			mProgressBar.setProgress(progress);
			// For example, 40 shows the bar at 40; 100 hides it, and a later lower value shows it
			// again.
			mProgressBar.setVisibility(progress == 100 ? View.GONE:View.VISIBLE);
		}
	};
	
}
