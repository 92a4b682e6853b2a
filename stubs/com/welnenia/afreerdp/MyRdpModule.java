// Stand-in for the RDP client module (com.welnenia.afreerdp.MyRdpModule): no remote desktop here. openRDP shows the
// connection asked for in a plain dialog over the calling screen.
package com.welnenia.afreerdp;

import android.app.AlertDialog;
import android.content.Context;

public class MyRdpModule {
	public static void openRDP(Context context, String host, int port, String username, String password) {
		new AlertDialog.Builder(context)
				.setTitle("远程桌面")
				.setMessage("主机：" + host + "\n端口：" + port + "\n用户名：" + username
						+ "\n\n此构建不含RDP客户端，未建立连接。")
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
