// Stand-in for the SSH client's ConsoleActivity (sk.vx.connectbot): no terminal here, a plain screen showing the
// host it was opened for (the intent's ssh:// uri, looked up among the saved hosts).
package sk.vx.connectbot;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import sk.vx.connectbot.bean.HostBean;
import sk.vx.connectbot.transport.TransportFactory;
import sk.vx.connectbot.util.HostDatabase;

public class ConsoleActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri uri = getIntent().getData();
		HostBean host = null;
		if (uri != null) {
			HostDatabase db = new HostDatabase(this);
			try {
				host = TransportFactory.findHost(db, uri);
				if (host == null && TransportFactory.getTransport(uri.getScheme()) != null) {
					host = TransportFactory.getTransport(uri.getScheme()).createHost(uri);
				}
			} finally {
				db.close();
			}
		}
		TextView text = new TextView(this);
		int pad = Math.round(16 * getResources().getDisplayMetrics().density);
		text.setPadding(pad, pad, pad, pad);
		if (host == null) {
			text.setText("没有要连接的主机");
		} else {
			setTitle(host.getNickname());
			text.setText("SSH 终端\n主机：" + host.getHostname() + "\n端口：" + host.getPort() + "\n用户名："
					+ host.getUsername() + "\n\n此构建不含SSH客户端，未建立连接。");
		}
		setContentView(text);
	}
}
