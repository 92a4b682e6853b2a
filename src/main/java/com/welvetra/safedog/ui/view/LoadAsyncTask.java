/*
 * Runs a background load for a content view and puts a loading placeholder in that view's place
 * while the load runs. postExecute, or postAdapterExecute for a ListView footer, builds the loader
 * view on the UI thread and then starts the task. doInBackground calls onLoad and records any
 * exception and its message. onPostExecute then either removes the loader, shows the content and
 * passes the result to onUI, or sends the message to onHandleError, which can insert a no-data
 * page whose click calls onRetry. Inserted loader and no-data views are stored as tags on the
 * content view, so a later task built on the same view removes them first.
 */
package com.welvetra.safedog.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.commons.App;
import com.base.commons.connect.net.NetStateManager;
import com.base.commons.helper.DeviceInfoHelper;
import com.base.commons.helper.ToastHelper;
import com.welvetra.safedog.ui.R;
import com.welvetra.safedog.ui.widget.LoadingView;

/**
 * 基于loading view的加载task
 * 
 * @param <Params>
 * @param <Progress>
 * @param <Result>
 */
@SuppressWarnings({ "deprecation", "rawtypes" })
public abstract class LoadAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> implements View.OnClickListener {
	// Arguments of the last post call, kept so the delayed runnables and onRetry reuse the same
	// parameters.
	private Params[] mLoadArgs;
	// 0 here and null in mLoadingText mean the loader layout keeps its own icon and title.
	private int mLoadingRes;
	private String mLoadingText;
	protected Context mContext;
	protected View mVwNoData, mRealView;
	protected TextView mTvTitle;
	protected LoadingView mLoadingView;
    // Non-null after doInBackground is the only failure signal; it is written on the worker thread
    // and read in onPostExecute.
    private String mErrorMsg;
	private View mVwLoader;
	private Exception mException;
	// Decides how an exception with no message is described: generic retry text when false, class
	// name plus stack frames when true.
	private static boolean DEBUG = false;
	// Compared with getNoDataLayout; a layout id of 0 means no empty page, so errors are toasted
	// instead.
	public static final int NO_DATA_LAYOUT = 0;
	
	/******************************************************************************
	 * 常用方法
	 ******************************************************************************/
	
	/**
	 * 是否开启调试
	 */
	public static void setDebug(boolean debug) {
		DEBUG = debug;
	}
	
	public LoadAsyncTask(Context context, View realView) {
		this(context, realView, 0, null);
	}
	
	public LoadAsyncTask(Context context, View realView, int loadingRes, String loadingText) {
		mContext = context;
		mRealView = realView;
		mLoadingRes = loadingRes;
		mLoadingText = loadingText;
		// Removing views tagged by an earlier task on the same content view keeps placeholders
		// from piling up when a new task is created for a retry.
		removeTag(R.id.tag_loader);
		removeTag(R.id.tag_nodata);
	}

	private void removeTag(int tag) {
		if (mRealView != null) {
			Object obj = mRealView.getTag(tag);
			if (obj != null) {
				View v = (View) obj;
				removeView(v);
			}
		}
	}
	
