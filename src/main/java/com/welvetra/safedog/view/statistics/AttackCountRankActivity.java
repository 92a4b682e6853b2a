/*
 * Shows up to seven ranked attack-source rows from the StatisticsAnalysisInfo in the launching
 * Intent, and opens a zoomed detail panel when a row is tapped. initViews binds the seven IP,
 * local-IP and count text views and their rows, then either fills them through
 * showTopAttackServers or reveals the empty view. onWindowFocusChanged attaches this activity as
 * each row's touch listener and measures the screen. onTouch needs those measurements for its
 * animation pivot, copies the tapped row's text into the panel through showServerDetail, and gives
 * the panel a click listener that zooms it back out. The panel's tag carries the tapped row from
 * the open step to the close step.
 */
package com.welvetra.safedog.view.statistics;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.view.BaseActivity;
import com.welvetra.safedog.domain.server.StatisticsAnalysisInfo;

/**
 * Serves as the touch listener for all seven rows, so onTouch tells the rows apart only by the id
 * of the view it receives.
 */
public class AttackCountRankActivity extends BaseActivity implements OnTouchListener{
	
	private TextView topCountText1;
	private TextView topCountText2;
	private TextView topCountText3;
	private TextView topCountText4;
	private TextView topCountText5;
	private TextView topCountText6;
	private TextView topCountText7;
	private LinearLayout rankRow1;
	private LinearLayout rankRow2;
	private LinearLayout rankRow3;
	private LinearLayout rankRow4;
	private LinearLayout rankRow5;
	private LinearLayout rankRow6;
	private LinearLayout rankRow7;
	/**
	 * Made visible only when the Intent brings no info or an empty server list.
	 */
	private View noDataView;
	/**
	 * Its tag holds the row view that opened it, so the zoom-out callback can reach that row
	 * again.
	 */
	View detailPanel;
	View highlightView;
	private TextView detailCountText;
	private TextView detailIpText;
	private TextView detailLocalIpText;
	private ScaleAnimation zoomInAnimation;
	ScaleAnimation zoomOutAnimation;
	/**
	 * Both sizes are set only once the window has focus. Before that they stay 0, and the pivot
	 * division in onTouch depends on them.
	 */
	private int screenWidth;
	private int screenHeight;
	/**
	 * Fractions of the screen size, written on each tap and read again when the panel closes, so
	 * it shrinks toward the point where it grew from.
	 */
	float pivotX;
	float pivotY;
	
	private TextView topIpText1;
	private TextView topIpText2;
	private TextView topIpText3;
	private TextView topIpText4;
	private TextView topIpText5;
	private TextView topIpText6;
	private TextView topIpText7;
	private TextView topLocalIpText1;
	private TextView topLocalIpText2;
	private TextView topLocalIpText3;
	private TextView topLocalIpText4;
	private TextView topLocalIpText5;
	private TextView topLocalIpText6;
	private TextView topLocalIpText7;
	private StatisticsAnalysisInfo analysisInfo;
	
