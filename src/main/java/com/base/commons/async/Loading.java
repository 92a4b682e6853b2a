/*
 * Shows one non-cancelable progress dialog shared by nested callers: p raises a counter and shows
 * the dialog, creating it on first use, and v lowers it, cancelling the dialog only when the count
 * reaches zero.
 */
package com.base.commons.async;

import android.app.ProgressDialog;
import android.content.Context;

/** Show loading dialog, counting nested show/hide calls */
public class Loading {
    private Context mContext;
    private int mSemaphore;
    private ProgressDialog mDialog;

    public Loading(Context context){
        super();
        this.mContext = context;
    }

    /** show loading control*/
	public void p(){
	    mSemaphore++;
	    if(mDialog == null){
	        initDialog();
	    }
	    mDialog.setMessage("正在加载...");
	    mDialog.show();
	}

	/** hide loading control*/
	public void v(){
	    mSemaphore--;
		if(mSemaphore == 0 && mDialog != null){
		    mDialog.cancel();
		}
		// Clamps the count, so an unmatched v (count 0 to -1) leaves it at 0 rather than needing
		// an extra p.
		if(mSemaphore < 0){
		    mSemaphore = 0;
		}
	}

    /** initialize loading dialog */
    private void initDialog(){
        mDialog = new ProgressDialog(mContext);
        mDialog.setCancelable(false);
    }
}
