/*
 * Caches one attack-track row's views in its tag so getView skips findViewById on reuse.
 */
package com.welvetra.safedog.view.security;

import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder {
	final AttackTrackListAdapter adapter;

	ViewHolder(AttackTrackListAdapter adapter) {
		this.adapter = adapter;
	}
	
	TextView typeView;
	TextView contentView;
	TextView timeView;
	LinearLayout layout;
}
