package com.base.commons.async;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.base.commons.App;

/** A simple AsyncTask that handles the general use cases */
public abstract class SimpleAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>{
    private String mErrorMsg;
    private Loading mLoading;
    private Exception mException;
    private Context mContext;

    public SimpleAsyncTask(Context context) {
        this.mContext = context;
    }

    /**
     * No Loading is used; only the context is taken from iLoading.
     */
    public SimpleAsyncTask(ILoading iLoading) {
        this(iLoading, false);
    }

    /**
     * The Loading is fetched once here, so initLoading must already have run when hasLoading is
     * true.
     */
    public SimpleAsyncTask(ILoading iLoading, boolean hasLoading) {
        this.mContext = iLoading.getLoadingContext();
        if(hasLoading){
            this.mLoading = iLoading.getLoading();
        }
    }

    public Context getContext(){
        return mContext;
    }

    /** from doInBackground, Exception is raised during #onLoad */
    protected Exception getException(){
        return mException;
    }

    /** show loading animation */
    @Override
    protected void onPreExecute() {
        if(mLoading != null){
            try {
                mLoading.p();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected Result doInBackground(Params... params) {
        // Exceptions from onLoad are stored, not rethrown; the result then stays null. One without
        // a message gets a generic one, so that it still selects onHandleError.
        Result rlt = null;
        try {
            rlt = onLoad(params);
        } catch (Exception e) {
            e.printStackTrace();
            mException = e;
            mErrorMsg = e.getMessage() != null ? e.getMessage() : "请重试";
        }
        return rlt;
    }

    /** hide loading animation */
    @Override
    protected void onPostExecute(Result result) {
        if (!isCancelled()) {
            // Any exception from onLoad leaves a message here and selects onHandleError.
            if (mErrorMsg != null) {
                onHandleError(mErrorMsg);
            } else {
                onUI(result);
            }
        }
        // The count drops only after the result callbacks, so the dialog stays up while onUI runs.
        if(mLoading != null){
            try {
                mLoading.v();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** A cancelled task gets no onPostExecute, so the loading animation is hidden here. */
    @Override
    protected void onCancelled() {
        if(mLoading != null){
            try {
                mLoading.v();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /* handle the error raised during loading. */
    protected void onHandleError(String errorMessage){
        // Uses the application context rather than mContext.
        Toast.makeText(App.getApplication(), errorMessage, Toast.LENGTH_SHORT).show();
    }

    /* operations in new thread */
    protected abstract Result onLoad(Params... param) throws Exception;

    /* handle data when the post on UI thread when onLoad() over */
    protected abstract void onUI(Result rlt);

    public void executeParallelly(Params... params) {
        // executeOnExecutor does not exist before Honeycomb; from Honeycomb on, plain execute()
        // runs tasks one at a time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            this.execute(params);
        } else {
            this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        }
    }

}
