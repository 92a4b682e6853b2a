/*
 * Caches the views of one alert row (addresses, description, time and the "more" and "collapse"
 * footers), so the adapter looks them up once per inflated row and reuses them through the row's
 * tag.
 */
package com.welvetra.safedog.view.alert;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvetra.safedog.R;

class AlertChildViewHolder {

	final AlertExpandableAdapter adapter;
	
	TextView ipView;
	TextView descView;
	TextView timeView;
	
	LinearLayout moreLayout;
	LinearLayout collapseLayout;
	
	/**
	 * Each view is found by id inside the inflated expand_alert_child_item layout.
	 */
	public AlertChildViewHolder(AlertExpandableAdapter adapter,View convertView){
		this.adapter = adapter;
		ipView = (TextView)convertView.findViewById(R.id.txt_alert_ip_addr);
		descView = (TextView)convertView.findViewById(R.id.txt_alert_desc);
		timeView = (TextView)convertView.findViewById(R.id.txt_alert_time);
		moreLayout = (LinearLayout)convertView.findViewById(R.id.more_layout);
		collapseLayout = (LinearLayout)convertView.findViewById(R.id.collapse_layout);
	}
	
	
}
