/*
 * Lists the time nodes of an AttackTrack passed in the intent under "AttackTrack". initViews sets
 * up the list and calls populateList, which first drops nodes with no positive alarm time or with
 * empty content. The node list is then handed to AttackTrackListAdapter. Tapping any row opens
 * AlertCenterActivity.
 */
package com.welvetra.safedog.view.security;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.view.BaseActivity;
import com.welvetra.safedog.domain.security.AttackTrack;
import com.welvetra.safedog.domain.security.AttackTrack.TimeNode;
import com.welvetra.safedog.view.alert.AlertCenterActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 攻击追踪
 * 
 */
public class AttackTrackActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private ListView listView;
	private AttackTrack track;

	@Override
	protected boolean isFlingRight4Back() {
		return true;
	}

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_attacktrack);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.top_bar_darkgray_bg));
	}

	@Override
	protected void initViews() {
		listView = (ListView) findViewById(R.id.lv_attacktrack);
		listView.setItemsCanFocus(false);
		listView.setDividerHeight(0);
		listView.setOnItemClickListener(this);
		track = (AttackTrack) getIntent().getSerializableExtra("AttackTrack");
		populateList();
	}

	/**
	 * Matches are gathered first and removed afterwards with removeAll, because removing while
	 * iterating the same list would throw ConcurrentModificationException. The track's own list is
	 * changed in place and then shared with the adapter.
	 */
	private void populateList() {
		List<TimeNode> removeTles = new ArrayList<TimeNode>();
		
		for (TimeNode t : track.getTimeNodes()) {
			if(t.getAlarmTime() <= 0 || t.getAlarmContent().equals("")){
				removeTles.add(t);
			}
		}
		
		track.getTimeNodes().removeAll(removeTles);
		
		AttackTrackListAdapter adapter = new AttackTrackListAdapter(this, this,
				track.getTimeNodes());
		listView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position and id are ignored: every row leads to the same alert center screen.
		startActivity(new Intent(this, AlertCenterActivity.class));
	}
}
