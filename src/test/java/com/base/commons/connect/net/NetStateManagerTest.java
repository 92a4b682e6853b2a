/*
 * Registers a listener on the NetStateManager singleton. It then sets the shadow connectivity
 * manager to no network and then to connected Wi-Fi, sending a connectivity broadcast after each
 * change, and expects NONE then WIFI in that order.
 */
package com.base.commons.connect.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welvetra.safedog.TestEnv;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetStateManagerTest {
	@Test
	public void reportsALostAndARegainedConnection() {
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
		List<NetStateManager.NetState> heard = new ArrayList<NetStateManager.NetState>();
		NetStateManager.getInstance().registerNetStateChangedListener(heard::add);

		shadowOf(connectivity).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Each step waits for its report before changing the network again, so each report is
		// heard under the network set just before its broadcast.
		TestEnv.waitFor(() -> heard.size() == 1);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		TestEnv.waitFor(() -> heard.size() == 2);
		assertEquals(Arrays.asList(NetStateManager.NetState.NONE, NetStateManager.NetState.WIFI), heard);
	}
}
