package com.base.commonsui.widget.crouton;

/**
 * Class that responds to events of displaying and removing events.
 *
 */
public interface LifecycleCallback {
	/**
	 * 当显示出来时调用
	 */
	void onDisplayed();

	/**
	 * 当从屏幕消失时调用
	 */
	void onRemoved();
}