	public void postAdapterExecute(Params... params) {
		mLoadArgs = params;
		// Only ListView content is handled; for any other view this method stores the arguments
		// and starts nothing.
		if (mRealView instanceof ListView) {
			ListView lv = (ListView) mRealView;
			// Posting defers adding the footer and starting the task until the list's message
			// queue runs.
			lv.post(new Runnable() {
				@Override
				public void run() {
					LayoutInflater inflater = LayoutInflater.from(mContext);
					mVwLoader = inflater.inflate(R.layout.lv_loading, null);
					// AbsListView layout params are used because the footer is laid out by the
					// list itself.
					mVwLoader.setLayoutParams(new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
					onLoaderCreate(mVwLoader);
					((ListView) mRealView).addFooterView(mVwLoader);
					executeParallelly(mLoadArgs);
				}
			});
		}
	}
	
	/**
	 * 适用于非ListView类型
	 */
	public void postExecute(Params... params) {
		mLoadArgs = params;
		if (mRealView == null) {
			throw new IllegalArgumentException("err: RealView 不能为空");
		}
		// After 100 ms the loader is inserted; if the view has no parent by then, initView returns
		// false and the task is never started.
		mRealView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (initView()) {
					// The status check stops a second post on the same instance from executing it
					// again, which AsyncTask rejects with an exception.
					if (getStatus() == AsyncTask.Status.PENDING) {
						executeParallelly(mLoadArgs);
					}
				}
			}
		}, 100);
	}

	/**
	 * 初始化加载loading
	 * @return Viewgroup是否存在
	 */
	private boolean initView() {
		// A no-data page left by an earlier failure is removed before the loader goes in.
		Object nodataView = mRealView.getTag(R.id.tag_nodata);
		if (nodataView != null) {
			mVwNoData = (View) nodataView;
			removeView(mVwNoData);
		}
		ViewGroup parent = (ViewGroup) mRealView.getParent();
		if (parent == null) {
			return false;
		} else {
			// The loader is inserted at this index so it takes the content's slot in the parent.
			int index = parent.indexOfChild(mRealView);
			/** adapterView 替换，只能显示listview的footer，否则崩溃 **/
			if (!(parent instanceof AdapterView)) {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				mVwLoader = inflater.inflate(getLoadingLayout(), null);
				// Sharing the content's layout params makes the loader take up the same space.
				mVwLoader.setLayoutParams(mRealView.getLayoutParams());
				onLoaderCreate(mVwLoader);  // 初始化加载loading
				mRealView.setVisibility(View.GONE);
				parent.addView(mVwLoader, index);
				// The tag lets the next task's constructor find and remove this loader.
				mRealView.setTag(R.id.tag_loader, mVwLoader);
			}
		}
		return true;
	}
	
	/**
	 * 初始化加载loading
	 */
	protected void onLoaderCreate(View loaderView) {
		// Both lookups are optional, so loader layouts without these ids still work and just skip
		// the icon or text.
		View v = loaderView.findViewById(R.id.lv_loading_icon);
		if (v != null) {
			mLoadingView = (LoadingView) v;
			if (mLoadingRes != 0) {
				mLoadingView.setLoadingRes(mLoadingRes);
			}
		}
		v = loaderView.findViewById(R.id.tv_loading_title);
		if (v != null) {
			mTvTitle = (TextView) v;
			if (mLoadingText != null) {
				mTvTitle.setText(mLoadingText);
			}
		}
	}
	
	/**
	 * 获取loading的布局
	 */
	protected int getLoadingLayout() {
		return R.layout.fg_loading;
	}
	
	// Null unless onLoad threw; useful in onHandleError or onUI overrides to inspect the failure.
	protected Exception getException() {
		return mException;
	}
	
	/**
	 * 显示内容
	 */
	private void showRealView()  {
		if (mRealView != null) {
			mRealView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 删除view
	 */
	private void removeView(View v) {
		if (v != null) {
			ViewGroup vg = (ViewGroup) v.getParent();
			if (vg instanceof AdapterView) {
				((ListView) vg).removeFooterView(mVwLoader);
			} else {
				if (vg != null) {
					vg.removeView(v);
				}
				v.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * @see AsyncTask.doInBackground()
	 */
	@Override
	protected Result doInBackground(Params... params) {
        // If onLoad throws, the result stays null and mErrorMsg takes the exception's message.
        Result lst = null;
        try {
        	lst = onLoad(params);
        } catch (Exception e) {
        	e.printStackTrace();
        	mException = e;
        	mErrorMsg = e.getMessage();
        	// Only exceptions without a message get a generated text, so mErrorMsg always ends up
        	// non-null on failure.
        	if (mErrorMsg == null) {
        		showExceptionInfo(e);
        	}
        }
		return lst;
	}
	
	/**
	 * 显示错误信息
	 */
    private void showExceptionInfo(Exception e) {
        if (!DEBUG) {
        	mErrorMsg = "请重试";
    	} else {
    		mErrorMsg = e.getClass().getName();
	        StackTraceElement[] st = e.getStackTrace();
	        if (st != null) {
	        	// The debug text is the class name plus at most three frames: a ten-frame trace
	        	// adds frames 0 to 2, and a two-frame trace adds both.
	        	int iCount = 3;
	        	if (st.length <= iCount) {
	        		iCount = st.length;
	        	}
	        	for (int i = 0; i < iCount; i++) {
	        		mErrorMsg += "\n" + st[i].toString();
	        	}
	        }
    	}
    }
	
	/**
	 * @see AsyncTask.onPostExecute()
	 */
	@Override
	protected void onPostExecute(Result result) {
		// A cancelled task skips onUI and only restores the content.
		if (!isCancelled()) {
			// On error the loader is dropped and the content stays hidden; onHandleError decides
			// between a no-data page and revealing the content.
			if (mErrorMsg != null) {
        		removeView(mVwLoader);
        		mVwLoader = null;
        		onHandleError(mErrorMsg);  // 错误处理
        	} else {
        		// When this returns false the loader stays on screen, but onUI still receives the
        		// result.
        		if (isShowRealViewOnResult(result)) { // 处理结果为空
        			removeView(mVwLoader);
        			mVwLoader = null;
        			showRealView(); // 显示内容
				}
        		onUI(result);  // 更新ui
        	}
		} else {
			removeView(mVwLoader);
			mVwLoader = null;
			showRealView();
		}
	}
	
	// Default true, so every successful load reveals the content; subclasses return false to keep
	// the loader showing.
	protected boolean isShowRealViewOnResult(Result result) {
		return true;
	}
	
	/**
	 * 显示空页面
	 */
	protected void showNoData() {
		// A layout of 0 disables the empty page entirely.
		int nodataLayout = getNoDataLayout();
		if (nodataLayout != 0) {
			if (mRealView != null) {
				ViewGroup parent = (ViewGroup) mRealView.getParent();
				int index = parent.indexOfChild(mRealView);
				/** adapterView 替换，只能显示listview的footer，否则崩溃 **/
				if (!(parent instanceof AdapterView)) { 
					mVwNoData = LayoutInflater.from(mContext).inflate(nodataLayout, null);
					mVwNoData.setLayoutParams(mRealView.getLayoutParams());
					mRealView.setVisibility(View.GONE);
					parent.addView(mVwNoData, index);
				}
				// The tag lets initView or the next task's constructor remove this page, and the
				// click listener makes a tap on it call onRetry.
				mRealView.setTag(R.id.tag_nodata, mVwNoData);
				mVwNoData.setOnClickListener(this);
			}
		}
	}
	
	/**
	 * 设置空页面的默认值
	 */
	protected void setNoDataView(int resId, String msg) {
		if (mVwNoData != null) {
			if (resId == 0) {
				// An id of 0 falls back to the error icon.
				resId = R.drawable.ic_error;
			}
			ImageView ivIcon = (ImageView) mVwNoData.findViewById(R.id.iv_nodata_icon);
			ivIcon.setImageResource(resId);
			TextView tvTitle = (TextView) mVwNoData.findViewById(R.id.tv_nodata_title);
			// A message over 16 characters is drawn at 14sp: 20 characters shrinks it, exactly 16
			// does not.
			if (msg.length() > 16) {
				tvTitle.setTextSize(14);
			}
			tvTitle.setText(msg);
		}
	}
	
	/**
	 * 获取布局（为0，则说明不显示空数据页面）
	 */
	protected int getNoDataLayout() {
		return R.layout.normal_nodata;
	}
	
	/**
	 * 处理错误
	 */
	protected void onHandleError(String msg){
		onHandleError(msg, true);
	}
	
	protected void onHandleError(String msg, boolean isShowState) {
		// When the flag is set, a device id exists and NetStateManager reports no network, the
		// message is replaced by the no-connection string.
		if (isShowState && DeviceInfoHelper.getDeviceId()!=null&&!NetStateManager.getInstance().onNet(false)) { // 当存在网络请求，并且无网络
			msg = mContext.getString(R.string.no_conn_internet);
		}
		// With a no-data layout the error shows on that page; otherwise the content is shown again
		// and the message is toasted.
		if (getNoDataLayout() != NO_DATA_LAYOUT) {
			showNoData();
			setNoDataView(R.drawable.ic_error, msg);
		} else {
			showRealView();
			ToastHelper.toast(App.getApplication(), msg);
		}
	}
	
	/**
	 * 恢复时若仍在加载则重试
	 */
	public void resumeCheckSuccess() {
		// A loader still attached to the content's parent means the load never finished, so
		// onRetry is asked to start over with the same arguments.
		if (mVwLoader != null) {
			ViewGroup vg = (ViewGroup) mRealView.getParent();
			if (vg != null && vg.indexOfChild(mVwLoader) != -1) {
				onRetry(mRealView, mLoadArgs);
			}
		}
	}
	
	/**
	 * 重试
	 */
	public void onClick(View v) {
		// Called by a tap on the no-data page set up in showNoData.
		onRetry(mRealView, mLoadArgs);
	}
	
	/******************************************************************************
	 * 抽象方法
	 ******************************************************************************/
	
	/**
	 * 获取数据
	 */
	protected abstract Result onLoad(Params... params) throws Exception;

	/**
	 * 更新ui
	 */
	protected abstract void onUI(Result result);
	
	/**
	 * 重试
	 */
	protected abstract void onRetry(View realView, Params... params);

	/******************************************************************************
	 * 执行方法
	 ******************************************************************************/
	
	@SuppressLint("NewApi")
	public void executeParallelly(Params... params) {
		// From Honeycomb on, execute runs tasks one at a time, so the thread pool executor is used
		// to let several loads overlap.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			execute(params);  // 串行
		} else { 
			executeOnExecutor(THREAD_POOL_EXECUTOR, params); // 并发执行，有风险
		}
	}
	
	// Cancelled tasks never reach onPostExecute's normal path, so the loader is removed and the
	// content shown here as well.
	@Override
	protected void onCancelled() {
		removeView(mVwLoader);
		mVwLoader = null;
		showRealView();
		super.onCancelled();
	}
}