	@Override
	protected boolean isFlingRight4Back() {
		return true;
	}

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_attack_count_rank);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_uc));
	}

	@Override
	protected void initViews() {
		topIpText1 = (TextView)findViewById(R.id.attack_frequency_ip_1);
		topIpText2 = (TextView)findViewById(R.id.attack_frequency_ip_2);
		topIpText3 = (TextView)findViewById(R.id.attack_frequency_ip_3);
		topIpText4 = (TextView)findViewById(R.id.attack_frequency_ip_4);
		topIpText5 = (TextView)findViewById(R.id.attack_frequency_ip_5);
		topIpText6 = (TextView)findViewById(R.id.attack_frequency_ip_6);
		topIpText7 = (TextView)findViewById(R.id.attack_frequency_ip_7);
		
		topLocalIpText1 = (TextView)findViewById(R.id.attack_frequency_local_ip_1);
		topLocalIpText2 = (TextView)findViewById(R.id.attack_frequency_local_ip_2);
		topLocalIpText3 = (TextView)findViewById(R.id.attack_frequency_local_ip_3);
		topLocalIpText4 = (TextView)findViewById(R.id.attack_frequency_local_ip_4);
		topLocalIpText5 = (TextView)findViewById(R.id.attack_frequency_local_ip_5);
		topLocalIpText6 = (TextView)findViewById(R.id.attack_frequency_local_ip_6);
		topLocalIpText7 = (TextView)findViewById(R.id.attack_frequency_local_ip_7);
		
		topCountText1 = (TextView)findViewById(R.id.attack_frequency_count_text_1);
		topCountText2 = (TextView)findViewById(R.id.attack_frequency_count_text_2);
		topCountText3 = (TextView)findViewById(R.id.attack_frequency_count_text_3);
		topCountText4 = (TextView)findViewById(R.id.attack_frequency_count_text_4);
		topCountText5 = (TextView)findViewById(R.id.attack_frequency_count_text_5);
		topCountText6 = (TextView)findViewById(R.id.attack_frequency_count_text_6);
		topCountText7 = (TextView)findViewById(R.id.attack_frequency_count_text_7);
		
		rankRow1 = (LinearLayout)findViewById(R.id.row_1);
		rankRow2 = (LinearLayout)findViewById(R.id.row_2);
		rankRow3 = (LinearLayout)findViewById(R.id.row_3);
		rankRow4 = (LinearLayout)findViewById(R.id.row_4);
		rankRow5 = (LinearLayout)findViewById(R.id.row_5);
		rankRow6 = (LinearLayout)findViewById(R.id.row_6);
		rankRow7 = (LinearLayout)findViewById(R.id.row_7);
		noDataView = findViewById(R.id.attack_frequency_empty);
		
		detailPanel = findViewById(R.id.attack_frequency_panel);
		highlightView = findViewById(R.id.attack_frequency_detail_hightlight);
		detailCountText = (TextView)findViewById(R.id.attack_frequency_detail_count);
		detailIpText = (TextView)findViewById(R.id.attack_frequency_detail_ip);
		detailLocalIpText = (TextView)findViewById(R.id.attack_frequency_detail_local_ip);
		
		// The key must match the one StatisticAnalysisActivity.onClick uses. The value is null if
		// that screen had not finished loading, and then the empty view is shown.
		analysisInfo = (StatisticsAnalysisInfo)getIntent().getSerializableExtra("StatisticAnalysisInfo");
		if((analysisInfo != null)&&(analysisInfo.getTopAttackServer() != null)
				&&(analysisInfo.getTopAttackServer().size() > 0)){
			showTopAttackServers();
		}else{
			noDataView.setVisibility(View.VISIBLE);
		}
	}

	private void showTopAttackServers(){
		int count;
		// Clamps the rows to fill at seven. For example, 10 servers fill rows 1–7, while 3 servers
		// fill rows 1–3 and leave rows 4–7 at their layout visibility.
		if(analysisInfo.getTopAttackServer().size() > 7){
			count = 7;
		}else{
			count = analysisInfo.getTopAttackServer().size();
		}
		
		// Index i in each array belongs to rank i+1, so the list order from the server decides the
		// ranking.
		TextView ips[] = {topIpText1,topIpText2,topIpText3,topIpText4,
				topIpText5,topIpText6,topIpText7};
		TextView localIps[] = {topLocalIpText1,topLocalIpText2,topLocalIpText3,topLocalIpText4,
				topLocalIpText5,topLocalIpText6,topLocalIpText7};
		TextView counts[] = {topCountText1,topCountText2,topCountText3,topCountText4,
				topCountText5,topCountText6,topCountText7};
		LinearLayout rows[] = {rankRow1,rankRow2,rankRow3,rankRow4,rankRow5,rankRow6,rankRow7};
		
		for(int i = 0;i<count;i++){
			ips[i].setText(analysisInfo.getTopAttackServer().get(i).getServerIp());
			// The brackets become part of the row text, and showServerDetail later copies them
			// into the panel.
			localIps[i].setText("["+analysisInfo.getTopAttackServer().get(i).getServerLocalIp()+"]");
			counts[i].setText(String.valueOf(analysisInfo.getTopAttackServer().get(i).getCount()));
			rows[i].setVisibility(View.VISIBLE);
		}
		
		// With a single row, its margins are cleared. The cast assumes rankRow1 sits directly
		// inside a FrameLayout.
		if(1 ==  count){
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)rankRow1.getLayoutParams();
			params.setMargins(0, 0, 0, 0);
			rankRow1.setLayoutParams(params);
		}
		
		findViewById(R.id.attack_frequency_panel_parent).setVisibility(View.VISIBLE); 
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// This runs on every focus gain. The screen height is read fresh from DisplayMetrics each
		// time before the bar heights are added, so the additions do not pile up.
		if(hasFocus){
			rankRow1.setOnTouchListener(this);
			rankRow2.setOnTouchListener(this);
			rankRow3.setOnTouchListener(this);
			rankRow4.setOnTouchListener(this);
			rankRow5.setOnTouchListener(this);
			rankRow6.setOnTouchListener(this);
			rankRow7.setOnTouchListener(this);
			
			DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
            
            // The height used for the animation pivot also counts the status bar and a 50dp action bar
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int statusBarHeight = rect.top;
            // Converted to pixels by display density. At density 3.0, 50dp becomes 150px.
            int actionBarHeightDp = 50;
            int actionBarHeight = (int)TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 
            		actionBarHeightDp, getResources().getDisplayMetrics());
            // For example, a heightPixels of 1776, a status bar of 72 and an action bar of 150
            // give 1998.
            screenHeight = statusBarHeight+screenHeight+actionBarHeight; 
		}
	}

	/**
	 * Maps a row id to its rank icon. Any other id returns null, and highlightView then has its
	 * background cleared.
	 */
	private Drawable getRankIconDrawable(int viewId){
		Drawable param = null;
		switch(viewId){
		case R.id.row_1:
			param = getResources().getDrawable(R.drawable.icon_number1);
			break;
		case R.id.row_2:
			param = getResources().getDrawable(R.drawable.icon_number2);
			break;
		case R.id.row_3:
			param = getResources().getDrawable(R.drawable.icon_number3);
			break;
		case R.id.row_4:
			param = getResources().getDrawable(R.drawable.icon_number4);
			break;
		case R.id.row_5:
			param = getResources().getDrawable(R.drawable.icon_number5);
			break;
		case R.id.row_6:
			param = getResources().getDrawable(R.drawable.icon_number6);
			break;
		case R.id.row_7:
			param = getResources().getDrawable(R.drawable.icon_number7);
			break;
		default:
			break;
		}
		
		return param;
	}
	
	/**
	 * Copies whatever the chosen row currently shows, so the panel always matches the row. An
	 * unknown id leaves the panel text from the previous tap in place.
	 */
	private void showServerDetail(int viewId){
		TextView targetCountText = null;
		TextView targetIpText = null;
		TextView targetLocalIpText = null;
		
		switch(viewId){
		case R.id.row_1:
			targetCountText = topCountText1;
			targetIpText = topIpText1;
			targetLocalIpText = topLocalIpText1;
			break;
		case R.id.row_2:
			targetCountText = topCountText2;
			targetIpText = topIpText2;
			targetLocalIpText = topLocalIpText2;
			break;
		case R.id.row_3:
			targetCountText = topCountText3;
			targetIpText = topIpText3;
			targetLocalIpText = topLocalIpText3;
			break;
		case R.id.row_4:
			targetCountText = topCountText4;
			targetIpText = topIpText4;
			targetLocalIpText = topLocalIpText4;
			break;
		case R.id.row_5:
			targetCountText = topCountText5;
			targetIpText = topIpText5;
			targetLocalIpText = topLocalIpText5;
			break;
		case R.id.row_6:
			targetCountText = topCountText6;
			targetIpText = topIpText6;
			targetLocalIpText = topLocalIpText6;
			break;
		case R.id.row_7:
			targetCountText = topCountText7;
			targetIpText = topIpText7;
			targetLocalIpText = topLocalIpText7;
			break;
		default:
			break;
		}
		
		if(targetCountText != null){
			detailCountText.setText(targetCountText.getText().toString().trim());
		}
		
		if(targetIpText != null){
			detailIpText.setText(targetIpText.getText().toString().trim());
		}
		
		if(targetLocalIpText != null){
			detailLocalIpText.setText(targetLocalIpText.getText().toString().trim());
		}
	}
	
	/**
	 * Set on ACTION_DOWN and compared on ACTION_UP to tell a tap from a drag.
	 */
	private float downX;
	private float downY;
	@Override
	public boolean onTouch(final View v, MotionEvent event) {
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			float upx = event.getX();
			float upy = event.getY();
			// A release counts as a tap only if it lands less than 20px from the press on both
			// axes. For example, a move of 19px opens the panel and a move of 20px does not.
			if((Math.abs(upx-downX) < 20)&&(Math.abs(upy-downY) < 20)){
				showServerDetail(v.getId());
				
				// The raw screen position divided by screen size is used as a fraction of the
				// panel's own size. For example, rawX 540 on a 1080px-wide screen gives a pivot of
				// 0.5.
				pivotX = event.getRawX()/screenWidth;
				pivotY = event.getRawY()/screenHeight;
				zoomInAnimation = null;
				// Grows the panel from nothing to full size over 300 ms, both axes at once.
				zoomInAnimation = new ScaleAnimation(0, 1, 0, 1, 
						Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
				zoomInAnimation.setDuration(300);
				// Marks the tapped row as selected, and shows that row's rank icon in the
				// highlight view.
				v.setBackground(getResources().getDrawable(R.drawable.attack_distribution_big_dot_selected));
				highlightView.setBackground(getRankIconDrawable(v.getId()));
				detailPanel.setVisibility(View.VISIBLE);
				detailPanel.startAnimation(zoomInAnimation);
				// Stores the tapped row for the close handler. Each new tap replaces it.
				detailPanel.setTag(v);
				
				// A new listener is set on each tap. It reads pivotX and pivotY when clicked, so
				// the close animation uses the most recent tap's pivot.
				detailPanel.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View dpv) {
						zoomOutAnimation = null;
						zoomOutAnimation = new ScaleAnimation(1, 0, 1, 0, 
								Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
						zoomOutAnimation.setDuration(300);
						zoomOutAnimation.setAnimationListener(new AnimationListener(){

							@Override
							public void onAnimationStart(Animation arg0) {
								
							}

							// After shrinking, the row that opened the panel takes the highlight
							// view's background, which is the rank icon set on open.
							@Override
							public void onAnimationEnd(Animation arg0) {
								((View)detailPanel.getTag()).setBackground(highlightView.getBackground());
							}

							@Override
							public void onAnimationRepeat(Animation arg0) {
								
							}
							
						});
						// The panel is hidden first and the shrink animation is started
						// afterwards.
						detailPanel.setVisibility(View.GONE);
						detailPanel.startAnimation(zoomOutAnimation);						
					}
					
				});
			}
			break;
		default:
			break;
		}
		
		// Every event is consumed, including ACTION_DOWN, so the row keeps receiving the gesture
		// through to ACTION_UP.
		return true;
	}
}
