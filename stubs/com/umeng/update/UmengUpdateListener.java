// Stand-in for the umeng update check's listener (com.umeng.update.UmengUpdateListener).
package com.umeng.update;

public interface UmengUpdateListener {
	/** @param updateStatus one of {@link UpdateStatus}; updateInfo is the newer release for Yes, else null */
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
