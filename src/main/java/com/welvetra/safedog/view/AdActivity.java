/*
 * Shows a cached advert bitmap with a four-second countdown, then moves on to the login screen or
 * the guide. Tapping the image opens the stored ad URL in any app that can view it. A push-click
 * target type from the launch extras is passed on to the next screen. If no bitmap is available,
 * the screen skips straight to the next one.
 */
package com.welvetra.safedog.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.commons.helper.APKHelper;
import com.base.commons.helper.SPrefHelper;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.conf.SDConfig;
import com.welvetra.safedog.common.view.BaseActivity;
import com.welvetra.safedog.domain.AdInfo;
import com.welvetra.safedog.view.other.LoginActivity;
import com.welvetra.safedog.view.other.GuideActivity;

import java.util.List;

public class AdActivity extends BaseActivity{

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ad);
        sPrefHelper = new SPrefHelper(this,"SPref_System");

    	Bundle bundle = this.getIntent().getExtras();
        if(bundle != null && bundle.containsKey("ClickPushTurnTo"))
        {
			// When the extra is absent, pushTurnTo stays 0, and goNext forwards 0 as is.
			pushTurnTo = bundle.getInt("ClickPushTurnTo",0);
        }
        
        adUrl = sPrefHelper.getString("AdUrl");
    }
    
    @Override
    protected void initViews() {
        adImage = (ImageView) findViewById(R.id.image_ad);
        countdownText = (TextView) findViewById(R.id.text_countdown);

		// The tap handler is attached only when a non-empty ad URL is stored.
		if(adUrl != null && !"".equals(adUrl))
		{
			adImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Uri uri = Uri.parse(adUrl);
					Intent intent = new Intent(Intent.ACTION_VIEW,uri);
					PackageManager manager = getPackageManager();
					
					List<ResolveInfo> resultIntentList = manager.queryIntentActivities(intent, 0);
					// Checking that at least one activity resolves the VIEW intent keeps
					// startActivity from throwing ActivityNotFoundException when none can open the
					// URL.
					if(resultIntentList.size() > 0){
						startActivity(intent);
					}
					
				}
			});
		}
		
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
    	Bitmap adBitmap = AdInfo.getAdBitmap();
    	if(adBitmap != null)
    	{
    		adImage.setImageBitmap(adBitmap);
            countDownTimer.start();
    	}
    	else
    	{
    		// 广告图片加载失败
	        sPrefHelper.remove("AdPicUrl");
    		// On this path the countdown is never started, so goNext runs at once.
    		goNext();
    	}
    }

    /**
     * Runs 4000 ms with a tick every 1000 ms. The displayed value is whole seconds by integer
     * division: for example, 2500 ms remaining shows "2".
     */
    private CountDownTimer countDownTimer = new CountDownTimer(4000, 1000) {

        public void onTick(long millisUntilFinished) {
            countdownText.setText(String.valueOf(millisUntilFinished / 1000));
        }

        public void onFinish() {
            goNext();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending onFinish from calling goNext after the screen is gone.
        countDownTimer.cancel();
    }

    private int pushTurnTo;
    ImageView adImage;
    TextView countdownText;
    SPrefHelper sPrefHelper;
    String adUrl;
    final void goNext() {
    	
        Intent nextIntent;
        // The guide flag is keyed by version code, so version 12 reads "HasGuide12" and a flag
        // stored for one version does not carry over to the next.
        if(sPrefHelper.getBoolean("HasGuide"+APKHelper.getVersionCode(this.getBaseContext())))
        	nextIntent = new Intent(AdActivity.this, LoginActivity.class);
        else
        	nextIntent = new Intent(AdActivity.this, GuideActivity.class);
        // shouldShowTip is true exactly when the guide screen is chosen.
        SDConfig.shouldShowTip = !sPrefHelper.getBoolean("HasGuide"+APKHelper.getVersionCode(this.getBaseContext()));
		nextIntent.putExtra("ClickPushTurnTo", pushTurnTo);
        startActivity(nextIntent);
        finish();
    }
}
