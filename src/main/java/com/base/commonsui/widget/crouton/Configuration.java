/*
 * Holds how long a Crouton stays visible, built through Builder with a 3000 ms default; Crouton
 * uses DEFAULT until another configuration is set.
 */
package com.base.commonsui.widget.crouton;

/**
 * Crouton的显示配置
 */
public class Configuration {

	/** 一直显示，直到被隐藏 */
	public static final int DURATION_INFINITE = -1;

	static final int DURATION_SHORT = 3000;

	/**
	 * Shared default instance; it cannot change because its only field is final.
	 */
	static final Configuration DEFAULT = new Builder().build();

	final int durationInMilliseconds;

	private Configuration(Builder builder) {
		durationInMilliseconds = builder.durationInMilliseconds;
	}

	public static class Builder {
		private int durationInMilliseconds = DURATION_SHORT;

		/**
		 * @param duration 毫秒，-1为一直显示
		 */
		public Builder setDuration(int duration) {
			durationInMilliseconds = duration;
			return this;
		}

		public Configuration build() {
			return new Configuration(this);
		}
	}
}
