// Stand-in for the SSH client's HostDatabase (sk.vx.connectbot.util): the saved hosts, in SQLite.
package sk.vx.connectbot.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import sk.vx.connectbot.bean.HostBean;

public class HostDatabase extends SQLiteOpenHelper {
	private static final String DB_NAME = "hosts";
	private static final int DB_VERSION = 1;
	private static final String TABLE_HOSTS = "hosts";

	public HostDatabase(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_HOSTS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, nickname TEXT, "
				+ "protocol TEXT, username TEXT, hostname TEXT, port INTEGER, color TEXT, pubkeyid INTEGER)");
	}

	/**
	 * Empty in this stub, so raising DB_VERSION leaves the existing hosts table as it is. The
	 * client's own HostDatabase instead alters or rebuilds its tables when the version goes up.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Inserts a new host (and gives it its id) or updates a saved one. */
	public HostBean saveHost(HostBean host) {
		ContentValues values = new ContentValues();
		values.put("nickname", host.getNickname());
		values.put("protocol", host.getProtocol());
		values.put("username", host.getUsername());
		values.put("hostname", host.getHostname());
		values.put("port", host.getPort());
		values.put("color", host.getColor());
		values.put("pubkeyid", host.getPubkeyId());
		SQLiteDatabase db = getWritableDatabase();
		if (host.getId() < 0) {
			host.setId(db.insert(TABLE_HOSTS, null, values));
		} else {
			db.update(TABLE_HOSTS, values, "_id = ?", new String[] {String.valueOf(host.getId())});
		}
		return host;
	}

	/** The saved host with these four, or null. */
	public HostBean findHost(String protocol, String username, String hostname, int port) {
		Cursor c = getReadableDatabase().query(TABLE_HOSTS,
				new String[] {"_id", "nickname", "protocol", "username", "hostname", "port", "color", "pubkeyid"},
				"protocol = ? AND username = ? AND hostname = ? AND port = ?",
				new String[] {protocol, username, hostname, String.valueOf(port)}, null, null, null, "1");
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			HostBean host = new HostBean();
			host.setId(c.getLong(0));
			host.setNickname(c.getString(1));
			host.setProtocol(c.getString(2));
			host.setUsername(c.getString(3));
			host.setHostname(c.getString(4));
			host.setPort(c.getInt(5));
			host.setColor(c.getString(6));
			host.setPubkeyId(c.getLong(7));
			return host;
		} finally {
			c.close();
		}
	}
}
