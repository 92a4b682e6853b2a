/*
 * Base activity whose final onCreate registers it with the App, builds its Loading, then calls the
 * subclass hooks in a fixed order.
 */
package com.base.commons;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.base.commons.async.ILoading;
import com.base.commons.async.Loading;

/**
 * 这个基础类封装了默认的初始化和加载一些常用组件， 在子类设置传入的参数， 以达到自定义自类的作用。
 */
public abstract class BaseActivity extends FragmentActivity implements
		ILoading {

	private Loading mLoading;

	/**
	 * Final, so subclasses customize creation only through the hooks; getApplication must return
	 * an App or the cast throws.
	 */
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		App app = (App) getApplication();
		app.registerActivity(this);

		// Built before any hook runs, so subclasses can call getLoading from onBeforeCreate
		// onward; override initLoading to supply a different Loading.
		mLoading = initLoading();

		onBeforeCreate(savedInstanceState);
		onBaseCreate(savedInstanceState);

		initViews();
		setFieldValues();

		onAfterCreate(savedInstanceState);
	}

	protected void onBeforeCreate(Bundle savedInstanceState) {

	}

	protected abstract void onBaseCreate(Bundle savedInstanceState);

	protected abstract void initViews();

	/**
	 * 对Activity的传入字段的赋值
	 */
	protected void setFieldValues() {

	}

	protected void onAfterCreate(Bundle savedInstanceState) {

	}

	@Override
	public Loading initLoading() {
		return new Loading(this);
	}

	@Override
	public Loading getLoading() {
		return mLoading;
	}

	@Override
	public Context getLoadingContext() {
		return this;
	}

}
