/*
 * Caches the name, count and loading-spinner views of one alert group header; they are looked up
 * once when the adapter inflates the header and reused through its tag.
 */
package com.welvetra.safedog.view.alert;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvetra.safedog.R;

class AlertGroupViewHolder {
	
	final AlertExpandableAdapter adapter;
	
	TextView nameView;
	TextView countView;
	ImageView loadingIcon;
	
	public AlertGroupViewHolder(AlertExpandableAdapter adapter,View convertView){
		this.adapter = adapter;
		nameView = (TextView)convertView.findViewById(R.id.txt_alert_name);
		countView = (TextView)convertView.findViewById(R.id.txt_alert_count);
		loadingIcon = (ImageView)convertView.findViewById(R.id.img_loading);
	}
	
}
