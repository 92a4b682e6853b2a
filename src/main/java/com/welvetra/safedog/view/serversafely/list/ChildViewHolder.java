/*
 * Binds one Server to a child row of the server list, looking the row's views up once and
 * refilling them on each populateView call. A null server shows only the empty area. Otherwise the
 * row shows the OS icon, the address with an optional alias, the local IP and a coloured health
 * line, and a frozen server has its three action buttons replaced by a freeze label. The buttons
 * open the remote-connection or server-manager screens with the server as an extra, or ask the
 * hosting ServerCloudCenterActivity to confirm a restart.
 */
package com.welvetra.safedog.view.serversafely.list;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.commons.helper.ToastHelper;
import com.welvetra.safedog.R;
import com.welvetra.safedog.domain.server.Server;
import com.welvetra.safedog.view.serversafely.servermanager.ServerManagerActivity;
import com.welvetra.safedog.view.serversafely.servermanager.rdp.RemoteConnectionActivity;

public class ChildViewHolder {
	
	/**
	 * Used for strings, colours and starting activities. The restart button casts it to
	 * ServerCloudCenterActivity, so restart only works when the holder is built with that
	 * activity.
	 */
	private Context mContext;
	View areaServerNone;
	View areaServerExist;
	ImageView ivOsType;
	TextView tvServerIp;
	TextView tvLocalIp;
	TextView tvServerState;
	ImageButton btnRdp;
	ImageButton btnServerRestart;
	ImageButton btnRemoteOperation;
	TextView tvServerFreeze;
	
	/**
	 * Each view is found once in the inflated row, so later binds need no findViewById calls.
	 */
	public ChildViewHolder(View convertView, Context context) {
		mContext = context;
		
		areaServerNone = convertView.findViewById(R.id.area_child_server_none);
		areaServerExist = convertView.findViewById(R.id.area_child_server_exist);
		
		ivOsType = (ImageView) convertView.findViewById(R.id.iv_child_os);
		tvServerIp = (TextView) convertView.findViewById(R.id.tv_child_server_address);
		tvLocalIp = (TextView) convertView.findViewById(R.id.tv_child_server_local_ip);
		tvServerState = (TextView) convertView.findViewById(R.id.tv_child_server_state);
		btnRdp = (ImageButton) convertView.findViewById(R.id.btn_child_rdp);
		btnServerRestart = (ImageButton) convertView.findViewById(R.id.btn_child_restart_server);
		btnRemoteOperation = (ImageButton) convertView.findViewById(R.id.btn_child_remote_operation);
		tvServerFreeze = (TextView) convertView.findViewById(R.id.tv_child_server_freeze);
	}
	
	public void populateView (final Server server) {
		areaServerNone.setVisibility(server == null ? View.VISIBLE : View.GONE);
		areaServerExist.setVisibility(server == null ? View.GONE : View.VISIBLE);
		
		if (server != null) {
			//服务器被冻结
			if (server.isFreeze()) {
				tvServerFreeze.setVisibility(View.VISIBLE);
				btnServerRestart.setVisibility(View.GONE);
				btnRemoteOperation.setVisibility(View.GONE);
				btnRdp.setVisibility(View.GONE);
			} else {
				tvServerFreeze.setVisibility(View.GONE);
				btnServerRestart.setVisibility(View.VISIBLE);
				btnRemoteOperation.setVisibility(View.VISIBLE);
				btnRdp.setVisibility(View.VISIBLE);
			}
		
			//根据当前服务器是否在线，选择不同的物理机图标
			ivOsType.setImageResource(Server.handleServerIcon(server.getOsType(), server.isOnline()));
			
			// An empty alias adds nothing, so the line is just the address; otherwise the
			// formatted alias is appended after the address.
			String alias = TextUtils.isEmpty(server.getAlias()) ? ""
					: String.format(mContext.getString(R.string.server_alias_format), server.getAlias());
			// A null or empty address is replaced by the server_ip_none text.
			tvServerIp.setText((TextUtils.isEmpty(server.getServerIp()) ? mContext.getString(R.string.server_ip_none) : server.getServerIp()) + alias);
			tvLocalIp.setText(server.getServerLocalIp());
			tvServerState.setText(handleStateSpan(server));
			
			// Any value other than 1 puts the alert icon at the left of the state text. A resource
			// id of 0 leaves the other sides empty and clears the left side for healthy servers.
			tvServerState.setCompoundDrawablesWithIntrinsicBounds(server.getHealthy() != 1 ? R.drawable.ic_server_alert : 0, 0, 0, 0);
			
			// Listeners are set again on every bind, so a reused row acts on the server it
			// currently shows, which is captured through the final parameter.
			btnRdp.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, RemoteConnectionActivity.class);
					intent.putExtra("NavigationIndex", 3);
					intent.putExtra("Server", server);
					mContext.startActivity(intent);
				}
			});
			btnServerRestart.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// An offline server gets a toast instead of the confirmation dialog.
					if (server.isOnline()) {
						((ServerCloudCenterActivity) mContext).confirmRestartServer(server);
					} else {
						ToastHelper.toast(mContext, R.string.tip_server_offline);
					}
				}
			});
			btnRemoteOperation.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ServerManagerActivity.class);
					intent.putExtra("NavigationIndex", 3);
					intent.putExtra("Server", server);
					mContext.startActivity(intent);
				}
			});
		}
	}
	
	/**
	 * Builds the health text and colours all of it with a single foreground span.
	 */
	private SpannableStringBuilder handleStateSpan (Server server) {
		// The defaults are the not-detected text and colour, so any healthy value outside -2 to 1
		// takes the default branch and shows them.
		int healthyState = R.string.healthy_state_none;
		int stateColor = R.color.un_detection;
		
		// healthy: -2 not detected, -1 ill, 0 sub-healthy, 1 healthy
		switch (server.getHealthy()) {
			case -2:
				healthyState = R.string.healthy_state_none;
				stateColor = R.color.un_detection;
				break;
			case -1:
				healthyState = R.string.healthy_state_ill;
				stateColor = R.color.dangerous;
				break;
			case 0:
				healthyState = R.string.healthy_state_sub;
				stateColor = R.color.alert;
				break;
			case 1:
				healthyState = R.string.healthy_state_health;
				stateColor = R.color.safe;
				break;
			default:
				break;
		}
		
		String strHealthyState = mContext.getString(healthyState);
		// A score of -1 means no score and leaves the plain label. Any other score, such as 95,
		// fills the server_healthy_score pattern with the label and 95.
		if (server.getScore() != -1) {
			strHealthyState = String.format(mContext.getString(R.string.server_healthy_score), mContext.getString(healthyState), server.getScore());
		}
		
		SpannableStringBuilder stateSpanBuilder = new SpannableStringBuilder(strHealthyState);
		
		// The span runs from 0 to the full length, so the label and the score share one colour.
		stateSpanBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(stateColor)), 0, strHealthyState.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return stateSpanBuilder;
	}
}
