/*
 * Keeps whether the device is on Wi-Fi, mobile data or offline in one static field and tells
 * registered listeners when it changes. init takes a first reading, registers a NetStateReceiver
 * whose broadcasts re-run getCurNetState, and creates the listener list; onExit unregisters the
 * receiver and drops the list. getCurNetState compares the new reading with the previous one and
 * calls notifyNetStateChanged only on a change. Listeners can be added only between init and
 * onExit.
 */
package com.base.commons.connect.net;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.base.commons.App;

import java.util.ArrayList;
import java.util.List;

public class NetStateManager {
	
	private static NetStateManager ourInstance = new NetStateManager();

    public static enum NetState {
        MOBILE, WIFI, NONE
    }
	
	public static NetState CUR_NET_STATE = NetState.NONE;
	
	private static NetStateReceiver sReceiver = null;
	
	/**监听当前网络状态的监听器列表**/
	private List<OnNetStateChangedListener> mOnNetStateChangedListeners;
	
	public static NetStateManager getInstance() {
        return ourInstance;
    }
	
	private NetStateManager() {
		
	}
	
	/**
	 * The first reading runs before the listener list exists, so its change away from NONE reaches
	 * no listener on a first start or after onExit.
	 */
	public void init(Context context) {
		CUR_NET_STATE = NetState.NONE;
        getCurNetState(context);
		sReceiver = null;
		final IntentFilter theFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		sReceiver = new NetStateReceiver();
		context.registerReceiver(sReceiver, theFilter);
		
		mOnNetStateChangedListeners = new ArrayList<OnNetStateChangedListener>();
	}
	
	/**
	 * Does nothing unless init registered a receiver, so a second call has no effect.
	 */
	public void onExit(Context context) {
		if (sReceiver != null) {
			context.unregisterReceiver(sReceiver);
			CUR_NET_STATE = NetState.NONE;
			sReceiver = null;
			
			mOnNetStateChangedListeners = null;
		}
	}
	
	public boolean onNet() {
	    return onNet(true);
	}

	/**
	 * With judgeNet false the cached value is returned without asking the system, so it reflects
	 * only the last reading or broadcast.
	 */
	public boolean onNet(boolean judgeNet) {
	    if (judgeNet) {
			// Queries through the application context from App, whatever context the caller holds.
			NetStateManager.getInstance().getCurNetState(App.getApplication());
		}
		return CUR_NET_STATE != NetState.NONE;
	}

	/**
	 * 只有处于WIFI状态下才为 true
	 * @return
	 */
	public static boolean isWify() {
		return NetStateManager.CUR_NET_STATE == NetState.WIFI;
	}
	
	public static boolean onNet2() {
	    return CUR_NET_STATE != NetState.NONE;
	}
	
	protected NetState getCurNetState(final Context context) {
		NetState lastNetState = CUR_NET_STATE;
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo theNetwork = conn.getActiveNetworkInfo();
		if (theNetwork != null) {
			// Any active network that is not Wi-Fi counts as MOBILE, whatever its other type.
			CUR_NET_STATE = theNetwork.getType() == ConnectivityManager.TYPE_WIFI ? NetState.WIFI : NetState.MOBILE; 
		} else {
			CUR_NET_STATE = NetState.NONE;
		}
		if (lastNetState != CUR_NET_STATE) {
			notifyNetStateChanged();
		}
		return CUR_NET_STATE;
	}
	
	private void notifyNetStateChanged() {
		// Listeners run on the thread that triggered the reading, which for receiver broadcasts is
		// the main thread.
		if (mOnNetStateChangedListeners != null && mOnNetStateChangedListeners.size() > 0) {
			for (OnNetStateChangedListener onNetStateChangedListener : mOnNetStateChangedListeners) {
				onNetStateChangedListener.onNetStateChange(CUR_NET_STATE);
            }
		}
	}
	
	/**
	 * Before init or after onExit the list is null and the listener is dropped without notice.
	 */
	public void registerNetStateChangedListener(OnNetStateChangedListener onNetStateChangedListener) {
		if (mOnNetStateChangedListeners != null) {
			mOnNetStateChangedListeners.add(onNetStateChangedListener);
		}
	}
	
	public void unRegisterNetStateChangedListener(OnNetStateChangedListener onNetStateChangedListener) {
		if (mOnNetStateChangedListeners != null) {
			mOnNetStateChangedListeners.remove(onNetStateChangedListener);
		}
	}
	
	
	/**
	 * 只有wifi 才算快速联网
	 * @return 
	 */
	public static boolean isFastConnected(){
		return NetStateManager.CUR_NET_STATE == NetState.WIFI;
	}
}
