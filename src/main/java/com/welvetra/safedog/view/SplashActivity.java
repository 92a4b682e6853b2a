/*
 * Shows the splash image fading from half to full opacity over two seconds. When the animation
 * ends, it opens either the guide or the login screen and finishes itself. initAnim uses
 * mIvSplash, so initViews must run before onAfterCreate.
 */
package com.welvetra.safedog.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.base.commons.helper.APKHelper;
import com.base.commons.helper.SPrefHelper;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.view.BaseActivity;
import com.welvetra.safedog.view.other.GuideActivity;
import com.welvetra.safedog.view.other.LoginActivity;

public class SplashActivity extends BaseActivity implements Animation.AnimationListener {

	private ImageView mIvSplash;
	private SPrefHelper mSPrefHelper;
	
	@Override
	protected void onBeforeCreate(Bundle savedInstanceState) {
		// When the activity was brought to the front of an existing task rather than started
		// fresh, it finishes instead of replaying the splash.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
		}
	}
	
	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.splash_activity);
		// The guide flag read in onAnimationEnd lives in the SPref_System preferences file.
		mSPrefHelper = new SPrefHelper(this,"SPref_System");
	}
	
	@Override
	protected void initViews() {
		mIvSplash = (ImageView) findViewById(R.id.iv_splash);
	}
	
	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);
		initAnim();
	}
	
	/**
	 * Set splash with alpha animation
	 */
	private void initAnim(){
		AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
		anim.setDuration(2000);
		anim.setRepeatMode(AlphaAnimation.REVERSE);
		anim.setAnimationListener(this);
		mIvSplash.setAnimation(anim);
		anim.start();
	}

	@Override
	public void onAnimationStart(Animation animation) {}

	/**
	 * Go to the guide if it has not been shown for this version, else to login.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		Intent intent;
		// The key joins HasGuide with the version code, so version 12 reads HasGuide12. A new
		// version code therefore finds no flag set and shows the guide again.
		if(mSPrefHelper.getBoolean("HasGuide" + APKHelper.getVersionCode(getBaseContext()))){
			intent = new Intent(this,LoginActivity.class);
		}else{
			intent = new Intent(this,GuideActivity.class);
		}
			startActivity(intent);
			finish();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}
}
