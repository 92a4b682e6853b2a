/*
 * Lets the user switch the three alert levels on and off and pick the push interval.
 * GetAlertPushSettingsTask fills settings and the views after initViews. After that, clicks change
 * the AlertSettings object in memory only. onDestroy hands it to SaveAlertPushSettingsTask, so
 * changes are saved only when the screen goes away. The interval is picked from a drop-down popup
 * under the anchor, and the popup's two items share this activity's click handler.
 */
package com.welvetra.safedog.view.alert;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.base.commons.helper.SPrefHelper;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.view.BaseActivity;
import com.welvetra.safedog.domain.alert.AlertSettings;

public class AlertPushSettingsActivity extends BaseActivity implements OnClickListener{
	
	TextView seriousView, urgentView, commonView;
	TextView intervalView;
	ImageView arrowView;
	private FrameLayout intervalAnchor;
	private PopupWindow popupWindow;
	
	/**
	 * Null until the load task finishes; onDestroy saves only when it has been set.
	 */
	AlertSettings settings;
	/**
	 * 0 stands for the one-hour choice and 1 for the five-minute one, as written by onClick and
	 * read by GetAlertPushSettingsTask.
	 */
	int pushInterval = 0;
	
	/**
	 * The "SPref_User" preferences, from which the load task reads the user name.
	 */
	SPrefHelper prefHelper = null;
	
	@Override
	protected boolean isFlingRight4Back() {
		return true;
	}
	@Override
	protected void onBaseCreate(Bundle arg0) {
		setContentView(R.layout.activity_alert_push_settings);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_base_bg));
		prefHelper = new SPrefHelper(this,"SPref_User");
	}
	@Override
	protected void initViews() {
		seriousView = (TextView)findViewById(R.id.txt_level_serious);
		urgentView = (TextView)findViewById(R.id.txt_level_urgent);
		commonView = (TextView)findViewById(R.id.txt_level_common);
		intervalView = (TextView)findViewById(R.id.txt_push_interval);
		arrowView = (ImageView)findViewById(R.id.img_arrow);
		intervalAnchor = (FrameLayout)findViewById(R.id.interval_anchor);
		// Placeholder text until the loaded interval replaces it.
		intervalView.setText("1"+getString(R.string.hour));
		intervalAnchor.setOnClickListener(this);
		seriousView.setOnClickListener(this);
		urgentView.setOnClickListener(this);
		commonView.setOnClickListener(this);
		
		loadSettings();
	}

	/**
	 * Built on the first anchor click and reused after that, with its width matching the anchor.
	 * The dismiss listener restores the down arrow however the popup closes.
	 */
	private void showIntervalPopup(){
		View popupView = View.inflate(this, R.layout.popup_push_interval, null);
		TextView oneView = (TextView)popupView.findViewById(R.id.txt_interval_one);
		TextView five = (TextView)popupView.findViewById(R.id.txt_interval_five);
		popupWindow = new PopupWindow(popupView, intervalAnchor.getWidth(), LayoutParams.WRAP_CONTENT, false);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_popup_interval));
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				arrowView.setImageResource(R.drawable.arrows_down);
			}
		});
		oneView.setText("1 "+getResources().getString(R.string.hour));
		oneView.setOnClickListener(this);
		five.setText("5 "+getResources().getString(R.string.minutes));
		five.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_level_serious:
			// Each level flips between 0 and 1; any nonzero value counts as on and becomes 0.
			settings.setLevelSerious(settings.getLevelSerious() != 0 ? 0 : 1);
			setLevelStyle((TextView)v, settings.getLevelSerious());
			break;
		case R.id.txt_level_urgent:
			settings.setLevelUrgent(settings.getLevelUrgent() != 0 ? 0 : 1);
			setLevelStyle((TextView)v, settings.getLevelUrgent());
			break;
		case R.id.txt_level_common:
			settings.setLevelCommon(settings.getLevelCommon() != 0 ? 0 : 1);
			setLevelStyle((TextView)v, settings.getLevelCommon());
			break;
		case R.id.interval_anchor:
			// A second tap on the anchor closes the open popup instead of reopening it.
			if(popupWindow==null)showIntervalPopup();
			if(popupWindow.isShowing()){
				popupWindow.dismiss();
				return;
			}
			popupWindow.showAsDropDown(intervalAnchor);
			arrowView.setImageResource(R.drawable.arrows_up);
			break;
		case R.id.txt_interval_one:
			if(popupWindow!=null)popupWindow.dismiss();
			// Picking an item dismisses the popup, shows the item's own text and stores its code
			// in settings.
			pushInterval = 0;
			intervalView.setText(((TextView)v).getText());
			settings.setPushInterval(pushInterval);
			break;
		case R.id.txt_interval_five:
			if(popupWindow!=null)popupWindow.dismiss();
			pushInterval = 1;
			intervalView.setText(((TextView)v).getText());
			settings.setPushInterval(pushInterval);
			break;
		}
		
	}
	
	final void setLevelStyle(TextView textView, int level) {
		// Only exactly 1 gets the "on" background; 0 or any other value shows "off".
		if(1==level){
			textView.setBackgroundResource(R.drawable.btn_level_on);
		}else {
			textView.setBackgroundResource(R.drawable.btn_level_off);
		}
	}
	
	private void loadSettings() {
		new GetAlertPushSettingsTask(this, this, true).executeParallelly(new Void[0]);
	}

	private void saveSettings() {
		new SaveAlertPushSettingsTask(this, this, false).executeParallelly(new Void[0]);
	}
	
	@Override
	protected void onDestroy() {
		if(settings!=null)saveSettings();
		// A popup still showing goes with the screen.
		if(popupWindow!=null)popupWindow.dismiss();
		super.onDestroy();
	}

}
