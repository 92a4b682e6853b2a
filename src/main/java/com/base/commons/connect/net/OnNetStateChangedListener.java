/*
 * Callback NetStateManager calls with the new state whenever its cached state changes.
 */
package com.base.commons.connect.net;

public interface OnNetStateChangedListener {
	public void onNetStateChange(NetStateManager.NetState netState);
}
