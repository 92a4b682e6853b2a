/*
 * Gives sliding-menu activities the same lifecycle skeleton as BaseActivity. The final onCreate
 * registers with the application object unless register2App returns false, creates the Loading,
 * then runs onBeforeCreate, onBaseCreate, initViews, setFieldValues and onAfterCreate in that
 * order. Resume and pause are reported to AnalyticsAgent, Crouton notices are cancelled on
 * destroy, and state saving is logged. It has no fling gesture, home-to-back mapping or chart
 * helpers.
 */
package com.welvetra.safedog.common.view;

import android.content.Context;
import android.os.Bundle;

import com.base.common.AnalyticsModule.AnalyticsAgent;
import com.base.commons.async.ILoading;
import com.base.commons.async.Loading;
import com.base.commons.helper.L;
import com.base.commonsui.widget.crouton.Crouton;
import com.welvetra.safedog.MeiYaApp;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

public abstract class BaseSlidingActivity extends SlidingFragmentActivity implements ILoading
{

    protected abstract void initViews();

    protected abstract void onBaseCreate(Bundle savedInstanceState);

    private Loading mLoading;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
        {
            L.d("onSaveInstanceState","load saved " + this.getClass().getSimpleName());
        }
        MeiYaApp app = (MeiYaApp) getApplication();
        if (register2App())
        {
            app.registerActivity(this);
        }
        // Created before any hook, so getLoading is already usable inside them.
        mLoading = initLoading();
        onBeforeCreate(savedInstanceState);
        onBaseCreate(savedInstanceState);
        initViews();
        setFieldValues();
        onAfterCreate(savedInstanceState);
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

    protected void onAfterCreate(Bundle savedInstanceState)
    {
    }

    protected void setFieldValues()
    {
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

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Only logs the class name; nothing extra is written to the bundle.
        super.onSaveInstanceState(outState);
        L.d("onSaveInstanceState",this.getClass().getSimpleName());
    }

    @Override
    protected void onDestroy()
    {
        Crouton.cancelAllCroutons();
        super.onDestroy();
    }
}
