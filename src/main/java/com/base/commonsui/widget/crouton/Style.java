/*
 * Three fixed styles that differ only in background color; the private constructor means no other
 * styles can be made.
 */
package com.base.commonsui.widget.crouton;

import android.graphics.Color;

/**
 * Crouton的样式：背景色区分警告、确认、提示
 */
public class Style {

	public static final Style ALERT = new Style(Color.parseColor("#CC0000"));

	public static final Style CONFIRM = new Style(Color.parseColor("#669900"));

	public static final Style INFO = new Style(Color.parseColor("#33B5E5"));

	final int backgroundColor;

	private Style(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}
}
