// Stand-in for the umeng update check's status codes (com.umeng.update.UpdateStatus), as MenuLeftFragment reads them.
package com.umeng.update;

public class UpdateStatus {
	public static final int Yes = 0;
	public static final int No = 1;
	public static final int NoneWifi = 2;
}
