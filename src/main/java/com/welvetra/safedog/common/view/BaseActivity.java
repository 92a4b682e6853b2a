package com.welvetra.safedog.common.view;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.base.common.AnalyticsModule.AnalyticsAgent;
import com.base.commons.async.ILoading;
import com.base.commons.async.Loading;
import com.base.commons.helper.L;
import com.base.commonsui.widget.crouton.Crouton;
import com.welvetra.safedog.MeiYaApp;
import com.welvetra.safedog.ui.view.gesture.ActivityFlingListenerImpl;
import com.welvetra.safedog.ui.view.gesture.GestureListenerImpl;
import com.welvetra.safedog.ui.view.gesture.OnFlingListener;

public abstract class BaseActivity extends SherlockFragmentActivity implements ILoading
{
    private GestureDetector mDetector;

    protected abstract void initViews();

    protected abstract void onBaseCreate(Bundle savedInstanceState);

    private Loading mLoading;

    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (null != savedInstanceState)
        {
            L.d("onSaveInstanceState","load saved " + this.getClass().getSimpleName());
        }
        MeiYaApp app = (MeiYaApp) getApplication();
        if (register2App())
        {
            app.registerActivity(this);
        }
        mLoading = initLoading();
        onBeforeCreate(savedInstanceState);
        onBaseCreate(savedInstanceState);
        initViews();
        setFieldValues();
        onAfterCreate(savedInstanceState);

        if (this.isFlingRight4Back()) {
            mDetector = new GestureDetector(this, new GestureListenerImpl(getFlingListener()));
        }
    }

    protected OnFlingListener getFlingListener() {
        return new ActivityFlingListenerImpl(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        return (mDetector != null && mDetector.onTouchEvent(motionEvent))
                || super.dispatchTouchEvent(motionEvent);
    }

    /**
     * 一般的Activity，如果需要右滑返回的，应该重写该方法，
     * return true
     */
    protected boolean isFlingRight4Back() {
        return false;
    }

    @SuppressWarnings("unchecked")
    public final <E extends View> E getView(int id)
    {
        try
        {
            return (E) findViewById(id);
        }
        catch (ClassCastException ex)
        {
            Log.e("BaseActivity", "Could not cast View to concrete class.", ex);
            throw ex;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        AnalyticsAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        AnalyticsAgent.onPause(this);
    }

    /**
     * @return 是否注册到Application
     */
    protected boolean register2App()
    {
        return true;
    }

    @Override
    public Loading initLoading()
    {
        return new Loading(this);
    }

    @Override
    public Loading getLoading()
    {
        return mLoading;
    }

    @Override
    public Context getLoadingContext()
    {
        return this;
    }

    protected void onBeforeCreate(Bundle savedInstanceState)
    {
    }

    protected void onAfterCreate(Bundle savedInstanceStat)
    {
    }

    protected void setFieldValues()
    {
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result;
        switch (item.getItemId())
        {
            case android.R.id.home:
                this.onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onDestroy()
    {
        Crouton.cancelAllCroutons();
        super.onDestroy();
    }
}
