// Stand-in for the umeng update dialog's button listener (com.umeng.update).
package com.umeng.update;

public interface UmengDialogButtonListener {
	/** @param which DialogInterface.BUTTON_POSITIVE (update now) or BUTTON_NEGATIVE (later) */
	void onClick(int which);
}
