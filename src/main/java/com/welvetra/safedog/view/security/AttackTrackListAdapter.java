/*
 * Renders each AttackTrack TimeNode as a list row. The row shows the optional type name, the
 * content parsed as HTML, and a short time taken from the formatted creation time. Rows are
 * recycled: the first getView for a row inflates it and stores a ViewHolder in its tag, and later
 * calls reuse it. The list is the same instance AttackTrackActivity filtered, so the adapter shows
 * its filtered contents.
 */
package com.welvetra.safedog.view.security;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvetra.safedog.R;
import com.welvetra.safedog.domain.security.AttackTrack.TimeNode;

import java.text.SimpleDateFormat;
import java.util.List;

class AttackTrackListAdapter extends BaseAdapter {
	final AttackTrackActivity activity;
	
	private List<TimeNode> timeNodes;
	private Context context;

	/**
	 * data is raw and must contain TimeNode objects, because getView casts each element through
	 * the typed field.
	 */
	public AttackTrackListAdapter(AttackTrackActivity activity, Context context, List data) {
		super();
		this.activity = activity;
		this.context = context;
		this.timeNodes = data;
	}

	@Override
	public int getCount() {
		return timeNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return timeNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflate and look up views only for a new row. Recycled rows read the cached holder from
		// their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_attack_track, null);

			holder = new ViewHolder(this);
			holder.typeView = (TextView) convertView.findViewById(R.id.tv_attacktrack_item_type);
			holder.contentView = (TextView) convertView.findViewById(R.id.tv_attacktrack_item_content);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_attacktrack_item_time);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.ll_attacktrack_item);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Both branches set visibility because a recycled row keeps the previous item's state.
		if (timeNodes.get(position).getAlarmTypeDefinition() != null) {
			holder.typeView.setText(timeNodes.get(position).getAlarmTypeDefinition().getName());
			holder.typeView.setVisibility(View.VISIBLE);
		} else {
			holder.typeView.setVisibility(View.GONE);
		}
		
		holder.contentView.setText(Html.fromHtml(timeNodes.get(position).getAlarmContent()));
		 long timeNode = (long)timeNodes.get(position).getCreateTime();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.mmm");  
		String formatTime = format.format(timeNode);
  		
		String displayUILabel = "";
		// Time type 1 shows characters 11–16 of the pattern (HH:mm); any other value shows
		// characters 5–10 (MM-dd).
		if( 1 == timeNodes.get(position).getTimeType()){
			//显示时分
			displayUILabel = formatTime.substring(11,16);
			
		}else{
			//显示月日
			displayUILabel = formatTime.substring(5,10);
		} 
		
		holder.timeView.setText(displayUILabel);
		
		// With four nodes, positions 0–2 show ll_attacktrack_item and position 3 hides it. Both
		// branches are needed for recycled rows.
		if (position < getCount() - 1) {
			holder.layout.setVisibility(View.VISIBLE);
		} else {
			holder.layout.setVisibility(View.GONE);
		}
		return convertView;
	}
}
