// Stand-in for the umeng update download listener (com.umeng.update): the stand-in downloads nothing, it hands
// the release's address to this listener when the user accepts the update.
package com.umeng.update;

public interface UmengDownloadListener {
	void onDownloadStart(String path);
}
